package app.bible2.selection

import app.bible2.ShareVerseItem

/** The selected verses in Bible order (book, chapter, verse) when [canonical], else as picked. */
fun sortedForShare(items: List<ShareVerseItem>, canonical: Boolean): List<ShareVerseItem> =
    if (canonical) items.sortedWith(compareBy({ it.bookSn }, { it.chapter }, { it.verseSn })) else items
