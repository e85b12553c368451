/*
 * Caches favourite voice ids read from a JSON array file. toggle copies the set, flips one id and
 * hands it through updateFavorites to saveFavorites. saveFavorites replaces the cache, rewrites
 * the file and bumps favoritesState for Compose readers. favFile must be set before the first
 * read, or an empty set is cached.
 */
package app.bible

import android.content.Context
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import app.narration.EdgeTts
import app.bible.ui.readJsonOrDefault
import app.bible.ui.writeTextAtomically
import java.io.File
import java.util.LinkedHashSet

/** 语音收藏的存储（懒加载并缓存在内存中） */
internal object FavoriteStore {
    @Volatile
    internal var favorites: Set<String>? = null
    internal var favFile: File? = null
    val favoritesState = mutableStateOf(0) // 更新触发器，值无意义

    fun getFavorites(): Set<String> = synchronized(this) { favorites ?: loadFavorites().also { favorites = it } }

    fun getVoiceProfiles(): List<VoiceProfile> {
        val favs = getFavorites()
        return EdgeTts.getVoices()
            .map { profile ->
                VoiceProfile(
                    id = profile.id,
                    name = profile.displayName,
                    speakerName = profile.voiceName,
                    gender = profile.gender,
                    favorite = profile.id in favs,
                )
            }.sortedBy { it.name }
    }

    /**
     * 过滤空白项后保存收藏集。
     */
    @Synchronized
    fun updateFavorites(names: LinkedHashSet<String>) {
        val clean = names.filterTo(LinkedHashSet()) { it.isNotBlank() }
        return saveFavorites(clean)
    }

    /** Marks the voice [id] as a favourite, or unmarks it when it is one. */
    fun toggle(ctx: Context, id: String) {
        // Copied so the cached set stays unchanged until saveFavorites swaps it in.
        val names = LinkedHashSet(getFavorites())
        // remove returns false when the id is absent: toggling b on {a, b} gives {a}, and toggling
        // c gives {a, b, c}.
        if (!names.remove(id)) names.add(id)
        updateFavorites(names)
    }

    /**
     * 更新内存中的收藏集并写入文件，然后递增 favoritesState 通知界面。
     */
    private fun saveFavorites(fav: LinkedHashSet<String>) {
        favorites = fav
        favFile?.let { f ->
            val arr = org.json.JSONArray()
            fav.forEach { arr.put(it) }
            writeTextAtomically(f, arr.toString())
        }
        // 取不到主线程 Looper 或已在主线程时，直接在当前线程更新
        val mainLooper =
            runCatching { Looper.getMainLooper() }
                .getOrNull()
        // The post is asynchronous, so on a background thread the trigger changes only after
        // saveFavorites returns.
        if (mainLooper != null && Looper.myLooper() != mainLooper) {
            android.os.Handler(mainLooper).post { favoritesState.value++ }
        } else {
            favoritesState.value++
        }
    }

    /** 从文件读取收藏 JSON，忽略空白项。 */
    internal fun loadFavorites(): Set<String> {
        val file = favFile ?: return emptySet()
        return readJsonOrDefault(file, { content ->
            val arr = org.json.JSONArray(content)
            // optString gives an empty string for missing entries, which the blank filter drops;
            // order follows the array.
            LinkedHashSet<String>(arr.length()).apply {
                (0 until arr.length())
                    .asSequence()
                    .map { arr.optString(it) }
                    .filter { it.isNotBlank() }
                    .forEach { add(it) }
            }
        }, { emptySet() })
    }

    /**
     * 清除旧版本遗留的语音缓存与模型目录。
     * 通过标记文件确保只清理一次。
     */
    internal fun purgeLegacyFiles(
        ctx: Context,
        baseDir: File,
    ) {
        val markerFile = File(baseDir, ".legacy_purged_v1")
        if (markerFile.exists()) {
            // 已清理过：仍修正不以 edge_ 开头的 voiceId
            if (AppSettings.getVoiceId().isEmpty() || !AppSettings.getVoiceId().startsWith("edge_")) {
                AppSettings.setVoiceId(EdgeTts.getVoices().first().id)
            }
            return
        }
        // Failures are swallowed, and the marker is written last, so an interrupted cleanup runs
        // again on the next call.
        runCatching {
            // 旧语音缓存（.pcm）
            baseDir.listFiles { f -> f.isFile && f.name.substringAfterLast(".", "") == "pcm" }?.forEach { it.deleteRecursively() }
            // 旧模型目录
            val modelsDir = File(ctx.filesDir, "models")
            modelsDir.deleteRecursively()
            // 修正旧 voiceId
            if (AppSettings.getVoiceId().isEmpty() || !AppSettings.getVoiceId().startsWith("edge_")) {
                AppSettings.setVoiceId(EdgeTts.getVoices().first().id)
            }
            markerFile.writeText("ok")
        }
    }
}
