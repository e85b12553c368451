/*
 * Prepares the whole app once at process start, before any screen runs. It opens shared
 * preferences and migrates old keys in one batched edit, then fills UI state holders from the
 * stored settings. It makes sure a working read-only bible.db exists in filesDir, copying it from
 * assets when needed, and wires the application context into each singleton store. Annotation,
 * favorite and bookmark caches are loaded under locks on their owning objects, and the player
 * state is restored from saved playback fields. The KJV prewarm and widget warmup run on daemon
 * threads.
 */
package com.telrivia.bible

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import app.bible.AnnotationStore
import app.bible.AppSettings
import app.bible.AppStartup
import app.bible.BackgroundTask
import app.bible.BibleDatabase
import app.bible.BibleDatabase2
import app.bible.BookmarkStore
import app.bible.FavoriteStore
import app.bible.ListeningStats
import app.bible.PinyinIndex
import app.bible.ReadChapterStore
import app.bible.SearchHistory
import app.bible.TaskRunnable
import app.bible.ui.postStateUpdate
import app.bible.ui.writeTextAtomically
import app.book.BookRepository
import app.narration.AudioCache
import app.narration.ChapterFileFilter
import app.narration.NarrationDownloader
import app.optical.DarkModeHelper
import app.player.PlaybackState2
import app.player.PlayerController
import org.json.JSONObject
import java.io.File
import java.util.HashMap

