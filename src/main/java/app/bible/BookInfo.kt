package app.bible

/**
 * 书籍元数据。
 * @property sn       卷索引（从 1 开始）
 * @property chapterCount 章节数
 * @property isNewTestament 是否新约（true = 新约, false = 旧约）
 * @property shortName    短名
 * @property fullName     全名
 */
data class BookInfo(
    val sn: Int,
    val chapterCount: Int,
    val isNewTestament: Boolean,
    val shortName: String,
    val fullName: String,
)
