/*
 * Acts as a no-argument callback whose result depends on kind: 0 yields a decompressing XZ stream
 * over a bundled asset, and any other value restarts the region probe and yields Unit.
 */
package app.bible

import android.content.Context
import java.io.BufferedInputStream
import org.tukaani.xz.SingleXZInputStream

internal class BibleAssetLoader(
    private val context: Context,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                // A 16 KiB buffer sits under the decoder, and the 8192 argument caps the decoder's
                // memory at 8192 KiB.
                val stream = BufferedInputStream(context.assets.open("kjv_v2.dbx"), 16384)
                try {
                    return SingleXZInputStream(stream, 8192)
                } catch (e: Throwable) {
                    // 解压流创建失败时关闭底层流，保留原异常
                    runCatching { stream.close() }
                    throw e
                }
            }

            else -> {
                // The application context is passed on so the probe does not hold onto a
                // shorter-lived caller context.
                val context = context.applicationContext
                RegionDetector.probeCounter.incrementAndGet()
                RegionDetector.probing.set(false)
                RegionDetector.startProbe(context, force = true)
                return Unit
            }
        }
    }
}
