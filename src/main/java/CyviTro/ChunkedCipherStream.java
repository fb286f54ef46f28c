/*
 * Encrypts or decrypts data with a block cipher set to mode 4 and padding 1, behind a prefix of
 * blockBytes+2 bytes. The sender writes random bytes whose last two copy the two before them and
 * encrypts this prefix under a zero IV. It then re-creates the cipher with an IV sliced from the
 * encrypted prefix at offset 2. The receiver decrypts the prefix, checks the repeated bytes, and
 * re-keys the same way from the bytes it received. Streamed input then passes through
 * processBuffer into outputBuffer, and finishBlocks and finishFinal emit the results. header,
 * pendingInput and resultBuffer hold the prefix, unprocessed input and encryptor output between
 * calls.
 */
package CyviTro;

public class ChunkedCipherStream extends CipherStreamBase {
    private int blockBytes;
    private CipherTransform cipher;
    private ByteBuffer header = new ByteBuffer();
    private ByteBuffer pendingInput = new ByteBuffer();
    private ByteBuffer resultBuffer = new ByteBuffer();

    @Override
    public int getOverhead() {
        return 0;
    }

    public ChunkedCipherStream() {
        setState(9);
    }

    /**
     * Reads up to twice blockBytes of input, transforms it with a zero IV and checks the
     * blockBytes+2 byte prefix. For AES blockBytes is 16: at least 18 bytes are needed, and bytes
     * 14 and 15 must equal bytes 16 and 17.
     */
    public void parseKeyBlob(byte[] sessionKey, int blobLength, int cipherType) throws PgpException {
        try {
            BlockCipher blockCipher = CryptoUtil.createBlockCipher(cipherType);
            CryptoUtil.setMode(blockCipher, 4);
            CryptoUtil.setPadding(blockCipher, 1);
            this.blockBytes = CryptoUtil.blockSizeBits(blockCipher) / 8;
            // The zero IV is used only to read the prefix; the cipher is replaced once the prefix
            // checks out.
            this.cipher = blockCipher.createDecryptor(sessionKey, new byte[this.blockBytes]);
            int keyInfoLen = this.blockBytes + 2;
            byte[] keyData = new byte[(this.blockBytes * 2)];
            int sessionKeyLen = keyData.length;
            int keyLen;
            // Dynamic input is read from the stream; otherwise bytes are copied from the held
            // input, up to 2 * blockBytes either way.
            if (isDynamic()) {
                keyLen = Math.min(sessionKeyLen, readInput(keyData, sessionKeyLen));
            } else {
                keyLen = Math.min(sessionKeyLen, inputLength());
                CoreUtils.copyBytes(inputBytes(), 0, keyData, 0, keyLen);
            }
            // This exception and the one for an invalid key are caught by the catch below and
            // rethrown as code 130, with the original as cause.
            if (keyLen < keyInfoLen) {
                throw new PgpException(130, "No enought data.");
            }
            ByteBuffer comparedBuffer = new ByteBuffer();
            byte[] decryptData = new byte[keyLen];
            this.cipher.transformInto(keyData, 0, keyLen, decryptData, 0);
            comparedBuffer.set(decryptData);
            // The last two bytes of the prefix must be repeated right after it.
            if (comparedBuffer.byteAt(keyInfoLen - 3) == comparedBuffer.byteAt(keyInfoLen - 1) && comparedBuffer.byteAt(keyInfoLen - 4) == comparedBuffer.byteAt(keyInfoLen - 2)) {
                // The IV is sliced from the raw received bytes, not from decryptData. This matches
                // storeKeyBlob, which slices its own encrypted output.
                this.cipher = blockCipher.createDecryptor(sessionKey, ByteArrayUtil.slice(keyData, 2, this.blockBytes));
                // header keeps whatever was read past the prefix. For a stream it moves into
                // pendingInput, so processBuffer transforms it ahead of newly read input.
                this.header.set(keyData, keyLen);
                this.header.discard(keyInfoLen);
                if (isDynamic()) {
                    this.pendingInput.append(this.header);
                    this.header.clear();
                }
            } else {
                throw new PgpException(130, "The key is invalid.");
            }
        } catch (Exception ex) {
            throw new PgpException(ex, 130, CryptoUtil.getErrorMessage(130));
        }
    }

