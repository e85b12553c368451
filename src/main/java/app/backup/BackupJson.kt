/*
 * Turns the user's local data into one JSON text and restores it from such a text.
 * exportBackupJson reads BookmarkStore, ReadChapterStore, FavoriteStore, ListeningStats and
 * AppSettings into one object tagged with a format string. importBackupJson parses that object,
 * replaces each store in turn and reports the counts in a RestoreSummary. Any exception thrown
 * inside runCatching becomes a failed Result instead of escaping to the caller.
 */
package app.backup

import app.bible.AppSettings
import app.bible.BookmarkStore
import app.bible.FavoriteStore
import app.bible.ListeningStats
import app.bible.Mark
import app.bible.ReadChapterStore
import app.bible.RestoreSummary
import org.json.JSONArray
import org.json.JSONObject

// The backup file: one JSON object with the marks, read chapters, favourite voices, the reading
// plan, the listening stats and the settings restoreBackupAction syncs back into the screen.
// BibleUiUtils.exportBackup/importBackup are these two functions.

private const val BACKUP_FORMAT = "telrivia-bible-backup"

/**
 * Each mark becomes one flat object, and importBackupJson reads it back through Mark.fromJson.
 */
fun exportBackupJson(): String {
    val root = JSONObject()
    root.put("format", BACKUP_FORMAT)
    root.put("version", 1)
    root.put("marks", JSONArray().apply {
        for (m in BookmarkStore.getAll()) put(JSONObject().apply {
            put("type", m.type.name); put("book", m.bookSn); put("chapter", m.chapter); put("verse", m.verse)
            put("text", m.text); put("note", m.note); put("color", m.color); put("createdAt", m.createdAt)
        })
    })
    root.put("readChapters", JSONArray(ReadChapterStore.getReadChapters().toList()))
    root.put("favorites", JSONArray(FavoriteStore.getFavorites().toList()))
    if (AppSettings.planStart.isNotEmpty()) {
        root.put("plan", JSONObject().put("pace", AppSettings.getPlanPace()).put("start", AppSettings.planStart)
            .put("done", JSONArray(AppSettings.getPlanDone().toList())))
    }
    // The cast to Map<*, *> selects the JSONObject(Map) constructor, so each date key keeps its
    // seconds as the value.
    root.put("listeningStats", JSONObject(ListeningStats.secondsByDate() as Map<*, *>))
    root.put("settings", JSONObject().apply {
        put("theme_mode", AppSettings.getThemeMode())
        put("reminder_on", AppSettings.isReminderOn())
        put("reminder_hour", AppSettings.getReminderHour())
        put("reminder_minute", AppSettings.getReminderMinute())
        // Both floats are stored as doubles, and the import reads them with getDouble and converts
        // them back with toFloat.
        put("font_size", AppSettings.getFontSize().toDouble())
        put("line_spacing", AppSettings.getLineSpacing().toDouble())
        put("read_margin_dp", AppSettings.getReadMarginDp())
    })
    return root.toString()
}

/** Replaces the local data with the backup's; fails, changing nothing, on a file that is not a backup. */
fun importBackupJson(text: String): Result<RestoreSummary> = runCatching {
    // Text that is not JSON throws JSONException here, before any store is written.
    val root = JSONObject(text)
    // require throws IllegalArgumentException for a missing or different tag, and runCatching
    // returns that as a failure.
    require(root.optString("format") == BACKUP_FORMAT) { "不是本应用的备份文件" }
    val marks = ArrayList<Mark>()
    // An entry that is not an object, or that Mark.fromJson returns null for, is skipped, so one
    // bad mark does not fail the restore.
    root.optJSONArray("marks")?.let { arr ->
        for (i in 0 until arr.length()) arr.optJSONObject(i)?.let { Mark.fromJson(it) }?.let { marks.add(it) }
    }
    val read = LinkedHashSet<String>()
    // Duplicate chapter keys collapse in the LinkedHashSet, and file order is kept.
    root.optJSONArray("readChapters")?.let { arr -> for (i in 0 until arr.length()) read.add(arr.optString(i)) }
    val favorites = LinkedHashSet<String>()
    root.optJSONArray("favorites")?.let { arr -> for (i in 0 until arr.length()) favorites.add(arr.optString(i)) }
    val stats = LinkedHashMap<String, Int>()
    root.optJSONObject("listeningStats")?.let { obj -> for (k in obj.keys()) stats[k] = obj.optInt(k) }

    BookmarkStore.replaceAll(marks)
    // Only the read set is replaced: the current recent-reading list is saved back unchanged.
    ReadChapterStore.saveProgress(read, ArrayList(ReadChapterStore.getRecentReading()))
    FavoriteStore.updateFavorites(favorites)
    ListeningStats.restore(stats)
    val plan = root.optJSONObject("plan")
    if (plan != null) {
        val done = HashSet<String>()
        plan.optJSONArray("done")?.let { arr -> for (i in 0 until arr.length()) done.add(arr.optString(i)) }
        // A plan without pace keeps the current pace. Without a "plan" object the local plan is
        // left as it is, and the summary reports false.
        AppSettings.savePlan(plan.optInt("pace", AppSettings.getPlanPace()), plan.optString("start"), done)
    }
    root.optJSONObject("settings")?.let { s ->
        if (s.has("theme_mode")) AppSettings.setThemeMode(s.getString("theme_mode"))
        // The reminder keys bypass the setters and are applied in one edit, so the single
        // notifyChanged below covers them.
        val editor = AppSettings.sp.edit()
        if (s.has("reminder_on")) editor.putBoolean("reminder_on", s.getBoolean("reminder_on"))
        if (s.has("reminder_hour")) editor.putInt("reminder_hour", s.getInt("reminder_hour"))
        if (s.has("reminder_minute")) editor.putInt("reminder_minute", s.getInt("reminder_minute"))
        editor.apply()
        if (s.has("font_size")) AppSettings.setFontSize(s.getDouble("font_size").toFloat())
        if (s.has("line_spacing")) AppSettings.setLineSpacing(s.getDouble("line_spacing").toFloat())
        if (s.has("read_margin_dp")) AppSettings.setReadMarginDp(s.getInt("read_margin_dp"))
        AppSettings.notifyChanged()
    }
    // Only days with positive seconds are counted: {"a":120,"b":0} gives 1.
    RestoreSummary(plan != null, marks.size, read.size, stats.count { it.value > 0 }, favorites.size)
}
