package CyviTro;

/// <summary>
/// <see cref="TaggedValue"/> class wrapper
/// for <see cref="object[]"/>.
/// </summary>
final class ObjectArrayWrapper extends TaggedValue
{
	/// <summary>
	/// Objects list wrapper
	/// </summary>
	public final Object[] values;

	/// <summary>
	/// Creates object wrapper for <para name="vals"></para>
	/// </summary>
	/// <param name="vals"></param>
	public ObjectArrayWrapper (Object[] vals)
	{
		super((byte) -47);

		this.values = vals;
	}
}
