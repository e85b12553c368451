/*
 * Stores and reads the app's user preferences through the single SharedPreferences held in sp,
 * which is lateinit and must be assigned before any getter or setter runs. Most setters compare
 * the new value with the stored one and return early when they are equal. Otherwise they write
 * with apply and call notifyChanged, which increments changeCounter on the main thread. Getters
 * that call awaitLoaded read that counter, so a Compose reader of them is invalidated by any later
 * notifyChanged. Voice and narration pack are also mirrored into their own Compose states, and the
 * version and serif setters refresh the widgets through appContext.
 */
package app.bible

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import com.telrivia.bible.widget.VerseWidgetProvider

/**
 * App preferences backed by SharedPreferences. Writes that affect the UI bump
 * [changeCounter]; getters that call [awaitLoaded] read it, so Compose readers
 * recompose after such a write.
 */
object AppSettings {
    /**
     * Assigned from outside this object; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sp: SharedPreferences

    /** Used to refresh the widgets after a change they display; skipped while null. */
    @SuppressLint("StaticFieldLeak")
    @Volatile var appContext: Context? = null

    /**
     * Its number means nothing by itself; notifyChanged adds one per change, and readers only care
     * that it changed.
     */
    val changeCounter = mutableStateOf(0) // signals to Compose
    val voiceIdState = mutableStateOf("") // mirrors voice_id for Compose
    val narrationPackState = mutableStateOf("") // mirrors narr_pack for Compose

    val cbolFontSize = mutableFloatStateOf(16f)

    /** Reads [changeCounter] so a Compose reader recomposes after any change. */
    fun awaitLoaded() {
        // Reading the state value inside a composition registers it as a dependency; the value
        // itself is discarded.
        changeCounter.value
    }

    /** One-time migration for users who already flipped the old boolean before enum shipped. */
    fun getThemeMode(): String {
        awaitLoaded()
        // The old boolean "night" key is used only while theme_mode was never stored: true gives
        // "dark", and false or absent gives "system". Nothing here writes theme_mode, so this
        // fallback repeats on every read until setThemeMode runs.
        return sp.getString("theme_mode", null)
            ?: if (sp.getBoolean("night", false)) "dark" else "system"
    }

    fun setThemeMode(v: String) {
        // Setting the same mode again is a no-op, so it triggers no recomposition.
        if (sp.getString("theme_mode", null) == v) return
        sp.edit().putString("theme_mode", v).apply(); notifyChanged()
    }

    /** Saves the reading plan, then notifies observers once. */
    @JvmStatic fun savePlan(pace: Int, start: String, done: Set<String>) {
        // The set is copied into a new HashSet before storing, so later changes to the caller's
        // set do not reach the editor.
        sp.edit()
            .putInt("plan_pace", pace)
            .putString("plan_start", start)
            .putStringSet("plan_done", HashSet(done))
            .apply()
        // Unlike the single-value setters, this notifies even when all three values are unchanged.
        notifyChanged()
    }

    @JvmStatic fun getBibleVersion(): String {
        awaitLoaded()
        return sp.getString("bible_version", "cuv") ?: "cuv"
    }

    fun setVoiceId(v: String) {
        // The write is skipped only when both the stored value and the mirror state already equal
        // v. A mirror that lags behind the store, such as voiceIdState still being "" after a
        // fresh start, is therefore brought back in sync.
        val sameStored = (sp.getString("voice_id", "") ?: "") == v
        if (sameStored && voiceIdState.value == v) return
        sp.edit().putString("voice_id", v).apply()
        // When called off the main thread, the mirror updates after the stored value, because
        // setOnMain posts the update.
        setOnMain(voiceIdState, v)
        notifyChanged()
    }

    fun setBibleVersion(v: String) {
        if ((sp.getString("bible_version", "cuv") ?: "cuv") == v) return
        sp.edit().putString("bible_version", v).apply()
        // The widget refresh below happens after the notify and is skipped while appContext is
        // null.
        notifyChanged()
        // widgets show scripture, so they follow the version switch
        appContext?.let { VerseWidgetProvider.full(it) }
    }

