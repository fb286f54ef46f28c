package CyviTro;

/**
 * Base of BlockCipherMode: the state the mode loops share, the dispatch from mode and direction
 * to the loops, and the decrypting loops BlockCipherMode leaves out.
 * <p>
 * cipherMode: 1 ECB, 2 CBC, 3 OFB, 4 CFB, 5 CTS (CBC with ciphertext stealing); with
 * bitsOfFeedback 8, OFB and CFB shift the register one byte at a time (OFB8, CFB8).
 * paddingMode: 1 None, 2 PKCS#7, 3 zeros, 4 ANSI X9.23, 5 ISO 10126.
 */
abstract class CipherModeBase implements CipherTransform {
    /** The chaining value; the loops leave in it what the next call continues from. */
    protected byte[] iv;
    protected int blockSize;
    protected byte[] workBlock;
    protected int cipherMode;
    protected int paddingMode;
    protected int bitsOfFeedback;
    /** The last one to two blocks CTS keeps back, and how many bytes of it are used. */
    protected byte[] ctsBuffer;
    protected int ctsTailLength;
    /** A stream cipher: every call is one processBlock over the whole input. */
    protected boolean oneShot;
    /** The chain carries from one call to the next; else every call starts from the first IV. */
    protected boolean chained;
    /** Decrypting removes the padding that encrypting added. */
    protected boolean padded;
    /** The direction; CFB and OFB use the block function forward both ways. */
    boolean encrypting = true;

    private final byte[] firstIv;

    protected CipherModeBase(byte[] iv, int blockSize, int cipherMode, int paddingMode, int bitsOfFeedback) {
        this.iv = iv == null ? new byte[blockSize] : java.util.Arrays.copyOf(iv, blockSize);
        this.firstIv = this.iv.clone();
        this.blockSize = blockSize;
        this.workBlock = new byte[blockSize];
        this.cipherMode = cipherMode;
        this.paddingMode = paddingMode;
        this.bitsOfFeedback = bitsOfFeedback;
        this.ctsBuffer = new byte[blockSize * 2];
    }

    protected abstract void processBlock() throws Exception;

