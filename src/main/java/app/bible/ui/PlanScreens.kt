package app.bible.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.AppSettings
import app.bible.ReadChapterStore
import app.bible.ReadingStats
import app.optical.LocalColors
import app.optical.SanctuaryTokens
import app.optical.toColor
import app.picker.PaceDialogContent
import app.picker.PaceOptionsList
import app.picker.PlanCallback
import app.picker.PlanCheckInButton
import app.picker.PlanLazyList
import app.picker.ReadingDayHeader
import app.picker.SanctuaryGroupContent
import app.ui.SettingsAction
import com.telrivia.bible.MainActivity

/** Reading time of one plan day, estimated at 4 minutes a chapter. */
private const val MINUTES_PER_CHAPTER = 4

/** The plan as the screens show it, read from AppSettings through ReadingStats. */
private class PlanView {
    val started = ReadingStats.hasStartDate()
    val length = ReadingStats.getPlanLength()
    val today = ReadingStats.getPlanPeriod()
    val done: Set<Int> = AppSettings.getPlanDone().mapNotNull { it.toIntOrNull() }.filter { it in 0 until length }.toSet()

    /** The days since the start reach past the last plan day. */
    val pastEnd = started && ReadingStats.daysSinceStart() >= length

    /** Days before today (every day once past the end) that were not checked in. */
    val missed: List<Int> = if (!started) emptyList() else (0 until if (pastEnd) length else today).filter { it !in done }

    val allDone = started && done.size >= length

    fun minutes(day: Int) = ReadingStats.getChunk(day).size * MINUTES_PER_CHAPTER
}

/** Reads the plan and read-chapter change counters so the screen recomposes after a change. */
@Composable
private fun rememberPlanView(): PlanView {
    ReadingStats.state.value
    AppSettings.changeCounter.value
    ReadChapterStore.state.value
    return PlanView()
}

/** Opens a chapter in the reader, as MainActivity does for the widget's tap. */
private val openInReader: (Any?, Any?, Any?) -> Any? = { b, c, v ->
    MainActivity.openInReader(b as Int, c as Int, v as Int)
}

/**
 * The 灵修 tab: the reminder card, the plan's progress card (or the start card), the missed-days
 * banner and one plan day at a time with its chapters and check-in; [onSelectPlan] opens a day on
 * its own screen. Holds the pace and exit dialogs.
 */
@Composable
fun DynamicContent(bottomPadding: PaddingValues, onSelectPlan: (Int) -> Unit) {
    val tokens = LocalColors.current
    val plan = rememberPlanView()
    val showPace = remember { mutableStateOf(false) }
    val showExit = remember { mutableStateOf(false) }
    val selected = rememberSaveable(plan.started, plan.today) { mutableIntStateOf(plan.today) }
    val day = selected.intValue.coerceIn(-1, plan.length - 1)
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(bottomPadding).statusBarsPadding(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item(key = "plan_title") {
            Text("灵修", color = tokens.ink.toColor(), fontSize = 24.sp, fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Serif)
        }
        PlanLazyList(
            plan.started, plan.allDone, day, plan.missed, plan.done.size, plan.length,
            plan.length - plan.done.size, plan.today, showPace, showExit, tokens, plan.pastEnd, selected,
            plan.minutes(day), ReadingStats.getChunk(day), openInReader, day in plan.done
        )(this)
        if (plan.started && !plan.allDone && day >= 0) {
            item(key = "plan_open_day") {
                Text(
                    "单独打开第 ${day + 1} 天",
                    modifier = Modifier.fillMaxWidth().clickable { onSelectPlan(day) }.padding(vertical = 6.dp),
                    color = tokens.primary.toColor(),
                    fontSize = 13.sp
                )
            }
        }
    }
    if (showPace.value) PaceDialog(tokens, plan.started, showPace)
    if (showExit.value) ExitPlanDialog(showExit)
}

/** Choose the pace (a new plan) or change it (the share of days done carries over). */
@Composable
private fun PaceDialog(tokens: SanctuaryTokens, adjusting: Boolean, show: MutableState<Boolean>) {
    val pace = remember { mutableIntStateOf(if (adjusting) AppSettings.getPlanPace() else 365) }
    AlertDialog(
        onDismissRequest = { show.value = false },
        title = { PaceDialogContent(adjusting, tokens)() },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                PaceDialogContent(tokens, adjusting)()
                PaceOptionsList(pace.intValue, tokens) { pace.intValue = it }()
            }
        },
        confirmButton = {
            TextButton(onClick = { PlanCallback(show, true, 0)(pace.intValue) }) {
                Text(if (adjusting) "确定" else "开始")
            }
        },
        dismissButton = { TextButton(onClick = { show.value = false }) { Text("取消") } }
    )
}

/** "退出读经计划？": the confirm clears the start date and the check-ins (SettingsAction 12). */
@Composable
private fun ExitPlanDialog(show: MutableState<Boolean>) {
    val tokens = LocalColors.current
    AlertDialog(
        onDismissRequest = { show.value = false },
        title = { Text("退出读经计划？", fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Serif) },
        text = { Text("退出后，已完成的打卡记录会清空；经文阅读与书签笔记不受影响。") },
        confirmButton = {
            @Suppress("UNCHECKED_CAST")
            val exit = remember { SettingsAction(show as MutableState<Any?>, 12) }
            TextButton(onClick = { exit.invoke() }) { Text("退出计划", color = tokens.danger.toColor()) }
        },
        dismissButton = { TextButton(onClick = { show.value = false }) { Text("再想想") } }
    )
}

/**
 * One plan day on its own screen (route plan_day/{dayIndex}): a back row, the day header (with
 * previous/next day), the day's chapters and its check-in button.
 */
@Composable
fun SoulDetailScreen(dayIndex: Int, onBack: () -> Unit) {
    val tokens = LocalColors.current
    val plan = rememberPlanView()
    val selected = rememberSaveable(dayIndex) { mutableIntStateOf(dayIndex) }
    val day = selected.intValue
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = tokens.ink.toColor())
            }
            Text("读经计划", color = tokens.ink.toColor(), fontSize = 17.sp, fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Serif)
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item(key = "plan_day_header") {
                ReadingDayHeader(day, selected, plan.today, plan.pastEnd, tokens, plan.length, plan.minutes(day))
            }
            item(key = "plan_day_chapters_$day") {
                SanctuaryGroupContent(ReadingStats.getChunk(day), openInReader, 1)(this)
            }
            if (plan.started) {
                item(key = "plan_checkin_btn") {
                    PlanCheckInButton(day in plan.done, tokens, day, plan.today, plan.pastEnd)(this)
                }
            }
        }
    }
}
