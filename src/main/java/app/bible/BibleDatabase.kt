/*
 * Holds a shared SQLite handle and book list, and reads book metadata, chapters and single verses
 * from that handle, along with chapter-to-chapter navigation. Each loader returns an empty list or
 * null while database is unset, so database must be assigned first. The lookup and navigation
 * methods read only books, which loadBooks does not assign itself.
 */
package app.bible

import android.database.sqlite.SQLiteDatabase

/**
 * 圣经数据加载 Object，管理 SQLite 数据库、书籍缓存和经文读取。
 */
object BibleDatabase {
    @Volatile
    @JvmField
    var database: SQLiteDatabase? = null

    @Volatile
    @JvmField
    var books: List<BookInfo> = emptyList()

    @Volatile
    var bookCache: List<Pair<Int, Int>> = emptyList()

    /**
     * Falls back to the first loaded book, and builds a placeholder only when books is empty. For
     * example, volumeSN 70 then gives sn 66, a fullName naming 70, and isNewTestament true.
     */
    @JvmStatic
    fun getBookOrDefault(volumeSN: Int): BookInfo =
        findBook(volumeSN) ?: books.firstOrNull() ?: BookInfo(
            sn = volumeSN.coerceIn(1, 66),
            chapterCount = 1,
            shortName = volumeSN.toString(),
            fullName = "第${volumeSN}卷",
            isNewTestament = volumeSN >= 40,
        )

    @JvmStatic
    fun findBook(volumeSN: Int): BookInfo? = books.find { it.sn == volumeSN }

    /**
     * 从数据库加载书籍元数据。
     * 查询 BibleID 表，返回所有书籍（SN、章节数、新约/旧约、缩写名、全称）。
     */
    fun loadBooks(): ArrayList<BookInfo> {
        val list = ArrayList<BookInfo>()
        val db = database ?: return list
        db.rawQuery(
            "SELECT SN, ChapterNumber, NewOrOld, ShortName, FullName FROM BibleID ORDER BY SN",
            null,
        )?.use {
            while (it.moveToNext()) {
                // Columns are read by position: NewOrOld equal to 1 marks the New Testament and
                // any other value the Old, and null names become empty strings.
                list.add(BookInfo(it.getInt(0), it.getInt(1), it.getInt(2) == 1, it.getString(3) ?: "", it.getString(4) ?: ""))
            }
        }
        return list
    }

    /** 转义 SQL LIKE 通配符 */
    fun escapeLike(raw: String): String = raw.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")

    /**
     * 从数据库加载指定章节的所有经文。
     * 查询 Bible 表，按 VerseSN 排序返回章节内每节经文。
     */
    @JvmStatic
    fun loadVerses(volumeSN: Int, chapterSN: Int): ArrayList<Verse> {
        val list = ArrayList<Verse>()
        val db = database ?: return list
        db.rawQuery(
            "SELECT VerseSN, Lection FROM Bible WHERE VolumeSN=? AND ChapterSN=? ORDER BY VerseSN",
            arrayOf(volumeSN.toString(), chapterSN.toString()),
        )?.use { while (it.moveToNext()) list.add(Verse(it.getInt(0), it.getString(1) ?: "")) }
        return list
    }

    /**
     * 从数据库加载单节的经文文本。
     * 通过卷号、章号、节号精确查询 Bible 表。
     */
    @JvmStatic
    fun loadVerseText(volumeSN: Int, chapterSN: Int, verseSN: Int): String? {
        val db = database ?: return null
        db.rawQuery(
            "SELECT Lection FROM Bible WHERE VolumeSN=? AND ChapterSN=? AND VerseSN=?",
            arrayOf(volumeSN.toString(), chapterSN.toString(), verseSN.toString()),
        )?.use { return if (it.moveToFirst()) it.getString(0) else null }
        // Reached only when rawQuery returns null, because an empty cursor already returns null
        // inside use.
        return null
    }

    /**
     * Moves forward within the book, then to chapter 1 of book sn + 1. For example, (1, 50) in a
     * 50-chapter book gives (2, 1), while the last book or an unknown volumeSN gives null.
     */
    fun nextChapter(volumeSN: Int, chapterSN: Int): Pair<Int, Int>? {
        val book = findBook(volumeSN) ?: return null
        return if (chapterSN < book.chapterCount) volumeSN to (chapterSN + 1)
            else books.find { it.sn == volumeSN + 1 }?.let { it.sn to 1 }
    }

    /**
     * Unlike nextChapter, this does not check volumeSN: (99, 5) gives (99, 4). Chapter 1 moves to
     * the last chapter of book volumeSN - 1, and (1, 1) gives null.
     */
    fun previousChapter(volumeSN: Int, chapterSN: Int): Pair<Int, Int>? =
        if (chapterSN > 1) volumeSN to (chapterSN - 1)
            else books.find { it.sn == volumeSN - 1 }?.let { it.sn to it.chapterCount }
}
