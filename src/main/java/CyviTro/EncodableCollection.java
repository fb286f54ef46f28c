package CyviTro;

import java.util.Vector;

/**
 * A SET OF or SEQUENCE OF elements; reading makes each element by createItem.
 */
class EncodableCollection extends Asn1Object
{
    public Vector<EncodableItem> items = new Vector<EncodableItem>();

    public void add(EncodableItem item)
    {
        items.add(item);
    }

    /**
     * @return a new element for reading the next one into.
     */
    protected EncodableItem createItem()
    {
        return new Asn1Object();
    }

    @Override
    protected void encodeContents(DerWriter out)
    {
        for (int i = 0; i < items.size(); ++i)
        {
            items.get(i).encode(out);
        }
    }

    @Override
    protected boolean decodeContents(byte[] buf, int start, int end)
    {
        items.clear();
        while (start < end)
        {
            EncodableItem item = createItem();
            start = item.read(buf, start);
            if (!item.decoded)
            {
                return false;
            }
            items.add(item);
        }
        return start == end;
    }
}
