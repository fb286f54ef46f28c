package CyviTro;

class RecordPointer extends MemoryView {
    private long value;
    private RecordPointer prev;
    private RecordPointer next;

    public RecordPointer(MemoryBlock block, int off) {
        super(block, off);
    }

    public RecordPointer() {

    }

    /**
     * Without a block the value is kept in this object; with one it is the long stored in the
     * last 8 bytes of the record.
     */
    public long getValue() {
        if (block == null) {
            return value;
        }
        return block.readLong(offset + 4);
    }

    public void setValue(long v) {
        if (block == null) {
            this.value = v;
        } else {
            block.writeLong(offset + 4, v);
        }
    }

    public static MemoryPointer copyPointer(RecordPointer x) {
        return new MemoryPointer(x.block, x.offset);
    }

    // Records are 12 bytes wide.
    public int advance(int delta) {
        // Example: advance(2) from offset 12 gives 36; the new offset is both stored and returned.
        offset += delta * 12;
        return offset;
    }
}
