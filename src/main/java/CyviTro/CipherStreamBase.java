package CyviTro;

/**
 * The base of the cipher streams. Input is given whole (setInput) or fed in pieces (feed); finish
 * runs processBuffer until the fed input is used up, emitting each call's output window, then
 * finishBlocks and finishFinal, and hands everything emitted to the subclass (reset), which gives
 * it out through copyOutput.
 */
abstract class CipherStreamBase {
    /** Room for the 128 KiB a processBuffer call reads plus the tail of one block. */
    protected byte[] outputBuffer = new byte[131072 + 64];
    protected int outputStart;
    protected int outputLength;

    /** The text toString builds. */
    protected StringBuilder sb = new StringBuilder();

    private int state;
    private boolean finished;
    private boolean dynamic;
    private boolean inputOpen;
    private byte[] input = new byte[0];
    private int inputLength;
    private ByteBuffer pending = new ByteBuffer();
    private ByteBuffer emitted = new ByteBuffer();

    /** @return the bytes the stream adds to its input. */
    public abstract int getOverhead();

    /** Reads input with readInput and leaves its output in outputBuffer from outputStart, outputLength bytes. */
    protected abstract void processBuffer() throws PgpException;

    /** Emits what whole blocks are left in outputBuffer. */
    protected abstract void finishBlocks() throws PgpException;

    /** Emits the rest at the end of the stream. */
    protected abstract void finishFinal() throws PgpException;

    /** Appends the stream's output to buffer. */
    protected abstract void copyOutput(ByteBuffer buffer) throws PgpException;

    /** Takes the emitted output over with drain. */
    protected abstract void reset() throws PgpException;

    protected void setState(int state) {
        this.state = state;
    }

    /** Gives the whole input at once. */
    public void setInput(byte[] data, int length) {
        this.input = data;
        this.inputLength = length;
        this.dynamic = false;
    }

    /** Feeds the next piece of input; the stream reads it with readInput until finish. */
    public void feed(byte[] data, int length) {
        this.pending.append(data, length);
        this.dynamic = true;
        this.inputOpen = true;
    }

    /** Ends the input and runs the stream to its end. */
    public void finish() throws PgpException {
        this.inputOpen = false;
        int produced;
        do {
            processBuffer();
            produced = this.outputLength;
            emit(ByteArrayUtil.slice(this.outputBuffer, this.outputStart, produced), produced);
            this.outputLength = 0;
        } while (produced > 0 || pendingCount() > 0);
        finishBlocks();
        finishFinal();
        this.finished = true;
        reset();
    }

    /** Appends the stream's output to buffer. */
    public void getOutput(ByteBuffer buffer) throws PgpException {
        copyOutput(buffer);
    }

    /** @return true if the input is fed in pieces. */
    public boolean isDynamic() {
        return this.dynamic;
    }

    /** @return true while fed input may still grow, before finish. */
    protected boolean isInputOpen() {
        return this.inputOpen;
    }

    /** @return the fed bytes not read yet. */
    protected int pendingCount() {
        return this.pending.size();
    }

    /** Moves up to max fed bytes into data; returns how many. */
    protected int readInput(byte[] data, int max) {
        int len = Math.min(max, this.pending.size());
        System.arraycopy(this.pending.array(), 0, data, 0, len);
        this.pending.discard(len);
        return len;
    }

    protected byte[] inputBytes() {
        return this.input;
    }

    protected int inputLength() {
        return this.inputLength;
    }

    /** Adds length bytes of data to the stream's output. */
    protected void emit(byte[] data, int length) {
        this.emitted.append(data, length);
    }

    /** Moves up to max bytes of emitted output, all with -1, to buffer; returns how many. */
    protected int drain(ByteBuffer buffer, int max) {
        int len = max < 0 ? this.emitted.size() : Math.min(max, this.emitted.size());
        buffer.append(this.emitted.array(), len);
        this.emitted.discard(len);
        return len;
    }

    public boolean isFinished() {
        return this.finished;
    }

    @Override
    public String toString() {
        this.sb.setLength(0);
        this.sb.append("Cipher Stream: state ");
        this.sb.append(this.state);
        this.sb.append(this.finished ? ", finished" : ", open");
        return this.sb.toString();
    }
}
