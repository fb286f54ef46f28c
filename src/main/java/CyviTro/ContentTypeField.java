package CyviTro;

/**
 * The contentType of a ContentInfo: an object identifier.
 */
class ContentTypeField extends ObjectId
{
}
