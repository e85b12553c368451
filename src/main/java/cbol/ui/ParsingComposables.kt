package cbol.ui

import android.content.Context
import java.io.ByteArrayOutputStream
import org.tukaani.xz.XZInputStream

/**
 * Reads an xz-compressed asset whole and returns its decompressed bytes. [maxSize] is the size the
 * data is expected to stay within; it only sizes the buffer, larger data still reads in full.
 */
fun Context.readXzAsset(path: String, maxSize: Int): ByteArray =
    XZInputStream(assets.open(path).buffered(16384)).use { input ->
        ByteArrayOutputStream(maxSize).also { out -> input.copyTo(out, 8192) }.toByteArray()
    }