    /**
     * Decrypts held, non-streamed input in one call: it checks the prefix, then transforms
     * everything after it into buffer.
     */
    public void parseKeyBlobInto(byte[] sessionKey, int blobLength, int cipherType, ByteBuffer buffer) throws PgpException {
        try {
            parseKeyBlob(sessionKey, blobLength, cipherType);
            // Transforms the input after the prefix: with blockBytes 16 and 100 input bytes, bytes
            // 18..99.
            buffer.set(this.cipher.transform(inputBytes(), this.blockBytes + 2, (inputLength() - this.blockBytes) - 2));
        } catch (Exception ex) {
            throw new PgpException(ex, 130, CryptoUtil.getErrorMessage(130));
        }
    }

    public void storeKeyBlob(byte[] sessionKey, int dataLength, int cipherType) {
        try {
            BlockCipher blockCipher = CryptoUtil.createBlockCipher(cipherType);
            CryptoUtil.setMode(blockCipher, 4);
            CryptoUtil.setPadding(blockCipher, 1);
            this.blockBytes = CryptoUtil.blockSizeBits(blockCipher) / 8;
            ByteBuffer keyBlock = new ByteBuffer();
            // With blockBytes 16 this writes 18 random bytes, then sets byte 17 to byte 15 and
            // byte 16 to byte 14, which is the repeat parseKeyBlob checks.
            CryptoUtil.appendRandom(keyBlock, 2 + this.blockBytes);
            keyBlock.setByteAt(keyBlock.size() - 1, keyBlock.byteAt(keyBlock.size() - 3));
            keyBlock.setByteAt(keyBlock.size() - 2, keyBlock.byteAt(keyBlock.size() - 4));
            this.header.append(keyBlock);
            // The prefix is encrypted under a zero IV into resultBuffer. The encryptor is then
            // rebuilt with an IV sliced from that output at offset 2, and later data is encrypted
            // under it.
            this.cipher = blockCipher.createEncryptor(sessionKey, new byte[this.blockBytes]);
            this.resultBuffer.set(this.cipher.transform(this.header.array(), 0, this.header.size()));
            this.cipher = blockCipher.createEncryptor(sessionKey, ByteArrayUtil.slice(this.resultBuffer.array(), 2, this.blockBytes));
        } catch (Exception ex) {
            throw new PgpException(ex, 130, CryptoUtil.getErrorMessage(130));
        }
    }

    public void encryptInto(byte[] sessionKey, int dataLength, int cipherType, byte[] data, int length) {
        try {
            storeKeyBlob(sessionKey, dataLength, cipherType);
            // The encrypted data is appended after the encrypted prefix, so resultBuffer holds the
            // prefix followed by the body.
            this.resultBuffer.append(this.cipher.transform(data, 0, length));
        } catch (Exception ex) {
            throw new PgpException(ex, 130, CryptoUtil.getErrorMessage(130));
        }
    }

