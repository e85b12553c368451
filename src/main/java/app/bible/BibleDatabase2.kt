/*
 * Serves verse text from a bundled KJV SQLite database that is copied out of the app assets into
 * filesDir on first use. openDatabase is the single entry point: it checks the file size and a
 * version marker, runs installDatabase when needed (copy to a temp file, build indexes, swap in
 * through replaceFile), then caches one read-only handle that every query shares. loadChapter,
 * loadChapterCn and getVerseText all go through it, and return empty results while appContext is
 * unset. Chinese text passes through convertBrackets before it is returned.
 */
package app.bible

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.File

/**
 * KJV 数据库访问层。
 *
 * 数据库缺失或不完整时先安装 kjv_v2.db 到应用目录，之后以只读方式单例打开 SQLiteDatabase，避免重复打开。
 */
object BibleDatabase2 {

    /**
     * Cached handle and the path it was opened from; both are written only under lock and read
     * without it on the fast path.
     */
    @Volatile private var database: SQLiteDatabase? = null
    @Volatile private var databasePath: String? = null
    /**
     * Must be assigned before any query; while it is null, openDatabase returns null and the load
     * methods return empty results.
     */
    @Volatile var appContext: Context? = null
    private val lock = Any()

    // 括号「」『』→ 英文引号 “” ‘’ 的转换映射
    private val bracketToQuote = mapOf(
        '「' to '“',
        '」' to '”',
        '『' to '‘',
        '』' to '’',
    )
    // 英文引号 → 括号的反向映射
    internal val quoteToBracket = mapOf(
        '“' to '「',
        '”' to '」',
        '‘' to '『',
        '’' to '』',
    )

    fun loadChapter(
        volume: Int,
        chapter: Int,
    ): Map<Int, String> {
        // Rows are keyed by VerseSN, so a repeated verse number keeps the last row read; a null
        // Lection is stored as an empty string.
        val db = openDatabase() ?: return emptyMap()
        val result = HashMap<Int, String>()
        val cursor = db.rawQuery(
            "SELECT VerseSN, Lection FROM Bible WHERE VolumeSN=? AND ChapterSN=?",
            arrayOf(volume.toString(), chapter.toString()),
        )
        cursor.use {
            while (it.moveToNext()) {
                val verse = it.getInt(0)
                val text = it.getString(1) ?: ""
                result[verse] = text
            }
        }
        return result
    }

    fun loadChapterCn(
        volume: Int,
        chapter: Int,
    ): Map<Int, String> {
        val db = openDatabase() ?: return emptyMap()
        val result = HashMap<Int, String>()
        val cursor = db.rawQuery(
            "SELECT VerseSN, Lection FROM BibleCn WHERE VolumeSN=? AND ChapterSN=?",
            arrayOf(volume.toString(), chapter.toString()),
        )
        cursor.use {
            while (it.moveToNext()) {
                val verse = it.getInt(0)
                val text = convertBrackets(it.getString(1) ?: "")
                result[verse] = text
            }
        }
        return result
    }

    /**
     * 将括号 「」『』 转换为英文引号 “”‘’；不含这些括号时原样返回。
     */
    fun convertBrackets(text: String): String {
        if (text.isEmpty()) return text
        // When no bracket is present the same instance is returned and nothing is allocated;
        // otherwise each bracket is mapped, so 「a」 becomes “a”.
        if (text.none { it == '「' || it == '」' || it == '『' || it == '』' }) return text
        val builder = StringBuilder(text.length)
        for (ch in text) builder.append(bracketToQuote[ch] ?: ch)
        return builder.toString()
    }

    // 删除旧版本标记文件与旧数据库
    private fun deleteLegacyFiles(filesDir: File) {
        // Removes the markers kjv_v2.db.v1 through v4 (the range stops before 5, the current
        // marker) and the older kjv.db; failures are ignored.
        for (v in 1 until 5) runCatching { File(filesDir, "kjv_v2.db.v$v").delete() }
        runCatching { File(filesDir, "kjv.db").delete() }
    }

    /**
     * Deletes any SQLite journal, WAL or shared-memory file named after the given database, so
     * none sits beside a file that is about to be written or renamed.
     */
    private fun deleteSidecarFiles(database: File) {
        val parent = database.parentFile ?: return
        listOf("-journal", "-wal", "-shm").forEach { suffix ->
            val sidecar = File(parent, database.name + suffix)
            if (sidecar.exists()) {
                runCatching { sidecar.delete() }
            }
        }
    }

