package CyviTro;

/**
 * The interface used to receive document events.
 */
public interface EventSink
{
  /**
   * Receive notification of an error.
   */
  public void writeError(int severity, String message);

  /**
   * Receive notification of an attribute.
   */
  public void writeAttribute(String prefix, int eventType, String attributeData);

  /**
   * Receive notification of a start event.
   */
  public void writeStart(int eventType, String content);
  
  /**
   * Receive notification of an end event.
   */
  public void writeEnd(int eventType, String content);

  /**
   * Receive notification of a record.
   */
  public void writeRecord(int eventType, String eventData, int length,
      String eventName, String siblingName, byte []data);

  /**
   * Receive notification of a value.
   */
  public void writeValue(int eventType, String eventData, String nodeData);

  /**
   * Receive notification of an entry.
   */
  public void writeEntry(int eventType, String nodeData, int length, String prefix);

  /**
   * Receive notification of an alternate entry.
   */
  public void writeEntryAlt(int eventType, String eventData, int length, String nodeData);

  /**
   * Receive notification of a flagged entry.
   */
  public void writeFlagged(int eventType, String nodeData, int length, String prefix, boolean ignoreErrors[]);
  
  /**
   * Receive notification of a comment.
   */
  public void writeComment(int eventType, String nodeData);
  
  /**
   * Receive notification of a note.
   */
  public void writeNote(int eventType, String nodeData);

  /**
   * Receive notification of binary data.
   */
  public void writeBinary(byte[] data, String nodeData, String prefix, String type, boolean ignoreErrors[]);
  
  /**
   * Receive notification of text data.
   */
  public void writeText(String eventData);
}
