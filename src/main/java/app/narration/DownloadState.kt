/*
 * Models download status as a sealed hierarchy. Downloading carries done/total counts and a label,
 * and Error carries a message. IdleState and DoneState are singleton objects, and the typealiases
 * give shorter names.
 */
package app.narration

/** 下载状态 */
sealed class DownloadState {
    /** 下载进行中 (done/total) */
    data class Downloading(val done: Int, val total: Int, val currentLabel: String) : DownloadState()

    /** 下载出错 */
    data class Error(val message: String) : DownloadState()
}

/** 未下载 / 已取消 */
object IdleState : DownloadState()

/** 已下载完成 */
object DoneState : DownloadState()

typealias DownloadingState = DownloadState.Downloading
typealias DownloadError = DownloadState.Error
