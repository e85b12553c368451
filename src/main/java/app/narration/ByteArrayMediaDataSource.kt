/*
 * Exposes an in-memory byte array to media playback, copying each requested range into the
 * caller's buffer on every read.
 */
package app.narration

import android.media.MediaDataSource

/** In-memory [MediaDataSource] backed by a byte array. */
class ByteArrayMediaDataSource(private val data: ByteArray) : MediaDataSource() {
    override fun getSize(): Long = data.size.toLong()
    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        if (position >= data.size) return -1
        // Clamps the copy to the bytes left: with 100 bytes, position 90 and size 32, it copies
        // 10; a position at or past the end returns -1.
        val canRead = minOf(size, (data.size - position).toInt())
        System.arraycopy(data, position.toInt(), buffer, offset, canRead)
        return canRead
    }
    override fun close() {}
}
