/*
 * Gathers streamed speech audio from a WebSocket into a caller-owned byte stream, appending the
 * payload of binary frames whose header names the audio path. A turn-end text frame, a close or an
 * error each count down the caller's latch, and an error is stored first so the waiting thread can
 * inspect it after it wakes.
 */
package app.narration

import java.io.ByteArrayOutputStream
import java.net.URI
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch

import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.handshake.ServerHandshake

class SpeechWebSocketClient(
    headers: Map<String, String>,
    private val doneLatch: CountDownLatch,
    private val audioStream: ByteArrayOutputStream,
    private val errors: Array<Throwable?>,
    uri: URI,
    draft: Draft_6455
) : WebSocketClient(uri, draft, headers, 15_000) {

    /** The audio frames' Content-Type header (audio/mpeg for MP3), from the last audio frame. */
    @Volatile var contentType: String? = null

    override fun onOpen(handshakedata: ServerHandshake) {}

    override fun onMessage(message: String) {
        if (message.contains("Path:turn.end")) doneLatch.countDown()
    }

    override fun onMessage(bytes: ByteBuffer) {
        // Binary frame: 2-byte header length, text header, then audio payload
        if (bytes.remaining() < 2) return
        // Masks to read the length as unsigned, so a stored 0xFFFF gives 65535 rather than -1.
        val headerLen = bytes.short.toInt() and 0xFFFF
        if (bytes.remaining() < headerLen) return
        val headerBytes = ByteArray(headerLen).also { bytes.get(it) }
        val headerText = String(headerBytes, Charsets.UTF_8)
        if (headerText.contains("Path:audio")) {
            contentType = headerText.lineSequence().firstOrNull { it.startsWith("Content-Type:", true) }
                ?.substringAfter(':')?.trim()
            val payloadLen = bytes.remaining()
            val payload = ByteArray(payloadLen).also { bytes.get(it) }
            if (payload.isNotEmpty()) audioStream.write(payload)
        }
    }

    override fun onClose(code: Int, reason: String, remote: Boolean) {
        doneLatch.countDown()
    }

    override fun onError(ex: Exception) {
        // Stored before the countdown so a thread released by the latch sees the error.
        errors[0] = ex
        doneLatch.countDown()
    }
}
