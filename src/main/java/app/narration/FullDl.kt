/*
 * Holds whole-pack progress counted in books, plus a status label and a finished flag;
 * PackDownloadState is an alias for it.
 */
package app.narration

/** 整本下载进度（按卷计数） */
data class FullDl(val packName: String, val doneBooks: Int, val totalBooks: Int, val currentLabel: String, val finished: Boolean)

typealias PackDownloadState = FullDl
