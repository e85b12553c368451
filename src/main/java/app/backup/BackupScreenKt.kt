/*
 * Shows the backup screen: exporting writes JSON to a document the user creates, while an opened
 * file is held in pendingRestoreUri until the user confirms in a dialog. Reader font size, line
 * spacing and margin are kept in Compose states that are shared by the settings panel and the
 * restore dialog, so a restore can refresh them. The status helpers share one job slot, which lets
 * a new status cancel a pending clear timer.
 */
package app.backup

import app.bible.AppSettings
import app.bible.BookmarkStore
import app.bible.ReadChapterStore
import app.optical.LocalColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import android.net.Uri
import android.os.Build
import kotlin.math.roundToInt

@Composable
fun BackupScreen(onBack: () -> Unit) {
    // Reading these values during composition subscribes the screen to them. A change to settings,
    // bookmarks or read chapters then recomposes it, even though the values are unused here.
    AppSettings.changeCounter.value
    BookmarkStore.state.value
    ReadChapterStore.state.value

    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val colors = LocalColors.current

    // ── 业务状态变量 ──
    val pendingJob = remember { mutableStateOf<Job?>(null) }
    val statusMsg = remember { mutableStateOf<BackupStatus?>(null) }
    val statusVersion = remember { mutableIntStateOf(0) }
    val pendingRestoreUri = remember { mutableStateOf<Uri?>(null) }
    val settingsRefresh = remember { mutableIntStateOf(0) }
    val fontSizeState = remember { mutableFloatStateOf(AppSettings.getFontSize()) }
    // Snaps the stored spacing to one decimal within -0.1..1.0. For example, 1.26 gives 13, which
    // is clamped to 10 and yields 1.0, and 0.34 yields 0.3.
    val lineSpacingState = remember { mutableFloatStateOf(
        ((AppSettings.getLineSpacing() * 10f).roundToInt().coerceIn(-1, 10) / 10f)
    ) }
    val readMarginDpState = remember { mutableFloatStateOf(AppSettings.getReadMarginDp().toFloat()) }
    val restoreRefreshTrigger = remember { mutableIntStateOf(0) }
    // Reading the trigger here makes each increment after a restore recompose the whole screen.
    restoreRefreshTrigger.intValue

    // Computed once per context. Any failure yields an empty string, and so does a null
    // versionName.
    val appVersion = remember(context) {
        try {
            val pkgInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    android.content.pm.PackageManager.PackageInfoFlags.of(0),
                )
            } else {
                context.packageManager.getPackageInfo(context.packageName, 0)
            }
            pkgInfo.versionName ?: ""
        } catch (_: Throwable) { "" }
    }

    // 备份导出
    val exportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json"),
    ) { uri ->
        if (uri != null) scope.launch { exportBackupAction(context, uri) }
    }

    // 备份导入
    val importLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(),
    ) { uri ->
        if (uri != null) pendingRestoreUri.value = uri
    }

    // Keyed on Unit, so it starts once when the screen enters composition and is cancelled when
    // the screen leaves.
    LaunchedEffect(Unit) {
        watchLineSpacing(lineSpacingState)
    }

    CompositionLocalProvider(LocalColors provides colors) {
        BackupSettingsPanel(
            tokens = colors,
            title = appVersion,
            scope = scope,
            context = context,
            onAction = onBack,
            exportLauncher = exportLauncher,
            importLauncher = importLauncher,
            fontScale = fontSizeState,
            fontSizeState = statusMsg,
            themeIndex = statusVersion,
            showDialog = @Suppress("UNCHECKED_CAST") (pendingJob as MutableState<Any?>),
            lineSpacing = lineSpacingState,
            pageMargin = readMarginDpState,
            fontIndex = settingsRefresh,
            colorIndex = restoreRefreshTrigger
        )
    }

    // The confirmation dialog exists only while a picked file is pending, and dismissing it clears
    // the URI, which removes the dialog.
    val fileUri = pendingRestoreUri.value
    if (fileUri != null) {
        AlertDialog(
            onDismissRequest = { pendingRestoreUri.value = null },
            confirmButton = {
                BackupRestoreContent(
                    pendingRestoreUri = pendingRestoreUri, fontSizeState = fontSizeState,
                    lineSpacingState = lineSpacingState, readMarginDpState = readMarginDpState, restoreRefreshTrigger = restoreRefreshTrigger,
                    context = context, fileUri = fileUri, scope = scope)
            },
            dismissButton = { RestoreCancelButton(pendingRestoreUri) },
            title = { RestoreDialogTitle() },
            text = { RestoreDialogText() },
        )
    }
}

/**
 * Cancels a pending clear timer so it cannot wipe the new status. It then bumps the counter so
 * observers recompose even when the new status equals the old one, which a plain state write would
 * not signal.
 */
fun cancelAndSetResult(job: MutableState<Job?>, statusMsg: MutableState<BackupStatus?>, refreshTrigger: MutableIntState, status: BackupStatus) {
    job.value?.cancel()
    job.value = null
    statusMsg.value = status
    refreshTrigger.intValue++
}

/**
 * Keeps at most one clear timer: the previous job is cancelled, and the new one is stored so
 * cancelAndSetResult can stop it before it nulls the status.
 */
fun startClearTimer(scope: CoroutineScope, job: MutableState<Job?>, statusMsg: MutableState<BackupStatus?>) {
    job.value?.cancel()
    val newJob = scope.launch {
        clearStatusAction(statusMsg)
    }
    job.value = newJob
}

fun formatDuration(ms: Long): String {
    // One second or more is shown in seconds with one decimal, so 1530 becomes "1.5s". Shorter
    // durations stay in milliseconds, so 999 becomes "999ms".
    if (ms >= 1000) { val s = ms / 1000f; return "%.1fs".format(s) }
    return "${ms}ms"
}