    /**
     * Remembers where playback stopped. A negative [posMs] or [durMs] keeps the
     * stored value for the same chapter and resets it to 0 for another chapter.
     */
    fun savePlayPosition(book: Int, chapter: Int, verse: Int, posMs: Int = -1, durMs: Int = -1) {
        // The defaults 43, 3 and 1 are returned until the first save; has_play_history separates a
        // real saved position from these defaults.
        val oldBook = sp.getInt("play_book", 43)
        val oldChapter = sp.getInt("play_chapter", 3)
        val oldVerse = sp.getInt("play_verse", 1)
        val oldPos = sp.getInt("play_pos_ms", 0)
        val oldDur = sp.getInt("play_dur_ms", 0)
        val hadHistory = sp.getBoolean("has_play_history", false)
        val chapterChanged = oldBook != book || oldChapter != chapter
        // Example: the store holds the same book and chapter with pos 5000, and posMs is omitted,
        // so pos stays 5000. With a different chapter and posMs omitted, pos becomes 0.
        val pos = if (posMs < 0) (if (chapterChanged) 0 else oldPos) else posMs
        val dur = if (durMs < 0) (if (chapterChanged) 0 else oldDur) else durMs
        // The first call always writes, even when it matches the defaults, because hadHistory is
        // false. No notifyChanged follows, so playback progress does not recompose readers.
        if (oldBook != book || oldChapter != chapter || oldVerse != verse ||
            oldPos != pos || oldDur != dur || !hadHistory
        ) {
            sp.edit()
                .putInt("play_book", book)
                .putInt("play_chapter", chapter)
                .putInt("play_verse", verse)
                .putInt("play_pos_ms", pos)
                .putInt("play_dur_ms", dur)
                .putBoolean("has_play_history", true)
                .apply()
        }
    }

    /** Stores the reading position; a verse of 0 carries no offset. */
    fun setReadPosition(book: Int, chapter: Int, verse: Int, offset: Int) {
        // A negative verse becomes 0. The offset is kept only for a positive verse and is floored
        // at 0, so verse 0 with offset 120 stores offset 0.
        val safeVerse = if (verse < 0) 0 else verse
        val safeOffset = if (safeVerse == 0 || offset < 0) 0 else offset
        // The write is skipped only when all four stored values already match the sanitized ones;
        // no notify follows either way.
        if (sp.getInt("read_book", 1) == book &&
            sp.getInt("read_chapter", 1) == chapter &&
            sp.getInt("read_verse", 0) == safeVerse &&
            sp.getInt("read_verse_offset", 0) == safeOffset
        ) return
        sp.edit()
            .putInt("read_book", book)
            .putInt("read_chapter", chapter)
            .putInt("read_verse", safeVerse)
            .putInt("read_verse_offset", safeOffset)
            .apply()
    }

    /**
     * Stores the TTS switch and, when [saveRegion] is set and [region] is not blank,
     * the detection result. Notifies when the region or the switch changed.
     */
    fun saveDetectedRegion(
        region: String?,
        ipCountry: String?,
        proxySplit: Boolean,
        everestOk: Int,
        ttsOk: Int,
        timestamp: Long,
        showTts: Boolean,
        saveRegion: Boolean
    ) {
        val oldRegion = sp.getString("detected_region", "") ?: ""
        val oldShowTts = sp.getBoolean("show_tts", false)
        // show_tts is written on every call, while the region fields are added only under the
        // condition below, all in one apply.
        val editor = sp.edit().putBoolean("show_tts", showTts)
        if (saveRegion && region != null && !region.isBlank()) {
            editor.putString("detected_region", region)
                .putBoolean("region_detected", true)
                .putString("detected_ip_country", ipCountry ?: "")
                .putBoolean("detected_proxy_split", proxySplit)
                .putInt("detected_everest_ok", everestOk)
                .putInt("detected_tts_ok", ttsOk)
                .putLong("detected_timestamp", timestamp)
        }
        editor.apply()
        // Because && binds tighter than ||, this notifies when a non-blank saved region differs
        // from the old one, or when showTts changed regardless of saveRegion. Changes to the other
        // detection fields alone do not notify.
        if (saveRegion && region != null && !region.isBlank() && region != oldRegion || showTts != oldShowTts) {
            notifyChanged()
        }
    }

    fun setSeniorAsked() {
        // This is a one-way flag: nothing here ever sets it back to false.
        if (sp.getBoolean("senior_asked", false)) return
        sp.edit().putBoolean("senior_asked", true).apply()
        notifyChanged()
    }

    fun setSeniorMode(on: Boolean) {
        if (sp.getBoolean("senior_mode", false) == on) return
        sp.edit().putBoolean("senior_mode", on).apply()
        notifyChanged()
    }

    /** Clamped to 8..32, default 16. */
    fun getReadMarginDp(): Int {
        awaitLoaded()
        // The range 8..32 is enforced by setReadMarginDp before it writes; this getter returns the
        // stored int with a default of 16.
        return sp.getInt("read_margin_dp", 16)
    }

