/*
 * Implements three three-argument composable bodies, chosen by kind, each of which casts the
 * single captured chapter value to the type it needs. Kind 0 hosts the navigation graph for a
 * Navigator inside the given insets, and kind 1 draws a chapter heading from a ChapterRef. Any
 * other kind wraps a Modifier with a remembered SizeCallback around a captured function and
 * returns the resulting Modifier instead of Unit.
 */
package app.ui

import callbacks.SizeCallback
import font.FontWeights
import helpers.ModifierFactory
import layout.InsetKeys
import layout.Insets
import material.ColorPalette
import material.ColorsLocal
import app.ui.theme.TextBlock
import material.TypeScale
import material.TypeScaleLocal
import nav.Navigator
import navhost.NavHosts
import reader.ChapterRef
import runtime.Composer
import runtime.Slots
import ui.BaseModifier
import ui.Modifier
import ui.Modifiers

/**
 * Composable lambdas taking three arguments; [kind] selects which one runs.
 */
class ContentLambda(
    @JvmField val kind: Int,
    @JvmField val chapter: Any?
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val unit = Unit
        val empty = Slots.empty
        val chapter = this.chapter
        when (kind) {
            0 -> {
                val padding = p1 as Insets
                val composer = p2 as Composer
                val changedFlags = (p3 as Number).toInt()
                // When the insets' change bits are unset, they are filled in from
                // composer.changed(padding), as 4 for changed or 2 for unchanged. The body is
                // skipped only when the flags masked with 0x13 equal 18 and the composer is
                // skipping.
                if (((if ((changedFlags and 6) == 0) changedFlags or (if (!composer.changed(padding)) 2 else 4) else changedFlags) and 0x13) == 18 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val padded = androidx.compose.foundation.layout.a_2.k(BaseModifier.instance, padding)
                    val insetsKey = InsetKeys.key
                    val composedModifier = Modifiers.composed(padded, ModifierFactory(5, padding))
                    composer.startReplaceGroup(115433275)
                    val navigator = chapter as Navigator
                    val changed = composer.changedInstance(navigator)
                    var remembered = composer.rememberedValue()
                    // The nav builder is recreated only when the navigator instance changes, so
                    // the host keeps the same graph builder across recompositions.
                    if (changed || remembered === empty) {
                        remembered = NavBuilders(navigator, 1)
                        composer.updateRememberedValue(remembered)
                    }
                    val builder = remembered as Function1<*, *>
                    composer.end(false)
                    // The host gets the captured navigator, the padded and composed modifier, and
                    // the remembered builder.
                    NavHosts.host(chapter as Navigator, composedModifier, null, null, null, null, null, null, null, builder, composer, 48, 0)
                }
                return unit
            }

            1 -> {
                val composer = p2 as Composer
                val changedFlags = (p3 as Number).toInt()
                // The body is skipped when the flags masked with 0x11 equal 16 and the composer is
                // skipping.
                if ((changedFlags and 0x11) == 16 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val ref = chapter as ChapterRef
                    // Book 19 counts its chapters with a different word
                    val unitWord = if (ref.bookIndex == 19) "\u7bc7" else "\u7ae0"
                    // For example, a ChapterRef for chapter 3 yields the book name, a space, the
                    // fixed prefix, then 3 and the unit word with nothing between them.
                    val heading = "${ref.bookName} \u7b2c${ref.chapter}$unitWord"
                    val style = (composer.consume(TypeScaleLocal.local) as TypeScale).heading
                    val weight = FontWeights.heavy
                    val color = (composer.consume(ColorsLocal.local) as ColorPalette).accent
                    TextBlock.text(heading, androidx.compose.foundation.layout.a_2.p(BaseModifier.instance, 0.0f, 8f, 0.0f, 4f, 5), color, 0L, null,
                            weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer, 196656, 0, 65496)
                }
                return unit
            }

            else -> {
                // This branch does no skip check and returns the value built from the given
                // Modifier and the wrapped callback, rather than Unit.
                val modifier = p1 as Modifier
                val composer = p2 as Composer
                composer.startReplaceGroup(1907819216)
                composer.startReplaceGroup(1582382418)
                val callback = chapter as Function1<*, *>
                val changed = composer.changed(callback)
                var remembered = composer.rememberedValue()
                // The SizeCallback is rebuilt whenever the captured callback compares as changed,
                // so the wrapper always holds the current function.
                if (changed || remembered === empty) {
                    remembered = SizeCallback(1, callback)
                    composer.updateRememberedValue(remembered)
                }
                val wrapped = remembered as Function1<*, *>
                composer.end(false)
                val result = androidx.compose.ui.layout.a_2.d(modifier, wrapped)
                composer.end(false)
                return result
            }
        }
    }
}