    fun openDatabase(): SQLiteDatabase? {
        val ctx = appContext ?: return null
        val dbPath = File(ctx.filesDir, "kjv_v2.db").absolutePath
        val current = database
        // Lock-free fast path; the same test is repeated inside synchronized, so two threads that
        // both miss still install and open only once.
        if (current != null && current.isOpen && databasePath == dbPath) return current
        return synchronized(lock) {
            val opened = database
            if (opened != null && opened.isOpen && databasePath == dbPath) {
                opened
            } else {
                if (opened != null && !opened.isOpen) { database = null; databasePath = null }
                val dbFile = File(ctx.filesDir, "kjv_v2.db")
                val markerFile = File(ctx.filesDir, "kjv_v2.db.v5")
                // 数据库缺失、小于 8000000 字节或版本标记不存在时重新安装
                val needsInstall = !(dbFile.exists() && dbFile.length() >= 8_000_000L && markerFile.exists())
                // The marker is written only after the new file is in place, so an install
                // interrupted earlier is repeated on the next call.
                if (needsInstall) {
                    installDatabase(dbFile, markerFile) {
                        ctx.assets.open("kjv_v2.db")
                    }
                    // Legacy files are removed only once installDatabase returns without throwing;
                    // an exception from it or from the open below propagates to the caller.
                    deleteLegacyFiles(ctx.filesDir)
                }
                val newDb = SQLiteDatabase.openDatabase(
                    dbFile.absolutePath,
                    null,
                    SQLiteDatabase.OPEN_READONLY,
                )
                database = newDb
                databasePath = dbPath
                newDb
            }
        }
    }

    private fun installDatabase(
        target: File,
        versionMarker: File,
        openInput: () -> java.io.InputStream,
    ) {
        val dir = target.parentFile ?: error("无法解析 KJV 数据库目录: ${target.absolutePath}")
        if (!dir.exists()) dir.mkdirs()
        val temp = File(dir, target.name + ".tmp")
        val backup = File(dir, target.name + ".bak")
        var replaced = false
        try {
            deleteSidecarFiles(temp)
            if (temp.exists()) temp.delete()
            openInput().use { input ->
                temp.outputStream().use { output ->
                    input.copyTo(output, DEFAULT_BUFFER_SIZE * 8)
                    output.flush()
                    // fsync before the rename so the copied bytes reach disk first; a sync failure
                    // is ignored.
                    runCatching { output.fd.sync() }
                }
            }
            // Rejects a truncated copy with IllegalStateException, using the same 8,000,000-byte
            // floor that openDatabase applies when deciding to reinstall.
            check(temp.isFile && temp.length() >= 8_000_000L) {
                "KJV 数据库解压大小不合规: actual=${temp.length()}, required>=8000000"
            }
            // Indexes are built on the temp copy opened read-write, so the live file is never
            // changed in place; the journal this leaves is removed next.
            buildCompositeIndexes(temp)
            deleteSidecarFiles(temp)
            replaceFile(temp, target, backup)
            replaced = true
            versionMarker.writeText("ok")
            if (backup.exists()) runCatching { backup.delete() }
        } catch (t: Throwable) {
            // Before the swap the partial temp file is removed; in every case the error is
            // rethrown, and the marker is left unwritten.
            if (!replaced) {
                runCatching { if (temp.exists()) temp.delete() }
                deleteSidecarFiles(temp)
            }
            if (replaced && backup.exists()) runCatching { backup.delete() }
            throw t
        }
    }

    /**
     * 为 Bible、BibleCn 两表建立 (VolumeSN, ChapterSN, VerseSN) 复合索引。
     */
    private fun buildCompositeIndexes(dbFile: File) {
        val db = SQLiteDatabase.openDatabase(dbFile.absolutePath, null, SQLiteDatabase.OPEN_READWRITE)
        try {
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_bible_volume_chapter_verse ON Bible(VolumeSN, ChapterSN, VerseSN)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_biblecn_volume_chapter_verse ON BibleCn(VolumeSN, ChapterSN, VerseSN)")
        } finally {
            db.close()
        }
    }

    /**
     * Tries a plain rename first; otherwise moves the current target aside to backup, renames or
     * copies source over it, and on failure moves the backup back before rethrowing.
     */
    private fun replaceFile(source: File, target: File, backup: File) {
        if (backup.exists() && target.exists()) runCatching { backup.delete() }
        if (source.renameTo(target)) return
        var hadOldTarget = false
        if (target.exists()) {
            hadOldTarget = true
            if (backup.exists()) backup.delete()
            // If the old file cannot be moved aside, replacement stops here with the target
            // untouched.
            if (!target.renameTo(backup)) error("无法备份旧版 KJV 数据库，放弃替换: ${target.absolutePath}")
        }
        try {
            if (!source.renameTo(target)) {
                // Copy fallback for when rename fails, for example across file systems; the source
                // is then deleted best-effort.
                source.copyTo(target, overwrite = true)
                runCatching { source.delete() }
            }
        } catch (t: Throwable) {
            if (hadOldTarget && backup.exists()) {
                runCatching {
                    if (target.exists()) target.delete()
                    backup.renameTo(target)
                }
            }
            throw t
        }
        if (hadOldTarget && backup.exists()) runCatching { backup.delete() }
    }

    /**
     * 查询指定经节的中文经文（BibleCn），不存在时返回 null。
     */
    fun getVerseText(volume: Int, chapter: Int, verse: Int): String? {
        // Only the first matching row is read; null text becomes an empty string before bracket
        // conversion.
        val db = openDatabase() ?: return null
        db.rawQuery(
            "SELECT Lection FROM BibleCn WHERE VolumeSN=? AND ChapterSN=? AND VerseSN=?",
            arrayOf(volume.toString(), chapter.toString(), verse.toString()),
            ).use { cursor ->
                if (cursor.moveToFirst()) return convertBrackets(cursor.getString(0) ?: "")
                return null
            }
    }
}
