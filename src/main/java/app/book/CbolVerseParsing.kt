package app.book

data class CbolVerseParsing(
    val bookSn: Int,
    val chapter: Int,
    val verseSn: Int,
    val isOldTestament: Boolean,
    val clauses: ArrayList<CbolAlignedClause>,
    val words: ArrayList<ParseWord>,
    val noteMessage: String?
)
