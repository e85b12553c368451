/*
 * Turns one piece of text into mono 16-bit samples through the online speech service. synthesize
 * builds the socket URL from the endpoint, the client token and a time-bucketed secMsGec hash,
 * then sends a config frame and an SSML frame built by ssml and escapeXml. It waits for
 * SpeechWebSocketClient to fill a shared byte stream. The bytes are then decoded: decodeMp3 runs
 * them through MediaCodec when the client saw audio/mpeg, and pcmFromBytes reads them as raw PCM
 * otherwise.
 */
package app.narration

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.ByteArrayOutputStream
import java.net.URI
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.java_websocket.drafts.Draft_6455

/**
 * Online voices of the Edge "read aloud" speech service. synthesize speaks one text over a
 * WebSocket (SpeechWebSocketClient collects the audio frames) and returns 24 kHz mono 16-bit PCM.
 */
object EdgeTts {

    /** The speech service endpoint (without query). */
    val endpoint get() = Hosts.ws(
        "consumer/speech/synthesize/readaloud/edge/v1",
        "wss://speech.platform.bing.com/consumer/speech/synthesize/readaloud/edge/v1"
    )
    const val TRUSTED_CLIENT_TOKEN = "6A5AA1D4EAFF4E9FB37E23D68491D6F4"
    const val EDGE_VERSION = "130.0.2849.68"
    const val SAMPLE_RATE = 24000

    private val voices = listOf(
        OnlineVoice("edge_xiaoxiao", "晓晓", "zh-CN-XiaoxiaoNeural", "f"),
        OnlineVoice("edge_xiaoyi", "晓伊", "zh-CN-XiaoyiNeural", "f"),
        OnlineVoice("edge_yunjian", "云健", "zh-CN-YunjianNeural", "m"),
        OnlineVoice("edge_yunxi", "云希", "zh-CN-YunxiNeural", "m"),
        OnlineVoice("edge_yunxia", "云夏", "zh-CN-YunxiaNeural", "m"),
        OnlineVoice("edge_yunyang", "云扬", "zh-CN-YunyangNeural", "m"),
        OnlineVoice("edge_xiaobei", "晓北（辽宁）", "zh-CN-liaoning-XiaobeiNeural", "f"),
        OnlineVoice("edge_xiaoni", "晓妮（陕西）", "zh-CN-shaanxi-XiaoniNeural", "f"),
        OnlineVoice("edge_hiugaai", "曉佳（粤语）", "zh-HK-HiuGaaiNeural", "f"),
        OnlineVoice("edge_hiumaan", "曉曼（粤语）", "zh-HK-HiuMaanNeural", "f"),
        OnlineVoice("edge_wanlung", "雲龍（粤语）", "zh-HK-WanLungNeural", "m"),
        OnlineVoice("edge_hsiaochen", "曉臻（台湾）", "zh-TW-HsiaoChenNeural", "f"),
        OnlineVoice("edge_hsiaoyu", "曉雨（台湾）", "zh-TW-HsiaoYuNeural", "f"),
        OnlineVoice("edge_yunjhe", "雲哲（台湾）", "zh-TW-YunJheNeural", "m"),
    )

    /** The fixed voice list; no network call, so it may be read on the main thread. */
    fun getVoices(): List<OnlineVoice> = voices

