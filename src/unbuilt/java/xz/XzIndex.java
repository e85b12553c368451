/*
 * Tracks the XZ Blocks seen while decoding and later checks them against the stream's Index field.
 * Each addRecord call adds one Block's unpadded and uncompressed size to running totals, counts
 * the bytes its Index Record would take, and feeds both sizes into a digest. verifyStream then
 * reads the Index, rebuilds a second XzIndex from its records and requires equal totals and digest
 * before checking padding and CRC32. Every Block must therefore be added before verifyStream runs.
 */
package xz;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import common.ShareHelpers;

import errors.CorruptedXzException;
import errors.XzException;

import checks.Check;
import checks.DigestCheck;

public final class XzIndex {
    public Check check;
    public long totalBlockSize = 0;
    public long totalUncompressedSize = 0;
    public long indexSize = 0;
    public long recordCount = 0;
    public final XzException overflowError = new CorruptedXzException();

    public XzIndex() throws java.security.NoSuchAlgorithmException {
        try {
            // If constructing DigestCheck(1) throws NoSuchAlgorithmException, DigestCheck(0) is
            // used instead.
            this.check = new DigestCheck(1);
        } catch (java.security.NoSuchAlgorithmException e) {
            this.check = new DigestCheck(0);
        }
    }

    public final void addRecord(long unpaddedSize, long uncompressedSize) throws XzException {
        // Blocks are padded to a multiple of 4, so an unpadded size of 13 adds 16.
        totalBlockSize += (unpaddedSize + 3) & ~3;
        totalUncompressedSize += uncompressedSize;

        indexSize += ShareHelpers.varintLength(unpaddedSize) + ShareHelpers.varintLength(uncompressedSize);
        ++recordCount;

        // Update the Index Size field and check if the values are still in
        // the valid range.
        long indexSizeWithPadding =
                (1 + ShareHelpers.varintLength(recordCount) + indexSize + 7) & ~3;
        // The 12s are the Stream Header and Footer sizes; a negative sum means the long total
        // overflowed.
        if (totalBlockSize < 0 || totalUncompressedSize < 0
                || indexSizeWithPadding > (1L << 34)
                || 12 + totalBlockSize + indexSizeWithPadding + 12 < 0)
            throw overflowError;

        // Feed the record into the check.
        ByteBuffer buf = ByteBuffer.allocate(2 * Long.BYTES);
        buf.putLong(unpaddedSize);
        buf.putLong(uncompressedSize);
        byte[] bufArray = buf.array();
        check.update(bufArray, 0, bufArray.length);
    }

    public final void verifyStream(InputStream in)
            throws IOException, NoSuchAlgorithmException {
        CRC32 crc32 = new CRC32();
        crc32.update(0); // The checksum starts with a single zero byte
        CheckedInputStream inChecked = new CheckedInputStream(in, crc32);

        if (ShareHelpers.readVarint(inChecked) != recordCount)
            throw new CorruptedXzException(
                    "XZ Block Header or the start of XZ Index " + "is corrupt");

        XzIndex xzIndex = new XzIndex();

        for (long i = 0; i < recordCount; ++i) {
            long unpaddedSize = ShareHelpers.readVarint(inChecked);
            long uncompressedSize = ShareHelpers.readVarint(inChecked);

            try {
                xzIndex.addRecord(unpaddedSize, uncompressedSize);
            } catch (XzException e) {
                throw new CorruptedXzException("XZ Index is corrupt");
            }

            // Fails as soon as any running total exceeds the expected one, before reading more
            // records.
            if (xzIndex.totalBlockSize > totalBlockSize
                    || xzIndex.totalUncompressedSize > totalUncompressedSize
                    || xzIndex.indexSize > indexSize)
                throw new CorruptedXzException("XZ Index is corrupt");
        }

        if (xzIndex.totalBlockSize != totalBlockSize
                || xzIndex.totalUncompressedSize != totalUncompressedSize
                || xzIndex.indexSize != indexSize
                || !Arrays.equals(xzIndex.check.finish(), check.finish()))
            throw new CorruptedXzException("XZ Index is corrupt");

        // CRC32 field and Index Padding
        java.io.DataInputStream inData = new java.io.DataInputStream(inChecked);
        // Pads indicator, count and records to a multiple of 4; the +4 CRC term does not change
        // the result, e.g. 5 bytes give (4-9)&3 = 3.
        int indexPaddingSize =
                (int)
                        ((4 - (1 + ShareHelpers.varintLength(recordCount) + indexSize + 4)) & 3);
        for (int i = indexPaddingSize; i > 0; --i)
            if (inData.readUnsignedByte() != 0)
                throw new CorruptedXzException("XZ Index is corrupt");

        // Captured before the CRC field is read, so it covers the indicator, records and padding
        // only.
        long value = crc32.getValue();
        // The stored CRC32 is little-endian, compared least significant byte first.
        for (int i = 0; i < 4; ++i)
            if (((value >>> (i * 8)) & 0xFF) != inData.readUnsignedByte())
                throw new CorruptedXzException("XZ Index is corrupt");
    }
}
