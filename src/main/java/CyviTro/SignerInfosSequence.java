/*
 * Holds SignerInfo items encoded as a DER SET (tag 0x31). Each item is encoded in list order into
 * a scratch writer, which is then wrapped with the tag and written to the output.
 */
package CyviTro;

class SignerInfosSequence extends EncodableCollection
{
    public SignerInfosSequence()
    {
        this.tag = 0x31;
    }

    @Override
    protected EncodableItem createItem()
    {
        return new SignerInfo();
    }

    @Override
    public void encode(DerWriter aos) throws PgpException
    {
        DerWriter pairs = new DerWriter();

        for (int i = 0; i < items.size(); ++i)
        {
            if (!(items.get(i) instanceof SignerInfo))
            {
                // A non-SignerInfo item aborts encoding with error 222 before anything is written
                // to aos.
                throw new PgpException(222, "Type validation error in SignerInfos.");
            }

            ((SignerInfo) items.get(i)).encode(pairs);
        }

        pairs.wrap(tag);
        aos.write(pairs.toByteArray());
    }
}
