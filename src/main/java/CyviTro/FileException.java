package CyviTro;

import java.io.IOException;

/**
 * An unchecked error raised by the file, stream and socket helpers.
 */
class FileException extends RuntimeException
{
	private final int code;

	public FileException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public FileException(IOException cause)
	{
		super(describe(cause), cause);
		this.code = 0;
	}

	public int getCode()
	{
		return code;
	}

	/**
	 * @return the exception's message, or its class name when it has none.
	 */
	public static String describe(Exception ex)
	{
		return ex.getMessage() != null ? ex.getMessage() : ex.getClass().getName();
	}
}
