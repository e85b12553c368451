/*
 * Maps kind to one titled comparison section whose body is a TextLambda over the stored title and
 * style. Both constructors store the same three fields and differ only in parameter order. invoke
 * skips when the change flags and composer.H() allow it; otherwise it picks the heading and
 * TextLambda variant.
 */
package app.bible2

import app.optical.SanctuaryTokens

// Lazy list item content of the comparison sections; kind selects the section.
class CompareSectionLambda : (Any?, Any?, Any?) -> Any? {
    val kind: Int
    val style: SanctuaryTokens
    val title: String

    constructor(style: SanctuaryTokens, title: String, kind: Int) {
        this.kind = kind
        this.style = style
        this.title = title
    }

    constructor(title: String, style: SanctuaryTokens, kind: Int) {
        this.kind = kind
        this.title = title
        this.style = style
    }

    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as N.q_2
        val changed = (changedArg as Number).toInt()
        // Skip when nothing changed and the composer allows skipping
        if ((changed and 0x11) == 16 && composer.H()) {
            composer.W()
        } else {
            // Kinds 0 to 3 use TextLambda variants 1, 2, 3 and 5. Any other kind, negative ones
            // included, falls to variant 7 under the CKJV heading. Variants 3 and 5 go through the
            // style-first TextLambda constructor.
            when (kind) {
                0 -> TitledSection("和合本对照", V.g_2.b(1668253435, TextLambda(title, style, 1), composer), composer, 54)
                1 -> TitledSection("KJV 英文对照", V.g_2.b(59002436, TextLambda(title, style, 2), composer), composer, 54)
                2 -> TitledSection("本章提要", V.g_2.b(745579494, TextLambda(style, title, 3), composer), composer, 54)
                3 -> TitledSection("精选解析", V.g_2.b(-195341148, TextLambda(style, title, 5), composer), composer, 54)
                else -> TitledSection("钦定本对照（CKJV 中文）", V.g_2.b(1711596132, TextLambda(title, style, 7), composer), composer, 54)
            }
        }
        return Unit
    }
}
