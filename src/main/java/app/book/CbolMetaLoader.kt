/*
 * Loads the book's source and date metadata once and caches it in BookRepository.currentBook,
 * using double-checked locking on BookRepository.bookLock. It reads an asset JSON file when an app
 * context exists. Each field, or the whole record if reading fails, falls back to
 * BookRepository.libraryInfo.
 */
package app.book

import org.json.JSONObject

class CbolMetaLoader {
    fun load(): CbolMetaInfo {
        var meta = BookRepository.currentBook
        // The fast path skips the lock once a value has been cached.
        if (meta != null) return meta
        val derivedMeta: CbolMetaInfo
        synchronized(BookRepository.bookLock) {
            // Checks again under the lock, because another thread may have stored the value while
            // this one waited.
            meta = BookRepository.currentBook
            if (meta != null) return meta
            val appCtx = BookRepository.appContext
            if (appCtx == null) {
                // Without a context the fallback is returned but not cached, so a later call after
                // the context is set still reads the asset.
                derivedMeta = BookRepository.libraryInfo
            } else {
                // Any failure while opening or parsing the asset yields libraryInfo, and that
                // fallback is cached like a parsed result.
                derivedMeta = runCatching {
                    val json = JSONObject(
                        appCtx.assets.open("cbol/meta.json").bufferedReader().use { it.readText() }
                    )
                    val sourceName = json.optString("sourceName").ifBlank {
                        BookRepository.libraryInfo.sourceName
                    }
                    // The date fields prefer the "...UpdatedDate" key, then the "...Version" key,
                    // then the library value; optString gives "" for missing keys, so ifBlank
                    // covers absent and empty values.
                    val derivedCbolDate = json.optString("cbolUpdatedDate")
                        .ifBlank { json.optString("cbolVersion") }
                        .ifBlank { BookRepository.libraryInfo.cbolUpdatedDate }
                    val parsingUpdatedDate = json.optString("parsingUpdatedDate")
                        .ifBlank { json.optString("parsingVersion") }
                        .ifBlank { BookRepository.libraryInfo.parsingUpdatedDate }
                    CbolMetaInfo(
                        sourceName = sourceName, cbolUpdatedDate = derivedCbolDate,
                        parsingUpdatedDate = parsingUpdatedDate
                    )
                }.getOrNull() ?: BookRepository.libraryInfo
                BookRepository.currentBook = derivedMeta
            }
        }
        return derivedMeta
    }
}
