package app.book

// The records BookRepository and the CBOL loaders build, with the fields they read.

/** One word of a verse's interlinear: its id and text, and its indices into the parsing lexicon. */
class Segment(val wordId: Int, val text: String, val entryIndex: Int, val radicalIndex: Int, val referenceIndex: Int)

/** A verse's interlinear: original-language lines, their Chinese lines, a note and the words. */
class Heading(val texts: Array<String>, val translations: Array<String>, val note: String, val words: Array<Segment>)

/** The parsing lexicon: analyses, entries (Strong's code, origin, gloss) and remarks, by index. */
class BookListing(
    val radicalNames: Array<String>,
    val levels: Array<String>,
    val pinyins: Array<String>,
    val englishes: Array<String>,
    val extras: Array<String>,
)

/** One piece of a verse's CBOL paragraph as SenseParser returns it: text, a Strong's tag or a morphology code. */
sealed interface DictionaryItem

data class MarkType(val text: String) : DictionaryItem

data class UntranslatedTag(
    val displayText: String,
    val rawCode: String?,
    val paddedCode: String,
    val isUntranslated: Boolean,
    val index: Int,
) : DictionaryItem

data class MorphTag(val displayText: String, val rawCode: String?, val paddedCode: String, val index: Int) : DictionaryItem
