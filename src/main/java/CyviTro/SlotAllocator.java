package CyviTro;

/**
 * Hands out indexes into a fixed array of in-use flags. The lock is static, so all allocators
 * share one monitor and a release wakes waiters on every instance.
 */
class SlotAllocator {

	private static Object lock = new Object();

	private static final int TIMEOUT_MS = 120000;

	private boolean[] slots = null;

	public SlotAllocator(int numberOfSlots) {
		slots = new boolean[numberOfSlots];
	}

	/**
	 * Acquires a free slot, waiting for one if none is available
	 *
	 * @return integer value for the allocated slot
	 */
	public int acquire() throws XmlException {
		int number = -1;
		synchronized (lock) {
			// Waits, TIMEOUT_MS (120000 ms, two minutes) at a time, while no slot is free. An interrupt
			// during the wait becomes an XmlException.
			while (!hasFreeSlot() && number < 0) {
				try {
					lock.wait(TIMEOUT_MS);

				} catch (InterruptedException ee) {
					throw new XmlException("CoreException", "Waiting Iterator timeout.");
				}
			}
			number = findFreeSlot();
			slots[number] = true;
		}
		return number;
	}

	/**
	 * Releases the given allocated slot
	 *
	 * @param number
	 *                   allocated slot to be released
	 */
	public void release(int number) throws XmlException {
		synchronized (lock) {
			// The modulo maps the number into the array, so 7 with 5 slots frees slot 2.
			int index = number % slots.length;
			slots[index] = false;
			lock.notifyAll();
		}
	}

	/**
	 * Finds a free slot index
	 *
	 * @return slot number if found, -1 otherwise
	 */
	private int findFreeSlot() {
		int freeSlot = -1;
		for (int i = 0; i < slots.length; i++) {
			if (!slots[i]) {
				freeSlot = i;
				break;
			}
		}
		return freeSlot;
	}

	/**
	 * Checks whether any slot is available
	 *
	 * @return true if a slot is available, false otherwise
	 */
	private boolean hasFreeSlot() {
		for (int i = 0; i < slots.length; i++) {
			if (!slots[i]) {
				return true;
			}
		}
		return false;
	}

}
