package CyviTro;

/// <summary>
/// Holds the input and output parameters of a statement.
/// </summary>
class ParameterMetadata
{
	private ParameterInfo[] inputs;

	private ParameterInfo[] outputs;

	/// <summary>
	/// start position
	/// </summary>
	private int pos;

	private int len;

	// --------------------------- CONSTRUCTORS ---------------------------

	/// <summary>
	/// Ctor from all members.
	/// </summary>
	/// <param name="position">
	/// </param>
	/// <param name="outputs">
	/// </param>
	/// <param name="inputs">
	/// </param>
	public ParameterMetadata (int position, ParameterInfo[] outputs, ParameterInfo[] inputs)
	{
		this.outputs = outputs;
		this.inputs = inputs;

		this.pos = position;
	}

	// --------------------- GETTER / SETTER METHODS ---------------------

	/// <summary>
	/// Gets the start position given at construction.
	/// </summary>
	/// <returns>The start position.</returns>
	public int getPosition ()
	{
		return pos;
	}

	/// <summary>
	/// Retrieves the number of input parameters.
	/// This is a convenient method.
	/// </summary>
	/// <returns>
	/// The number of parameters.
	/// </returns>
	public int getInputCount ()
	{
		return inputs.length;
	}

	/// <summary>
	/// Retrieves the number of output parameters.
	/// This is a convenient method.
	/// </summary>
	/// <returns>
	/// The number of parameters.
	/// </returns>
	public int getOutputCount ()
	{
		return outputs.length;
	}

	/// <summary>
	/// Retrieves the input parameter object
	/// for the parameter number specified. Parameters are numbered from 0
	/// </summary>
	/// <param name="index">
	/// The ordinal position of the parameter.
	/// </param>
	/// <returns>
	/// The parameter object.
	/// </returns>
	public ParameterInfo getInput (int index) throws MetadataException
	{
		if ((index > -1) && (index < getInputCount()))
		{
			return inputs[index];
		}

		throw new MetadataException(3,
				Messages.format("The index '{0}' is out of range.",
						Integer.valueOf(index)));
	}

	/// <summary>
	/// Retrieves the output parameter object
	/// for the parameter number specified. Parameters are numbered from 0
	/// </summary>
	/// <param name="index">
	/// The ordinal position of the parameter.
	/// </param>
	/// <returns>
	/// The parameter object.
	/// </returns>
	public ParameterInfo getOutput (int index) throws MetadataException
	{
		if ((index > -1) && (index < getOutputCount()))
		{
			return outputs[index];
		}

		throw new MetadataException(3,
				Messages.format("The index '{0}' is out of range.",
						Integer.valueOf(index)));
	}

}
