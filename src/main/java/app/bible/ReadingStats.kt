/*
 * Derives reading-plan progress from AppSettings' start date, pace and done days and from
 * BibleDatabase.bookCache. daysSinceStart and getPlanPeriod map today to a plan day, and getChunk
 * cuts bookCache into consecutive slices per day. savePlan normalizes the done days before storing
 * them and bumping state. toChineseNumber formats counts.
 */
package app.bible

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

object ReadingStats {

    val WINDOW_DAYS = listOf(180, 365, 730)

    // ── 读取 ──

    fun daysSinceStart(): Int {
        // Returns -1 when no start date is set or it does not parse; a start date in the future
        // gives 0.
        if (!hasStartDate()) return -1
        val start = runCatching {
            LocalDate.parse(AppSettings.planStart, DateTimeFormatter.ISO_LOCAL_DATE)
        }.getOrNull() ?: return -1
        val today = LocalDate.now()
        val d = ChronoUnit.DAYS.between(start, today).toInt()
        return if (d < 0) 0 else d
    }

    /** planLength 等于 planPace（clamp 到经卷数） */
    fun getPlanLength(): Int {
        val pace = AppSettings.getPlanPace()
        return clampPlanLength(pace)
    }

    /** 当方案长度超过经卷总数时 clamp 到经卷总数 */
    fun clampPlanLength(planPace: Int): Int {
        val total = BibleDatabase.bookCache.size
        val normalized = if (planPace < 1) 1 else planPace
        // With an empty bookCache only the lower bound applies; with 40 entries, pace 0 gives 1
        // and pace 100 gives 40.
        return if (total == 0) normalized else normalized.coerceAtMost(total)
    }

    fun hasStartDate(): Boolean = AppSettings.planStart.isNotEmpty()

    fun countReadDays(): Int {
        val length = getPlanLength()
        if (length <= 0) return 0
        // Non-numeric entries and days outside [0, length) are not counted.
        return AppSettings.getPlanDone().count { doneStr ->
            val day = doneStr.toIntOrNull() ?: return@count false
            day in 0 until length
        }
    }

    fun getPlanPeriod(): Int {
        val day = daysSinceStart()
        if (day < 0) return -1
        val length = getPlanLength()
        // Past the plan's end the period stays on the last day: length 30 and day 45 give 29.
        return if (length > 0) day.coerceIn(0, length - 1) else 0
    }

    fun getChunk(day: Int): List<Pair<Int, Int>> {
        val st = BibleDatabase.bookCache
        if (st.isEmpty() || day < 0) return emptyList()
        val tr = AppSettings.getPlanPace()
        val tr2 = if (tr < 1) 1 else tr
        // Each day gets n entries and the first extra days get one more. For example, 10 entries
        // at pace 3 give n 3 and extra 1, so days 0 to 2 take [0,4), [4,7) and [7,10), and day 3
        // is empty.
        val n = st.size / tr2
        val extra = st.size % tr2
        // When pace exceeds the entry count, day d gets just entry d.
        if (n == 0) return if (day < st.size) listOf(st[day]) else emptyList()
        val se = minOf(day, extra) + day * n
        if (se >= st.size) return emptyList()
        val ee = se + n + if (day < extra) 1 else 0
        return st.subList(se, minOf(ee, st.size))
    }

    // ── 写入 ──

    fun savePlan(planPace: Int, planStart: String, planDone: LinkedHashSet<String>) {
        val pace = if (planPace < 1) 1 else planPace
        // 未设开始日期时清空 planDone，否则只保留 [0, clampPlanLength(pace)) 内的天数
        val normalizedDone = if (planStart.isBlank()) {
            emptySet<String>()
        } else {
            val length = clampPlanLength(pace)
            planDone
                .mapNotNull { it.toIntOrNull() }
                .filter { it in 0 until length }
                .map { it.toString() }
                .toSet()
        }
        AppSettings.savePlan(pace, planStart, normalizedDone)
        notifyChanged()
    }

    // ── 状态变化通知 ──

    val state: MutableState<Int> = mutableStateOf(0)

    fun notifyChanged() {
        // Off the main thread the increment is posted; otherwise, or when no main looper can be
        // obtained, it is applied at once.
        val mainLooper = runCatching { Looper.getMainLooper() }.getOrNull()
        if (mainLooper != null && Looper.myLooper() != mainLooper) {
            Handler(mainLooper).post { state.value = state.value + 1 }
        } else {
            state.value = state.value + 1
        }
    }

    /** 0~999 转为中文数字，其余原样输出。 */
    fun toChineseNumber(num: Int): String {
        val digits = charArrayOf('零', '一', '二', '三', '四', '五', '六', '七', '八', '九')
        if (num !in 0..999) return num.toString()
        // Example: 15 gives 十五, 40 gives 四十, 105 gives 一百零五, and 115 gives 一百一十五; 234 recurses on
        // 34 to give 二百三十四.
        if (num <= 10) return if (num == 10) "十" else digits[num].toString()
        if (num < 20) return "十${digits[num % 10]}"
        if (num < 100) {
            val tens = num / 10
            val ones = num % 10
            return "${digits[tens]}十${if (ones > 0) digits[ones].toString() else ""}"
        }
        val hundreds = num / 100
        val remainder = num % 100
        return if (remainder == 0) {
            "${digits[hundreds]}百"
        } else if (remainder < 10) {
            "${digits[hundreds]}百零${digits[remainder]}"
        } else {
            if (remainder < 20) {
                val tensOnly = if (remainder % 10 > 0) digits[remainder % 10].toString() else ""
                "${digits[hundreds]}百一十$tensOnly"
            } else {
                "${digits[hundreds]}百${toChineseNumber(remainder)}"
            }
        }
    }

    /** 规范化原始文本 */
    fun normalizeText(raw: String): String {
        return AnnotationStore.cleanNoteText(raw, false)
    }
}
