package CyviTro;

import java.util.Vector;

public class ObjectStack
{
	private Vector items;	
	
	/**
	 * Default Constructor
	 */
	public ObjectStack()
	{
		this.items = new Vector();
	}
	
	/**
	 * Add new item to the stack
	 * @param item the new item which will be added to the stack
	 */
	public void push(Object item)
	{
		items.add(item);
	}	
	
	/**
	 * Remove and return the top item in the stack
	 * @return top item in the stack
	 */
	public Object pop()
	{
		if (isEmpty())
			throw new FileException(3501, "Stack is empty.");
		
		Object obj = items.get(this.size()-1);
		items.removeElementAt(this.size()-1);
		return obj;
	}
		
	/**
	 * Get the top item in the stack without removing it from the stack
	 * @return the top item in the stack
	 */
	public Object peek()
	{
		if (isEmpty())
			throw new FileException(3501, "Stack is empty.");
		
		return items.get(this.size()-1);
	}
	
	/**
	 * Get the stack size
	 * @return the stack size
	 */
	public int size()
	{
		return items.size();
	}
	
	/**
	 * Check if the stack is empty or not
	 * @return true if the stack is empty, otherwise, false.
	 */
	public boolean isEmpty()
	{
		return size() == 0;
	}
	
	public void clear()
	{
		items.clear();
	}
	
	/**
	 * Get the item the given number of places below the top, without removing it
	 */
	public Object peekFromTop(int start)
	{
		return items.get(this.size()-start-1);
	}
}
