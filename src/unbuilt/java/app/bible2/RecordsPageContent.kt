/*
 * Serves as a composable lambda body that renders one of two UIs, chosen by kind. Kind 0 draws a
 * full-size black scrim at 34% alpha, and a tap on it calls onClick. Any other kind draws a titled
 * column holding a section card. The card's content is RecordsCardContent, built from the bookmark
 * count, the theme colours from LocalColors and the same onClick.
 */
package app.bible2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import app.backup.RecordsCardContent
import app.bible.BookmarkStore
import app.optical.LocalColors
import app.optical.SectionCard
import app.optical.sectionTitle
import kotlin.jvm.functions.Function3

class RecordsPageContent(
    val onClick: () -> Unit,
    val kind: Int
) : Function3<Any, Composer, Int, Unit> {

    override fun invoke(scope: Any, composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // 半透明遮罩，点击时触发回调
                val scrim = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.34f), RectangleShape)
                // The interaction source is remembered inside a replace group, so one instance
                // survives recompositions; it is created only when the slot is still
                // Composer.Empty.
                composer.startReplaceGroup(206978755)
                val remembered = composer.rememberedValue()
                val interactionSource = (if (remembered == Composer.Empty) {
                    MutableInteractionSource().also { composer.updateRememberedValue(it) }
                } else {
                    remembered
                }) as MutableInteractionSource
                composer.endReplaceGroup()
                // With indication set to null, a tap on the scrim shows no visual press feedback.
                Box(
                    scrim.clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
                    composer,
                    0
                )
            }

            else -> {
                // Skips the whole body when the changed bits show no change and the composer
                // permits skipping.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val colors = composer.consume(LocalColors)
                    // Read from BookmarkStore each time this branch composes; the count is not
                    // remembered.
                    val size = BookmarkStore.all().size
                    Column(
                        Modifier.fillMaxWidth(1.0f),
                        Arrangement.Top,
                        Alignment.Start,
                        { _: ColumnScope, columnComposer: Composer, _: Int ->
                            sectionTitle("我的记录与提醒", null, null, null, columnComposer, 6, 14)
                            // The card body is wrapped in composableLambda with a fixed key so
                            // Compose can track that lambda across recompositions.
                            SectionCard(
                                null,
                                null,
                                null,
                                null,
                                composableLambda(
                                    columnComposer,
                                    -1161757950,
                                    true,
                                    RecordsCardContent(size, colors, onClick)
                                ),
                                columnComposer,
                                24576,
                                15
                            )
                        },
                        composer,
                        0,
                        0
                    )
                }
            }
        }
    }
}