    @JvmStatic fun setReadMarginDp(dp: Int) {
        // For example, 40 becomes 32 and 4 becomes 8. The clamped value is both the one compared
        // and the one stored.
        val v = dp.coerceIn(8, 32)
        if (sp.getInt("read_margin_dp", 16) == v) return
        sp.edit().putInt("read_margin_dp", v).apply()
        notifyChanged()
    }

    /**
     * Like the other getters without awaitLoaded, this registers no Compose dependency, so its
     * readers do not recompose on notifyChanged.
     */
    fun hasPlayHistory(): Boolean = sp.getBoolean("has_play_history", false)

    fun setShowTts(v: Boolean) {
        if (sp.getBoolean("show_tts", false) == v) return
        sp.edit().putBoolean("show_tts", v).apply(); notifyChanged()
    }

    val planStart: String get() { awaitLoaded(); return sp.getString("plan_start", "") ?: "" }
    /**
     * This writes the same "daily_verse" key that isDailyVerse reads, which defaults to true.
     */
    fun setDailyProm(v: Boolean) {
        if (sp.getBoolean("daily_verse", true) == v) return
        sp.edit().putBoolean("daily_verse", v).apply(); notifyChanged()
    }

    fun isSearchHistoryOn(): Boolean {
        awaitLoaded()
        return sp.getBoolean("search_history_on", true)
    }

    @JvmStatic fun isSerif(): Boolean {
        awaitLoaded()
        return sp.getBoolean("serif", true)
    }

    fun setSerif(on: Boolean) {
        if (sp.getBoolean("serif", true) == on) return
        sp.edit().putBoolean("serif", on).apply()
        notifyChanged()
        // Serif changes how the widgets render, so they are refreshed as after a version switch.
        appContext?.let { VerseWidgetProvider.full(it) }
    }

    fun isDailyVerse(): Boolean {
        awaitLoaded()
        return sp.getBoolean("daily_verse", true)
    }

    fun getSpeed(): Float {
        awaitLoaded()
        return sp.getFloat("speed", 1.0f)
    }

    fun setSpeed(speed: Float) {
        // Equality is exact, so any float that differs even in the last bit counts as a change and
        // notifies.
        if (sp.getFloat("speed", 1.0f) == speed) return
        sp.edit().putFloat("speed", speed).apply()
        notifyChanged()
    }

    /**
     * Reads without awaitLoaded, as do the play and read position getters below; changes reach
     * Compose readers only if something else recomposes them.
     */
    fun getTtsOverride(): String = sp.getString("tts_override", "auto") ?: "auto"

    fun setTtsOverride(mode: String) {
        if ((sp.getString("tts_override", "auto") ?: "auto") == mode) return
        sp.edit().putString("tts_override", mode).apply()
        notifyChanged()
    }

    fun isVerseNumbers(): Boolean {
        awaitLoaded()
        return sp.getBoolean("verse_numbers", true)
    }

    fun setVerseNumbers(on: Boolean) {
        if (sp.getBoolean("verse_numbers", true) == on) return
        sp.edit().putBoolean("verse_numbers", on).apply()
        notifyChanged()
    }

    fun setNarrationPack(pack: String) {
        // Same resync rule as setVoiceId, with "mandarin" as the stored default.
        val sameStored = (sp.getString("narr_pack", "mandarin") ?: "mandarin") == pack
        if (sameStored && narrationPackState.value == pack) return
        sp.edit().putString("narr_pack", pack).apply()
        setOnMain(narrationPackState, pack)
        notifyChanged()
    }

    @JvmStatic fun isCompareKjv(): Boolean {
        awaitLoaded()
        return sp.getBoolean("compare_kjv", false)
    }

    fun setCompareKjv(on: Boolean) {
        if (sp.getBoolean("compare_kjv", false) == on) return
        sp.edit().putBoolean("compare_kjv", on).apply()
        notifyChanged()
    }

    fun getFontSize(): Float {
        awaitLoaded()
        return sp.getFloat("font_size", 19.0f)
    }

    fun setFontSize(size: Float) {
        if (sp.getFloat("font_size", 19.0f) == size) return
        sp.edit().putFloat("font_size", size).apply()
        notifyChanged()
    }

    @JvmStatic fun getLineSpacing(): Float {
        awaitLoaded()
        return sp.getFloat("line_spacing", 0.3f)
    }

