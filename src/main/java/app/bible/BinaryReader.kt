/*
 * Reads a byte array in order through a single cursor: a four-byte tag and version byte, then
 * unsigned bytes, varints and length-prefixed UTF-8 strings. Each read fails with
 * IllegalStateException rather than running past the end, and checkEnd confirms that every byte
 * was consumed.
 */
package app.bible

/**
 * 二进制流读取器，头部格式：magic(4) + version(u8)，版本须为 1。
 */
class BinaryReader(private val bytes: ByteArray) {
    private var pos: Int = 0

    fun checkEnd() = check(pos == bytes.size) { "二进制流末尾存在未读取字节: pos=$pos, size=${bytes.size}" }

    fun readMagic(magic: String) {
        require(magic.length == 4) { "魔数必须为 4 字节 ASCII: $magic" }
        // Five bytes are needed here: the four tag bytes plus the version byte.
        check(pos + 5 <= bytes.size) { "二进制资产头部不完整: size=${bytes.size}" }
        for (index in 0..3) check(bytes[pos + index].toInt() == magic[index].code) { "二进制资产魔数不匹配，期望=$magic" }
        pos += 4
        val version = readUnsignedByte()
        check(version == 1) { "不支持的二进制资产格式版本: $version (期望 1)" }
    }

    /**
     * Base-128 with the low seven bits first and the high bit meaning more bytes follow. For
     * example, 0xAC 0x02 gives 44 + 2×128 = 300, and a sixth byte with the high bit set fails.
     */
    fun readVarint(): Int {
        var value = 0
        var s = 0
        do {
            val b = readUnsignedByte()
            value = value or ((b and 0x7f) shl s)
            if ((b and 0x80) == 0) return value
            s += 7
        } while (s <= 35)
        throw IllegalStateException("非法 varint 长度")
    }

    fun readUnsignedByte(): Int {
        check(pos < bytes.size) { "二进制流提前截断 (u8)" }
        return bytes[pos++].toInt() and 0xff
    }

    fun readString(): String {
        // The length is a byte count, not a character count.
        val len = readVarint()
        if (len == 0) return ""
        check(pos + len <= bytes.size) { "二进制流字符串截断: pos=$pos, len=$len, size=${bytes.size}" }
        return String(bytes, pos, len, Charsets.UTF_8).also { pos += len }
    }
}