    protected abstract void ecbBlocks(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception;

    protected abstract void cbcBlocks(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception;

    protected abstract void cfbBlocks(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception;

    protected abstract void ofbBlocks(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception;

    protected abstract void cfb8DecryptBlocks(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception;

    protected abstract void cfb8EncryptBlocks(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception;

    protected abstract void processDirect(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception;

    protected abstract byte[] transformCts(byte[] plain, int inputOffset, int length) throws Exception;

    /**
     * Runs the loop of the mode and direction over length bytes (whole blocks in ECB and CBC).
     */
    protected void processBlocks(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception {
        if (!this.chained) {
            System.arraycopy(this.firstIv, 0, this.iv, 0, this.blockSize);
        }
        if (this.oneShot) {
            processDirect(input, inputOffset, length, output, outputOffset);
            return;
        }
        boolean byteFeedback = this.bitsOfFeedback == 8;
        switch (this.cipherMode) {
            case 1:
                ecbBlocks(input, inputOffset, length, output, outputOffset);
                break;
            case 3:
                // cfbBlocks re-encrypts its register with no feedback: the OFB stream.
                if (byteFeedback) {
                    ofbBlocks(input, inputOffset, length, output, outputOffset);
                } else {
                    cfbBlocks(input, inputOffset, length, output, outputOffset);
                }
                break;
            case 4:
                // cfb8EncryptBlocks feeds whole output blocks back: full-block CFB encryption.
                if (byteFeedback) {
                    cfb8DecryptBlocks(input, inputOffset, length, output, outputOffset);
                } else if (this.encrypting) {
                    cfb8EncryptBlocks(input, inputOffset, length, output, outputOffset);
                } else {
                    cfbDecryptBlocks(input, inputOffset, length, output, outputOffset);
                }
                break;
            default:
                // CBC, and the whole blocks before the CTS tail
                if (this.encrypting) {
                    cbcBlocks(input, inputOffset, length, output, outputOffset);
                } else {
                    cbcDecryptBlocks(input, inputOffset, length, output, outputOffset);
                }
        }
    }

    /**
     * processBlocks, except that in CTS the bytes an earlier call kept back come first, and the
     * last bytes (more than one block and at most two, or all of a shorter input) stay in
     * ctsBuffer. Returns the number of bytes written.
     */
    protected int updateBlocks(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception {
        int done = length;
        if (this.cipherMode == 5) {
            byte[] joined = java.util.Arrays.copyOf(this.ctsBuffer, this.ctsTailLength + length);
            System.arraycopy(input, inputOffset, joined, this.ctsTailLength, length);
            input = joined;
            inputOffset = 0;
            length = joined.length;
            this.ctsTailLength = length <= this.blockSize ? length : this.blockSize + (length - 1) % this.blockSize + 1;
            done = length - this.ctsTailLength;
            System.arraycopy(input, inputOffset + done, this.ctsBuffer, 0, this.ctsTailLength);
        }
        processBlocks(input, inputOffset, done, output, outputOffset);
        return done;
    }

    protected void cbcDecryptBlocks(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception {
        byte[] cipherBlock = new byte[this.blockSize];
        while (length > 0) {
            System.arraycopy(input, inputOffset, cipherBlock, 0, this.blockSize);
            System.arraycopy(cipherBlock, 0, this.workBlock, 0, this.blockSize);
            processBlock();
            for (int i = 0; i < this.blockSize; i++) {
                output[outputOffset + i] = (byte) (this.workBlock[i] ^ this.iv[i]);
            }
            // The ciphertext block just read chains the next one.
            System.arraycopy(cipherBlock, 0, this.iv, 0, this.blockSize);
            inputOffset += this.blockSize;
            outputOffset += this.blockSize;
            length -= this.blockSize;
        }
    }

    protected void cfbDecryptBlocks(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception {
        System.arraycopy(this.iv, 0, this.workBlock, 0, this.blockSize);
        while (length > 0) {
            processBlock();
            int blockLength = Math.min(length, this.blockSize);
            for (int i = 0; i < blockLength; i++) {
                // The register takes the ciphertext, which is the input here.
                byte cipherByte = input[inputOffset++];
                output[outputOffset++] = (byte) (this.workBlock[i] ^ cipherByte);
                this.workBlock[i] = cipherByte;
            }
            length -= blockLength;
        }
        System.arraycopy(this.workBlock, 0, this.iv, 0, this.blockSize);
    }

    /**
     * Undoes transformCts: the tail holds the last full ciphertext block, then the leading bytes
     * of the block before it.
     */
    protected byte[] ctsDecrypt(byte[] input, int offset, int length) throws Exception {
        byte[] result = new byte[this.ctsTailLength + length];
        int done = updateBlocks(input, offset, length, result, 0);
        if (this.ctsTailLength <= this.blockSize) {
            throw new Exception("CTS require the plaintext to be longer than one block.");
        }
        int partLength = this.ctsTailLength - this.blockSize;
        System.arraycopy(this.ctsBuffer, 0, this.workBlock, 0, this.blockSize);
        processBlock();
        // workBlock is now the last plaintext, zero-filled, XOR the next-to-last ciphertext block,
        // whose bytes past partLength it therefore gives back.
        byte[] head = this.workBlock.clone();
        for (int i = 0; i < partLength; i++) {
            head[i] = this.ctsBuffer[this.blockSize + i];
            result[done + this.blockSize + i] = (byte) (this.workBlock[i] ^ head[i]);
        }
        cbcDecryptBlocks(head, 0, this.blockSize, result, done);
        this.ctsTailLength = 0;
        return result;
    }

    public void transformInto(byte[] input, int offset, int length, byte[] output, int outputOffset) throws Exception {
        processBlocks(input, offset, length, output, outputOffset);
    }

    public int update(byte[] input, int offset, int length, byte[] output, int outputOffset) throws Exception {
        return updateBlocks(input, offset, length, output, outputOffset);
    }

    public byte[] doFinal(byte[] input, int offset, int length) throws Exception {
        if (this.encrypting || this.oneShot || this.cipherMode == 3 || this.cipherMode == 4) {
            return transform(input, offset, length);
        }
        if (this.cipherMode == 5) {
            return ctsDecrypt(input, offset, length);
        }
        byte[] output = new byte[length];
        processBlocks(input, offset, length, output, 0);
        // Zero padding can't be told from the data, so it stays.
        if (!this.padded || this.paddingMode == 1 || this.paddingMode == 3) {
            return output;
        }
        int padLength = output[length - 1] & 0xff;
        if (padLength < 1 || padLength > this.blockSize) {
            throw new Exception("Padding is invalid and cannot be removed.");
        }
        return ByteArrayUtil.slice(output, 0, length - padLength);
    }

    public int getBlockSize() {
        return this.blockSize;
    }
}
