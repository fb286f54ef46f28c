package CyviTro;

/**
 * A date handed to an expression computer; it prints as an SQL timestamp literal.
 */
class DateValue
{
	final java.util.Date date;

	DateValue(java.util.Date date)
	{
		this.date = date;
	}

	@Override
	public String toString ()
	{
		return new java.sql.Timestamp(date.getTime()).toString();
	}
}
