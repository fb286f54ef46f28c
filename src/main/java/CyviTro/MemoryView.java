package CyviTro;

/**
 * A place in a memory block: the block (may be null) and a byte offset into it.
 */
class MemoryView {
    protected MemoryBlock block;
    protected int offset;

    public MemoryView(MemoryBlock block, int off) {
        this.block = block;
        this.offset = off;
    }

    public MemoryView() {
    }
}
