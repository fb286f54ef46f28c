/*
 * Runs a single-block cipher primitive over whole messages in several chaining and feedback
 * styles. Subclasses implement processBlock, which transforms the shared workBlock in place. Every
 * loop here loads bytes into workBlock, calls processBlock, and reads the result back out. The
 * chaining loops start from iv and copy the final register back into iv, so consecutive calls
 * continue one chain. transform is the entry point: it checks bounds, then takes the one-shot
 * path, the CTS path for cipher mode 5, or pads the data as paddingMode asks and hands it to
 * processBlocks.
 */
package CyviTro;

abstract class BlockCipherMode extends CipherModeBase {
    protected BlockCipherMode(byte[] iv, int blockSize, int cipherMode, int paddingMode, int bitsOfFeedback) {
        super(iv, blockSize, cipherMode, paddingMode, bitsOfFeedback);
    }

    protected abstract void processBlock() throws Exception;

    @Override
    protected void ecbBlocks(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception {
        // Blocks are independent. Each pass moves exactly blockSize bytes in and out, so length is
        // consumed in whole blocks and both arrays must hold them.
        while (length > 0) {
            System.arraycopy(input, inputOffset, this.workBlock, 0, this.blockSize);
            inputOffset += this.blockSize;
            processBlock();
            System.arraycopy(this.workBlock, 0, output, outputOffset, this.blockSize);
            outputOffset += this.blockSize;
            length -= this.blockSize;
        }
    }

    @Override
    protected void cbcBlocks(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception {
        // Seeding workBlock with iv makes the first block XOR with the IV. Every later block XORs
        // with the previous output, which is still in workBlock after processBlock.
        System.arraycopy(this.iv, 0, this.workBlock, 0, this.blockSize);
        while (length > 0) {
            for (int i = 0; i < this.blockSize; i++) {
                this.workBlock[i] ^= input[inputOffset];
                inputOffset++;
            }
            processBlock();
            System.arraycopy(this.workBlock, 0, output, outputOffset, this.blockSize);
            outputOffset += this.blockSize;
            length -= this.blockSize;
        }
        // Saving the last output block as iv lets the next call continue the same chain;
        // transformCts relies on this between its two cbcBlocks calls.
        System.arraycopy(this.workBlock, 0, this.iv, 0, this.blockSize);
    }

    @Override
    protected void cfbBlocks(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception {
        // workBlock is enciphered again on every pass and never mixed with input, so the output is
        // the input XORed with a running series of enciphered blocks. A short final block uses
        // only the first bytes of the last one.
        System.arraycopy(this.iv, 0, this.workBlock, 0, this.blockSize);
        while (length > 0) {
            processBlock();
            int blockLength = Math.min(length, this.blockSize);
            for (int i = 0; i < blockLength; i++) {
                output[outputOffset] = (byte) (this.workBlock[i] ^ input[inputOffset]);
                outputOffset++;
                inputOffset++;
                length--;
            }
        }
        System.arraycopy(this.workBlock, 0, this.iv, 0, this.blockSize);
    }

    @Override
    protected void ofbBlocks(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception {
        System.arraycopy(this.iv, 0, this.workBlock, 0, this.blockSize);
        byte[] tempBlock = new byte[this.blockSize];
        // Each pass handles one byte. The register is enciphered and its first byte masks one
        // input byte. The register then shifts left by one byte: bytes 1..n-1 are taken from
        // tempBlock, which holds the register as it was before processBlock, and enciphered byte 0
        // is appended. With blockSize 16, 10 input bytes cost 10 processBlock calls.
        while (length > 0) {
            System.arraycopy(this.workBlock, 0, tempBlock, 0, this.blockSize);
            processBlock();
            output[outputOffset] = (byte) (this.workBlock[0] ^ input[inputOffset]);
            outputOffset++;
            inputOffset++;
            length--;
            this.workBlock[this.blockSize - 1] = this.workBlock[0];
            System.arraycopy(tempBlock, 1, this.workBlock, 0, this.blockSize - 1);
        }
        System.arraycopy(this.workBlock, 0, this.iv, 0, this.blockSize);
    }

    @Override
    protected void cfb8DecryptBlocks(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception {
        System.arraycopy(this.iv, 0, this.workBlock, 0, this.blockSize);
        byte[] tempBlock = new byte[this.blockSize];
        while (length > 0) {
            System.arraycopy(this.workBlock, 0, tempBlock, 0, this.blockSize);
            processBlock();
            byte xorByte = (byte) (this.workBlock[0] ^ input[inputOffset]);
            // Same shift as ofbBlocks, but the byte appended is the ciphertext byte: the output
            // when encrypting, the input when decrypting.
            this.workBlock[this.blockSize - 1] = this.encrypting ? xorByte : input[inputOffset];
            output[outputOffset] = xorByte;
            outputOffset++;
            inputOffset++;
            length--;
            System.arraycopy(tempBlock, 1, this.workBlock, 0, this.blockSize - 1);
        }
        System.arraycopy(this.workBlock, 0, this.iv, 0, this.blockSize);
    }

    @Override
    protected void cfb8EncryptBlocks(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception {
        System.arraycopy(this.iv, 0, this.workBlock, 0, this.blockSize);
        // Each output byte also replaces its byte in workBlock, so the next pass enciphers the
        // previous output. A final partial block replaces only its first blockLength bytes, and
        // the rest of the enciphered register goes into iv.
        while (length > 0) {
            processBlock();
            int blockLength = Math.min(length, this.blockSize);
            for (int i = 0; i < blockLength; i++) {
                byte xor = (byte) (this.workBlock[i] ^ input[inputOffset]);
                this.workBlock[i] = xor;
                output[outputOffset] = xor;
                outputOffset++;
                inputOffset++;
                length--;
            }
        }
        System.arraycopy(this.workBlock, 0, this.iv, 0, this.blockSize);
    }

    @Override
    protected void processDirect(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception {
        // workBlock is reallocated only when its length differs from length, so processBlock sees
        // a buffer exactly as long as the input, and it keeps that size afterwards.
        if (this.workBlock == null || this.workBlock.length != length) {
            this.workBlock = new byte[length];
        }
        System.arraycopy(input, inputOffset, this.workBlock, 0, length);
        processBlock();
        System.arraycopy(this.workBlock, 0, output, outputOffset, length);
    }

    @Override
    protected byte[] transformCts(byte[] plain, int inputOffset, int length) throws Exception {
        // blocksLength is the count updateBlocks returns, and only that many bytes of result are
        // used below.
        byte[] result = new byte[length + this.ctsTailLength];
        int blocksLength = updateBlocks(plain, inputOffset, length, result, 0);
        // The check runs after updateBlocks: the held tail must exceed one block, for example 20
        // bytes with blockSize 16.
        if (this.ctsTailLength <= this.blockSize) {
            throw new Exception("CTS require the plaintext to be longer than one block.");
        }
        byte[] head = new byte[this.blockSize];
        // head enciphers the first held block. cbcBlocks leaves that output in iv, so the tail
        // encryption below chains onto it.
        cbcBlocks(this.ctsBuffer, 0, this.blockSize, head, 0);
        // Zeroes the held bytes past the tail, so the second block is filled with zeros. With
        // blockSize 16 and ctsTailLength 20, bytes 20 to the end of ctsBuffer become zero.
        for (int i = this.ctsTailLength; i < this.ctsBuffer.length; i++) {
            this.ctsBuffer[i] = 0;
        }
        byte[] tail = new byte[this.blockSize];
        cbcBlocks(this.ctsBuffer, this.blockSize, this.blockSize, tail, 0);
        // The output order is the whole blocks, then all of tail, then only the first
        // ctsTailLength minus blockSize bytes of head. With blockSize 16 and a 20-byte tail, that
        // is 16 bytes of tail and then 4 of head.
        byte[] buffer = new byte[(blocksLength + this.ctsTailLength)];
        System.arraycopy(result, 0, buffer, 0, blocksLength);
        System.arraycopy(tail, 0, buffer, blocksLength, tail.length);
        System.arraycopy(head, 0, buffer, tail.length + blocksLength, this.ctsTailLength - this.blockSize);
        this.ctsTailLength = 0;
        return buffer;
    }

    @Override
    public byte[] transform(byte[] plain, int offset, int length) throws Exception {
        if (offset + length > plain.length) {
            throw new Exception("Offset and length combination goes beyond bounds of array.");
        } else if (this.oneShot) {
            byte[] result = new byte[length];
            processDirect(plain, offset, length, result, 0);
            return result;
        } else if (this.cipherMode == 5) {
            return transformCts(plain, offset, length);
        } else {
            // Modes 3 and 4 skip padding, so any length passes through. paddingMode 1 rejects a
            // partial last block, and the other padding modes always add padLen bytes.
            int lastBlockSize = length % this.blockSize;
            if (!(this.cipherMode == 4 || this.cipherMode == 3)) {
                if (lastBlockSize > 0 && this.paddingMode == 1) {
                    throw new Exception("Length is not a multiple of InputBlockSize and Padding is set to None.");
                } else if (this.paddingMode != 1) {
                    // padLen runs from 1 to blockSize, so aligned data still gains a whole block.
                    // With blockSize 16, length 32 becomes 48 and length 20 becomes 32.
                    int padLen = this.blockSize - lastBlockSize;
                    if (padLen > 0) {
                        byte[] paddedData = new byte[(length + padLen)];
                        System.arraycopy(plain, offset, paddedData, 0, length);
                        byte lastByte = 0;
                        // Mode 3 pads with zeros only. Modes 2, 4 and 5 end with padLen as the
                        // last byte; before it, mode 2 repeats padLen, mode 4 writes zeros and
                        // mode 5 writes random bytes.
                        switch (this.paddingMode) {
                            case 2:
                            case 4:
                            case 5:
                                lastByte = (byte) padLen;
                                break;
                            case 3:
                                lastByte = 0;
                                break;
                        }
                        // Mode 5 takes its filler bytes from this block, indexed by i % blockSize.
                        byte[] randomData = RandomUtil.randomBytes(this.blockSize);
                        for (int i = length; i < length + padLen; i++) {
                            byte currentByte = lastByte;
                            if (i < (length + padLen) - 1) {
                                if (this.paddingMode == 4) {
                                    currentByte = 0;
                                }
                                if (this.paddingMode == 5) {
                                    currentByte = randomData[i % this.blockSize];
                                }
                            }
                            paddedData[i] = currentByte;
                        }
                        // The padded copy replaces the caller's array, so offset resets to 0 and
                        // length now counts the padding.
                        plain = paddedData;
                        length += padLen;
                        offset = 0;
                    }
                }
            }
            byte[] output = new byte[length];
            processBlocks(plain, offset, length, output, 0);
            return output;
        }
    }
}
