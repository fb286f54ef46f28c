package CyviTro;

import java.nio.ByteBuffer;

/**
 * A fixed-size block of memory read and written as longs at byte offsets.
 */
class MemoryBlock {
    private final ByteBuffer bytes;

    public MemoryBlock(int size) {
        bytes = ByteBuffer.allocate(size);
    }

    public long readLong(int off) {
        return bytes.getLong(off);
    }

    public void writeLong(int off, long v) {
        bytes.putLong(off, v);
    }
}