    @JvmStatic fun setLineSpacing(spacing: Float) {
        if (sp.getFloat("line_spacing", 0.3f) == spacing) return
        sp.edit().putFloat("line_spacing", spacing).apply()
        notifyChanged()
    }

    @JvmStatic fun isPinyin(): Boolean {
        awaitLoaded()
        return sp.getBoolean("pinyin", false)
    }

    fun setPinyin(on: Boolean) {
        if (sp.getBoolean("pinyin", false) == on) return
        sp.edit().putBoolean("pinyin", on).apply()
        notifyChanged()
    }

    fun setPlaySessionEnded(ended: Boolean) {
        if (sp.getBoolean("play_session_ended", false) == ended) return
        // There is no notifyChanged here, so flipping this flag causes no recomposition.
        sp.edit().putBoolean("play_session_ended", ended).apply()
    }

    fun setPlaySource(source: String) {
        if ((sp.getString("play_source", "narration") ?: "narration") == source) return
        sp.edit().putString("play_source", source).apply()
        notifyChanged()
    }

    /** Switching book resets the verse position. */
    @JvmStatic fun setReadBook(book: Int) {
        if (sp.getInt("read_book", 1) == book) return
        // The book, verse and offset are written in one editor so they apply together; the chapter
        // is left as stored.
        sp.edit().putInt("read_book", book).putInt("read_verse", 0).putInt("read_verse_offset", 0).apply()
    }

    /** Switching chapter resets the verse position. */
    @JvmStatic fun setReadChapter(chapter: Int) {
        if (sp.getInt("read_chapter", 1) == chapter) return
        // The same rule as setReadBook applies, and the book is left as stored.
        sp.edit().putInt("read_chapter", chapter).putInt("read_verse", 0).putInt("read_verse_offset", 0).apply()
    }

    fun getVoiceId(): String {
        awaitLoaded()
        return sp.getString("voice_id", "") ?: ""
    }

    fun getDetectedIpCountry(): String = sp.getString("detected_ip_country", "") ?: ""

    fun getDetectedRegion(): String = sp.getString("detected_region", "") ?: ""

    fun getPlanDone(): HashSet<String> {
        awaitLoaded()
        // The set is copied because the one returned by SharedPreferences must not be modified;
        // callers may change the result freely.
        return HashSet(sp.getStringSet("plan_done", emptySet()) ?: emptySet())
    }

    fun getPlanPace(): Int {
        awaitLoaded()
        return sp.getInt("plan_pace", 365)
    }

    fun getPlayBook(): Int = sp.getInt("play_book", 43)

    fun getPlayChapter(): Int = sp.getInt("play_chapter", 3)

    fun getPlayPosMs(): Int = sp.getInt("play_pos_ms", 0)

    fun getPlayVerse(): Int = sp.getInt("play_verse", 1)

    fun getReadBook(): Int = sp.getInt("read_book", 1)

    fun getReadChapter(): Int = sp.getInt("read_chapter", 1)

    fun getReadVerse(): Int = sp.getInt("read_verse", 0)

    fun getReadVerseOffset(): Int = sp.getInt("read_verse_offset", 0)

    @JvmStatic fun getRegionMode(): String {
        awaitLoaded()
        return sp.getString("region_mode", "auto") ?: "auto"
    }

    fun isReminderOn(): Boolean {
        awaitLoaded()
        return sp.getBoolean("reminder_on", false)
    }

    fun getReminderHour(): Int {
        awaitLoaded()
        return sp.getInt("reminder_hour", 7)
    }

    fun getReminderMinute(): Int {
        awaitLoaded()
        return sp.getInt("reminder_minute", 0)
    }

    /** Sets [state] on the main thread, posting there when called from another thread. */
    private fun <T> setOnMain(state: MutableState<T>, value: T) {
        // If getMainLooper throws, the value is set directly on the calling thread.
        val main = runCatching { Looper.getMainLooper() }.getOrNull()
        // Posted updates run after the current main-thread work, so a read right after this call
        // returns may still see the old value.
        if (main != null && Looper.myLooper() != main) Handler(main).post { state.value = value }
        else state.value = value
    }

    /** Bumps [changeCounter] on the main thread so Compose readers recompose. */
    fun notifyChanged() {
        val s = changeCounter
        val main = runCatching { Looper.getMainLooper() }.getOrNull()
        // The posted lambda reads the counter when it runs, so several posts from background
        // threads each add one and no increment is lost.
        if (main != null && Looper.myLooper() != main) Handler(main).post { s.value = s.value + 1 }
        else s.value = s.value + 1
    }
}