class BibleApp : Application() {
    override fun onCreate() {
        super.onCreate()
        AppSettings.appContext = applicationContext ?: this
        AppSettings.sp = getSharedPreferences("telrivia_prefs", MODE_PRIVATE)
        // All preference migrations below share this one editor, and the changed flag records
        // whether any of them queued a write.
        val editor = AppSettings.sp.edit()
        var changed = false
        // line_spacing が未設定（初回インストール）なら 0.3 で初期化
        if (!AppSettings.sp.contains("line_spacing")) { editor.putFloat("line_spacing", 0.3f); changed = true }
        // 0.2→0.3 一括移行（既存ユーザーで一度だけ実施）。0.2 のままなら 0.3 に
        if (!AppSettings.sp.getBoolean("line_spacing_030", false)) {
            // The default 0.2 also matches when the key is missing, as on a first install where
            // 0.3 was just queued, so re-queuing 0.3 does no harm. An existing user with exactly
            // 0.2 moves to 0.3, while 0.25 is kept.
            if (AppSettings.sp.getFloat("line_spacing", 0.2f) == 0.2f) editor.putFloat("line_spacing", 0.3f)
            editor.putBoolean("line_spacing_030", true); changed = true
        }
        // show_tts を tts_override へ一度だけ移行してから移行フラグ
        if (!AppSettings.sp.getBoolean("tts_override_migrated_v1", false)) {
            val r = AppSettings.sp.getString("region_mode", "auto") ?: "auto"
            val sh = AppSettings.sp.getBoolean("show_tts", false)
            val set = AppSettings.sp.getBoolean("show_tts_set", false)
            // Maps the old region and show_tts pair to an override: cn with TTS shown gives on,
            // auto with an explicit false choice gives off, and intl with TTS shown gives auto.
            val ov = when {
                r == "cn" && sh -> "on"
                r == "intl" && !sh && set -> "off"
                r == "auto" && set -> if (sh) "on" else "off"
                else -> "auto" // intl 既定 等は固定しない（自動を維持）
            }
            editor.putString("tts_override", ov)
            editor.putBoolean("tts_override_migrated_v1", true); changed = true
        }
        // The editor is applied only when a migration queued something, so later launches write
        // nothing.
        if (changed) editor.apply()
        AppSettings.voiceIdState.postStateUpdate(AppSettings.getVoiceId())
        AppSettings.narrationPackState.postStateUpdate(
            AppSettings.sp.getString("narr_pack", "mandarin") ?: "mandarin"
        )
        // A stored size of 30 becomes 26 and 10 becomes 13.
        AppSettings.cbolFontSize.postStateUpdate(
            AppSettings.sp.getFloat("cbol_font_size", 16f).coerceIn(13f, 26f)
        )
        // テーマモード State を設定から同期
        DarkModeHelper.themeModeState.value = AppSettings.getThemeMode()
        // 開いている bible.db が使えなければ開き直す
        synchronized(BibleDatabase) {
            // A handle left over from earlier in the same process is reused only if a trivial
            // query on it still succeeds.
            var needsFreshCopy = BibleDatabase.database == null
            if (!needsFreshCopy) {
                val ok = runCatching { BibleDatabase.database!!.rawQuery("SELECT 1",null).use{} }.isSuccess
                if (!ok) needsFreshCopy = true
            }
            if (needsFreshCopy) {
                BibleDatabase.database?.runCatching { close() }
                BibleDatabase.database = null
                val wd = filesDir
                val targetFile = File(wd,"bible.db")
                val verFlag = File(wd,"bible.db.v3")
                // bible.db が無い・小さすぎる・v3 フラグが無い場合はアセットからコピーし直す
                if (!targetFile.exists() ||
                    targetFile.length() < 5_000_000 ||
                    !verFlag.exists()) {
                    // The copy goes to a temp file first, so a partly copied database is never
                    // left under the real name.
                    val tmp = File(wd,"bible.db.tmp")
                    assets.open("bible.db").use { inp ->
                        tmp.outputStream().use { out ->
                            inp.copyTo(out, 8192)
                            out.flush()
                            // A failed sync is ignored, and the copy still goes ahead.
                            runCatching { out.fd.sync() }
                        }
                    }

                    // (VolumeSN, ChapterSN, VerseSN) の検索用インデックスを作成
                    runCatching {
                        // The index is added while the copy is still writable, because the final
                        // file is opened read-only; if this step fails, the database is used
                        // without the index.
                        SQLiteDatabase.openDatabase(tmp.absolutePath,null,SQLiteDatabase.OPEN_READWRITE).use { t ->
                            t.execSQL("CREATE INDEX IF NOT EXISTS idx_bible_vcv ON Bible(VolumeSN, ChapterSN, VerseSN)")
                        }
                    }
                    // targetFile 削除 → rename → 失敗時はコピーで代替
                    if (targetFile.exists()) targetFile.delete()
                    // If the rename fails, the temp file is copied over the target and then
                    // deleted.
                    if (!tmp.renameTo(targetFile)) {
                        tmp.copyTo(targetFile, overwrite = true)
                        tmp.delete()
                    }
                    // 版フラグ(v1〜v3)を掃除してから v3 フラグを書き込む
                    for (i in 1..3) runCatching { File(wd, "bible.db.v$i").delete() }
                    // The flag is written only after the database is in place, so a launch
                    // interrupted before this point copies the database again.
                    writeTextAtomically(verFlag, "ok")
                }
                BibleDatabase.database = SQLiteDatabase.openDatabase(targetFile.absolutePath,null,SQLiteDatabase.OPEN_READONLY)
                BibleDatabase.books = BibleDatabase.loadBooks()
                // 全書の (書, 章) ペア一覧
                BibleDatabase.bookCache = BibleDatabase.books.flatMap { b -> (1..b.chapterCount).map { b.sn to it } }
            }
        }
        // KJV DB の事前読み込み
        BibleDatabase2.appContext = applicationContext
        // As a daemon thread, it does not keep the process alive.
        Thread(BackgroundTask(0), "kjv-db-prewarm").apply { isDaemon = true; start() }
        if (AppSettings.isPinyin()) {
            // Prewarm the index cache.
            PinyinIndex.prewarm(this)
        } else {
            // Without pinyin mode, only the context is set and no prewarm runs.
            PinyinIndex.appContext = applicationContext
        }
        // The CBOL study loaders read their assets through this context.
        BookRepository.appContext = applicationContext
        synchronized(AnnotationStore) {
            AnnotationStore.appContext = applicationContext
            // The caches are filled only when empty. Assignments happen one at a time, so a parse
            // error, such as a non-numeric key under books, leaves the caches after that point
            // unassigned.
            if (AnnotationStore.notesCache.isEmpty()) {
                runCatching {
                    val root = JSONObject(assets.open("annotations.json").bufferedReader().use { it.readText() })
                    val b = root.getJSONObject("books").let { o -> val m = HashMap<Int,String>(); o.keys().forEach { k -> m[k.toInt()] = o.getString(k) }; m }
                    AnnotationStore.notesCache = b
                    val c = root.getJSONObject("chapters").let { o -> val m = HashMap<String,String>(); o.keys().forEach { k -> m[k] = o.getString(k) }; m }
                    AnnotationStore.titlesCache = c
                    val v = root.getJSONObject("verses").let { o -> val m = HashMap<String,String>(); o.keys().forEach { k -> m[k] = o.getString(k) }; m }
                    AnnotationStore.referencesCache = v
                    val r = root.getJSONObject("refs").let { o -> val m = HashMap<String,List<String>>(); o.keys().forEach { k -> val ja = o.getJSONArray(k); val list = ArrayList<String>(); for(i in 0 until ja.length()) list.add(ja.getString(i)); m[k] = list }; m }
                    AnnotationStore.keysCache = r
                }
            }
        }
        // === FavoriteStore init ===
        synchronized(FavoriteStore) {
            // The voices directory is created before the favorites file inside it is resolved or
            // legacy files are purged.
            val d = File(filesDir, "voices").also { it.mkdirs() }
            FavoriteStore.favFile = File(d, "favorites.json")
            FavoriteStore.purgeLegacyFiles(this, d)
            FavoriteStore.favorites = FavoriteStore.loadFavorites()
        }
        // === BookmarkStore init ===
        synchronized(BookmarkStore) {
            BookmarkStore.file = File(filesDir, "marks.json")
            // The cache is cleared before migration, so the load below reads whatever the
            // migration wrote.
            BookmarkStore.cache = null
            BookmarkStore.migrateFromLegacy(this)
            BookmarkStore.cache = BookmarkStore.load()
        }
        // === SearchHistory init ===
        SearchHistory.load(this)
        ReadChapterStore.init(this)
        ListeningStats.init(this)
        // === AudioCache / NarrationDownloader init ===
        AudioCache.rootDir = File(filesDir, "audiocache").also { it.mkdirs() }
        NarrationDownloader.rootDir = File(filesDir, "narration").also { it.mkdirs() }
        // mandarin 配下の 40/41/50 のキャッシュを一度だけ削除
        // (.v3_panshi_fix フラグで以降は再実行しない)。
        val narrRoot = NarrationDownloader.rootDir
        val mandarinDir = File(narrRoot, "mandarin")
        val flag = File(narrRoot, ".v3_panshi_fix")
        // The flag is written after deletion, so an interrupted run repeats the deletion; a
        // missing mandarin directory makes listFiles return null and nothing is deleted.
        if (!flag.exists()) {
            for (ch in listOf(40, 41, 50)) {
                mandarinDir.listFiles(ChapterFileFilter(ch, 0))?.forEach { it.delete() }
            }
            flag.writeText("panshi-40-41-50")
        }
        PlayerController.appContext = applicationContext
        // プレーヤー State(=ミニプレーヤー)の復元
        val ps = runCatching { PlayerController.currentPlaySource() }.getOrElse { "narration" }
        val hasPlay = runCatching { AppSettings.hasPlayHistory() }.getOrElse { false } // 明示的な再生行為があるか
        val sessionEnded = runCatching { AppSettings.sp.getBoolean("play_session_ended", false) }.getOrElse { false } // 再生終了後は復元しない
        // Saved playback is restored, paused, only when the user has played something and the
        // session was not marked ended.
        PlayerController.stateFlow.value = if (hasPlay && !sessionEnded) {
            val pb = (runCatching { AppSettings.getPlayBook() }.getOrElse { 1 } ).coerceIn(1, 66)
            val pc = (runCatching { AppSettings.getPlayChapter() }.getOrElse { 1 } ).coerceAtLeast(1) // 章は 0 始まり不可
            val segs = runCatching { PlayerController.loadChapterVerses(pb, pc) }.getOrElse { emptyList() }
            // A saved verse of 30 with 25 segments becomes 25, and with no segments it becomes 1.
            val cv = (runCatching { AppSettings.getPlayVerse() }.getOrElse { 1 }).coerceIn(1, segs.size.coerceAtLeast(1))
            val dur = (runCatching { AppSettings.sp.getInt("play_dur_ms", 0) }.getOrElse { 0 }).coerceAtLeast(0)
            // When no duration is stored (0), the position is only kept non-negative.
            val pos = (runCatching { AppSettings.getPlayPosMs() }.getOrElse { 0 }).coerceIn(0, if (dur > 0) dur else Int.MAX_VALUE)
            val pack = runCatching { PlayerController.currentPack() }.getOrNull()
            val voice = runCatching { PlayerController.currentVoice() }.getOrNull()
            PlaybackState2(
                playing = false, active = true,
                book = pb, chapter = pc, verse = cv,
                segmentCount = segs.size, speed = runCatching { AppSettings.getSpeed() }.getOrElse { 1f },
                voiceName = if (ps == "narration") pack?.name.orEmpty() else voice?.name.orEmpty(),
                duration = dur, position = pos, usesMediaPlayer = ps == "narration",
                source = pack?.name ?: ""
            )
        } else {
            // 再生履歴なし: 読書中の章でボトムバーを表示
            PlaybackState2(
                active = false,
                book = runCatching { AppSettings.getReadBook() }.getOrElse { 1 },
                chapter = runCatching { AppSettings.getReadChapter() }.getOrElse { 1 },
                verse = 1, segmentCount = 0,
                speed = runCatching { AppSettings.getSpeed() }.getOrElse { 1f },
                usesMediaPlayer = ps == "narration"
            )
        }
        // Runs after the player state is set.
        AppStartup.init(this)
        // Pre-warm widget state on a background thread.
        Thread(TaskRunnable(13, this), "widget-warmup").apply {
            isDaemon = true
            start()
        }
    }
}
