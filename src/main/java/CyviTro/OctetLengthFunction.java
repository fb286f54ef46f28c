/*
 * Implements the SQL OCTET_LENGTH function. It returns how many bytes StringUtil.toBytes produces
 * for the string form of its argument.
 */
package CyviTro;

import java.sql.Types;

public class OctetLengthFunction extends SqlFunction
{
	public OctetLengthFunction()
	{
		super("OCTET_LENGTH", Types.DOUBLE, 1, 1);
	}

	@Override
	public Object evaluate(Object[] args) throws Exception
	{
		checkArguments(args);

		String s = converter.asString(args[0], "");
		try
		{
			byte[] bytes = StringUtil.toBytes(s);
			return bytes.length;
		}
		catch (Exception e)
		{
			// Any failure while converting to bytes is reported as an unsupported conversion to
			// BINARY, naming the argument's class.
			throw Errors.create(
				"Function",
				Errors.format("It doesn't support to convert the '{0}' to '{1}'.", new Object[]{args[0].getClass().toString(), "BINARY"}),
				new Object[0]);
		}
	}
}
