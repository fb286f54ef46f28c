package CyviTro;

/**
 * A pointer to a place in a memory block.
 */
class MemoryPointer extends MemoryView {
    public MemoryPointer(MemoryBlock block, int off) {
        super(block, off);
    }
}