    @Override
    protected void processBuffer() throws PgpException {
        this.outputStart = 0;
        this.outputLength = 0;
        // Each call reads at most 131072 bytes and fills outputBuffer from position 0.
        byte[] data = new byte[131072];
        boolean inputComplete = !isInputOpen();
        boolean allRead = true;
        int len = readInput(data, 131072);
        // allRead is false only while input is open and more of it is still pending.
        if (inputComplete || pendingCount() != 0) {
            allRead = inputComplete;
        }
        if (len > 0) {
            this.pendingInput.append(data, len);
        }
        if (this.pendingInput.size() > 0) {
            try {
                // Only whole multiples of blockBytes are transformed on this path; the rest stays
                // pending for the next call. Example: blockBytes 16 and 100 pending bytes transform
                // 96 and keep 4.
                int drainSize = (this.pendingInput.size() / this.blockBytes) * this.blockBytes;
                ByteBuffer temp = new ByteBuffer();
                // While input is still arriving, or the output would reach 131072 bytes, only
                // whole blocks are transformed. Otherwise the whole pending buffer, partial tail
                // included, goes through one transform and is cleared; for example, 100 pending
                // bytes with all input read are all transformed.
                if (!allRead || drainSize + this.outputLength >= 131072) {
                    this.cipher.transformInto(this.pendingInput.array(), 0, drainSize, this.outputBuffer, this.outputLength);
                    this.pendingInput.discard(drainSize);
                    this.outputLength += drainSize;
                    return;
                }
                temp.set(this.cipher.transform(this.pendingInput.array(), 0, this.pendingInput.size()));
                this.pendingInput.clear();
                CoreUtils.copyBytes(temp.array(), 0, this.outputBuffer, this.outputLength, temp.size());
                this.outputLength += temp.size();
            } catch (Exception ex) {
                throw new PgpException(ex, 130, CryptoUtil.getErrorMessage(130));
            }
        }
    }

    @Override
    protected void finishBlocks() throws PgpException {
        if (this.header.size() > 0) {
            this.header.clear();
        }
        // Emits the whole-multiple prefix of the output and moves the rest to the front: 40 bytes
        // with blockBytes 16 emit 32 and keep 8.
        int drainSize = (this.outputLength / this.blockBytes) * this.blockBytes;
        if (drainSize > 0) {
            byte[] decryptData = new byte[drainSize];
            try {
                // Transform failures here and in finishFinal use code 123, not the 130 used by the
                // setup methods.
                this.cipher.transformInto(this.outputBuffer, 0, decryptData.length, decryptData, 0);
            } catch (Exception ex) {
                throw new PgpException(ex, 123, CryptoUtil.getErrorMessage(123));
            }
            emit(decryptData, decryptData.length);
        }
        // Moving the leftover bytes to the front leaves them for finishFinal.
        this.outputLength -= drainSize;
        CoreUtils.copyBytes(this.outputBuffer, drainSize, this.outputBuffer, 0, this.outputLength);
    }

    @Override
    protected void finishFinal() throws PgpException {
        ByteBuffer result = new ByteBuffer();
        try {
            ByteBuffer stream = new ByteBuffer();
            // With no leftover bytes, an empty array is transformed and its result is emitted.
            if (this.outputLength > 0) {
                stream.append(this.outputBuffer, this.outputLength);
            }
            result.set(this.cipher.transform(stream.array(), 0, stream.size()));
        } catch (Exception ex) {
            throw new PgpException(ex, 123, CryptoUtil.getErrorMessage(123));
        }
        emit(result.array(), result.size());
    }

    @Override
    protected void copyOutput(ByteBuffer buffer) throws PgpException {
        // Output is available once the stream has finished, or earlier when the encryption methods
        // have filled resultBuffer; otherwise error 113 is raised.
        if (isFinished() || this.resultBuffer.size() > 0) {
            buffer.append(this.resultBuffer.array(), this.resultBuffer.size());
            return;
        }
        throw new PgpException(113, CryptoUtil.getErrorMessage(113));
    }

    @Override
    protected void reset() throws PgpException {
        // resultBuffer is emptied before drain writes into it.
        this.resultBuffer.clear();
        drain(this.resultBuffer, -1);
    }

    @Override
    public String toString() {
        super.toString();
        this.sb.append("\r\n\tEncrypted Data: ");
        // Streamed or finished data is shown as a placeholder, with the pending count added only
        // when streamed; held input is shown as hex.
        if (isDynamic() || isFinished()) {
            this.sb.append("[Dynamic Data]");
            if (isDynamic()) {
                this.sb.append(", len = ");
                this.sb.append(pendingCount());
            }
        } else {
            CryptoUtil.appendHex(inputBytes(), inputLength(), this.sb);
        }
        return this.sb.toString();
    }
}