    /**
     * Speaks [text] with the voice [shortName] (e.g. zh-CN-XiaoxiaoNeural) at [speed] (1.0 = normal).
     * Returns 24 kHz mono PCM, or null when the service sent no audio.
     */
    fun synthesize(speed: Float, text: String, shortName: String): ShortArray? {
        val latch = CountDownLatch(1)
        val audio = ByteArrayOutputStream()
        val errors = arrayOfNulls<Throwable>(1)
        // The 32 hex digits serve as both the ConnectionId query value and the X-RequestId of the
        // SSML frame.
        val connectionId = UUID.randomUUID().toString().replace("-", "")
        val uri = URI(
            endpoint + "?TrustedClientToken=" + TRUSTED_CLIENT_TOKEN +
                "&Sec-MS-GEC=" + secMsGec() + "&Sec-MS-GEC-Version=1-" + EDGE_VERSION +
                "&ConnectionId=" + connectionId
        )
        val headers = mapOf(
            "Origin" to "chrome-extension://jdiccldimpdaibmpdkjnbmckianbfold",
            "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) " +
                "Chrome/130.0.0.0 Safari/537.36 Edg/" + EDGE_VERSION,
            "Pragma" to "no-cache",
            "Cache-Control" to "no-cache",
        )
        val client = SpeechWebSocketClient(headers, latch, audio, errors, uri, Draft_6455())
        try {
            // A failed or timed-out connect returns null without throwing; the finally block still
            // closes the client.
            if (!client.connectBlocking(15, TimeUnit.SECONDS)) return null
            val timestamp = timestamp()
            // The config frame asks for 24 kHz mono MP3 and turns off boundary metadata. It goes
            // out before the SSML frame, which carries the text.
            client.send(
                "X-Timestamp:" + timestamp + "\r\nContent-Type:application/json; charset=utf-8\r\nPath:speech.config\r\n\r\n" +
                    "{\"context\":{\"synthesis\":{\"audio\":{\"metadataoptions\":{\"sentenceBoundaryEnabled\":\"false\"," +
                    "\"wordBoundaryEnabled\":\"false\"},\"outputFormat\":\"audio-24khz-48kbitrate-mono-mp3\"}}}}\r\n"
            )
            client.send(
                "X-RequestId:" + connectionId + "\r\nContent-Type:application/ssml+xml\r\nX-Timestamp:" + timestamp +
                    "Z\r\nPath:ssml\r\n\r\n" + ssml(text, shortName, speed)
            )
            // The await result is ignored, so after 60 seconds whatever audio has arrived so far
            // is used.
            latch.await(60, TimeUnit.SECONDS)
        } finally {
            runCatching { client.close() }
        }
        val bytes = audio.toByteArray()
        // A stored error is thrown only when no audio came at all. Partial audio is returned and
        // the error is dropped.
        if (bytes.isEmpty()) {
            errors[0]?.let { throw it }
            return null
        }
        // The audio frames' own Content-Type says MP3 or raw samples; PCM may start like an MP3 frame sync.
        val samples = if (client.contentType == "audio/mpeg") decodeMp3(bytes) else pcmFromBytes(bytes)
        // Both a null decode and a decode with zero samples give null.
        return samples?.takeIf { it.isNotEmpty() }
    }

    /** Rate as a signed percentage: 1.2 gives "+20%", 0.8 gives "-20%". */
    fun ssml(text: String, shortName: String, speed: Float): String {
        // Float error is absorbed by rounding: 0.8f gives -19.99…, which rounds to -20, so the
        // rate is "-20%". A speed of exactly 1.0 gives "+0%".
        val percent = Math.round((speed - 1f) * 100f)
        val rate = (if (percent >= 0) "+" else "") + percent + "%"
        return "<speak version='1.0' xmlns='http://www.w3.org/2001/10/synthesis' xml:lang='zh-CN'>" +
            "<voice name='" + shortName + "'><prosody pitch='+0Hz' rate='" + rate + "' volume='+0%'>" +
            escapeXml(text) + "</prosody></voice></speak>"
    }

    /**
     * The ampersand must be replaced first, or the entities added afterwards would be escaped a
     * second time. For example, "a<b" becomes "a&lt;b", not "a&amp;lt;b".
     */
    fun escapeXml(text: String): String =
        text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("'", "&apos;").replace("\"", "&quot;")

