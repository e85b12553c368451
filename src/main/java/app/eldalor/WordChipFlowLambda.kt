/*
 * Draws a run of tappable word chips. The chip that matches selectedId is highlighted, and each
 * tap reports that word's id through onClick. The two branches differ in layout. Clause tokens get
 * vertical padding, semibold text and a line height when selected, and stay untappable when they
 * have no id. List words get horizontal padding, and every one of them is clickable. Each chip is
 * clipped to and filled within a 4 dp rounded shape. Where it is tappable it carries a test tag
 * built from its id and exposes its text and selection state to accessibility.
 */
package app.eldalor

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.book.CbolAlignedClause
import app.book.ParseWord

/**
 * Renders one chip per word into a flow row. The kind value decides how words is cast: 0 expects
 * a CbolAlignedClause, any other value a List<ParseWord>. A mismatch throws ClassCastException.
 */
class WordChipFlowLambda(
    val words: Any,
    val selectedId: Int?,
    val selectedColor: Color,
    val onClick: (Int) -> Unit,
    val textSize: Float,
    val selectedTextColor: Color,
    val textColor: Color,
    val localeList: LocaleList,
    val kind: Int
) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke(row: FlowRowScope) {
        when (kind) {
            0 -> {
                for (t in (words as CbolAlignedClause).originalTokens) {
                    val wid = t.wid
                    // A token with a null id is never selected, even when selectedId is null too.
                    val selected = wid != null && wid == selectedId
                    val shape = RoundedCornerShape(4.dp)
                    // Tokens without an id are shown but not tappable
                    var tapModifier: Modifier = Modifier
                    // Clip comes before the click modifier is chained on, so the press ripple
                    // stays within the same rounded bounds as the highlight.
                    val chipModifier = Modifier.clip(shape).background(if (selected) selectedColor else Color.Transparent, shape)
                    if (wid != null) {
                        // Tag, semantics and click are added only for tokens with an id. For
                        // example, a token with wid 7 gets the tag cbolWord_7, and tapping it
                        // calls onClick(7).
                        tapModifier = Modifier.testTag("cbolWord_$wid")
                            .semantics {
                                contentDescription = t.displayText
                                // Inside this block the bare name selected would resolve to the
                                // local Boolean, so this. is needed to set the semantics property.
                                this.selected = selected
                            }
                            .clickable(role = Role.Button) { onClick(wid) }
                    }
                    // Padding is applied after the click modifier, so the vertical padding lies
                    // inside the tappable area.
                    Box(
                        modifier = chipModifier.then(tapModifier).padding(vertical = 3.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = t.displayText,
                            color = if (selected) selectedTextColor else textColor,
                            fontSize = (0.98f * textSize).sp,
                            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                            fontFamily = FontFamily.Default,
                            lineHeight = (textSize * 1.42f).sp,
                            style = TextStyle(localeList = localeList, platformStyle = PlatformTextStyle())
                        )
                    }
                }
            }
            else -> {
                // Only the cast to List is checked here. An element of another type throws
                // ClassCastException when the loop reaches it.
                @Suppress("UNCHECKED_CAST")
                for (w in (words as List<ParseWord>)) {
                    // Only the id is compared, so two words sharing an id would both show as
                    // selected.
                    val selected = selectedId != null && w.wid == selectedId
                    val shape = RoundedCornerShape(4.dp)
                    Box(
                        modifier = Modifier.clip(shape)
                            .background(if (selected) selectedColor else Color.Transparent, shape)
                            .testTag("cbolWord_" + w.wid)
                            .semantics {
                                contentDescription = w.word
                                this.selected = selected
                            }
                            .clickable(role = Role.Button) { onClick(w.wid) }
                            .padding(horizontal = 4.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Selection changes only the text color here; weight and line height stay
                        // at their defaults.
                        Text(
                            text = w.word,
                            color = if (selected) selectedTextColor else textColor,
                            fontSize = (textSize * 0.98f).sp,
                            fontFamily = FontFamily.Default,
                            style = TextStyle(localeList = localeList)
                        )
                    }
                }
            }
        }
    }
}