    /** JavaScript Date.toString() style timestamp in UTC, as the browser sends it. */
    fun timestamp(): String {
        // A new formatter is made on each call because SimpleDateFormat must not be shared across
        // threads. Locale.US keeps the day and month names in English.
        val format = SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss 'GMT+0000 (Coordinated Universal Time)'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date())
    }

    /**
     * Uppercase hex SHA-256 of (Windows file-time ticks rounded down to 5 minutes + client token).
     */
    fun secMsGec(): String {
        // Adding this offset moves Unix seconds onto the Windows file-time epoch.
        var seconds = System.currentTimeMillis() / 1000L + 11644473600L
        // This rounds down to a multiple of 300, so 1000 becomes 900. The hash therefore stays the
        // same within each five-minute window.
        seconds -= seconds % 300L
        // File time counts 100-nanosecond units, so there are ten million ticks per second.
        val ticks = seconds * 10_000_000L
        val digest = MessageDigest.getInstance("SHA-256")
            .digest((ticks.toString() + TRUSTED_CLIENT_TOKEN).toByteArray(Charsets.US_ASCII))
        return digest.joinToString("") { "%02X".format(it) }
    }

    /** Raw little-endian 16-bit PCM (audio frames whose Content-Type is not audio/mpeg). */
    fun pcmFromBytes(bytes: ByteArray): ShortArray {
        // An odd trailing byte is dropped: 5 bytes give 2 samples.
        val out = ShortArray(bytes.size / 2)
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(out)
        return out
    }

    /** Decodes MP3 bytes in memory with MediaExtractor and MediaCodec; stereo is mixed down to mono. */
    fun decodeMp3(bytes: ByteArray): ShortArray? {
        val extractor = MediaExtractor()
        var codec: MediaCodec? = null
        try {
            extractor.setDataSource(ByteArrayMediaDataSource(bytes))
            // The first track whose MIME type starts with "audio/" is chosen. If there is none,
            // null is returned and the finally block still releases the extractor.
            val track = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: return null
            extractor.selectTrack(track)
            val format = extractor.getTrackFormat(track)
            // This is the track's channel count. It is replaced if the decoder reports a new
            // output format.
            var channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            val decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            codec = decoder
            decoder.configure(format, null, null, 0)
            decoder.start()
            val pcm = ByteArrayOutputStream()
            val info = MediaCodec.BufferInfo()
            var inputDone = false
            var outputDone = false
            // Each pass feeds at most one input buffer and drains at most one output buffer, each
            // with a 10 ms wait. The loop ends only when an output buffer carries the
            // end-of-stream flag.
            while (!outputDone) {
                if (!inputDone) {
                    val inIndex = decoder.dequeueInputBuffer(10_000L)
                    if (inIndex >= 0) {
                        val buffer = decoder.getInputBuffer(inIndex)!!
                        val size = extractor.readSampleData(buffer, 0)
                        // A negative size means the extractor is exhausted. An empty buffer
                        // flagged end-of-stream lets the decoder flush and then signal the end on
                        // its output side.
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }
                val outIndex = decoder.dequeueOutputBuffer(info, 10_000L)
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    channels = decoder.outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                } else if (outIndex >= 0) {
                    val buffer = decoder.getOutputBuffer(outIndex)!!
                    // The chunk is copied from info.offset before the buffer goes back to the
                    // codec, since the codec may reuse it.
                    val chunk = ByteArray(info.size)
                    buffer.position(info.offset)
                    buffer.get(chunk, 0, info.size)
                    pcm.write(chunk)
                    decoder.releaseOutputBuffer(outIndex, false)
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) outputDone = true
                }
            }
            val samples = pcmFromBytes(pcm.toByteArray())
            if (channels <= 1) return samples
            // Interleaved frames are averaged in an Int, so they cannot overflow. Stereo 100 and
            // -51 gives 49/2 = 24, truncated toward zero. A trailing partial frame is dropped.
            return ShortArray(samples.size / channels) { i ->
                var sum = 0
                for (c in 0 until channels) sum += samples[i * channels + c]
                (sum / channels).toShort()
            }
        } finally {
            // Each cleanup step is wrapped on its own, so a failing stop, such as on a codec that
            // never started, cannot skip release. codec is still null if setup failed before the
            // decoder was created.
            runCatching { codec?.stop() }
            runCatching { codec?.release() }
            runCatching { extractor.release() }
        }
    }
}
