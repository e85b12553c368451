/*
 * Emits one of five pieces of settings UI from a single Function3 class; the constructor value
 * arity picks the piece, and the companion object exposes one instance per value. Every branch
 * casts its arguments the same way and tests the packed int n before emitting anything. Only
 * branch 0 reads a stored preference and caches a handler. Branch 1 builds a layout node, and the
 * remaining branches each make one call.
 */
package app.backup

import A.Q_2
import K.H2
import K.Y_2
import K.a0_2
import app.bible.AppSettings
import app.bible.ui.SearchField
import app.bible2.ShareActionHandler
import app.bible2.ShareHelpers
import app.optical.ThemedSurface
import app.optical.TitledText

// One shared composable lambda; `arity` selects which piece of UI is emitted.
class TtsSettingsLambda(val arity: Int) : Function3<Any?, Any?, Any?, Unit> {
    override operator fun invoke(p0: Any?, p1: Any?, p2: Any?) {
        when (arity) {
            0 -> {
                val ns = p0 as s.z_2
                val p = p1 as N.q_2
                val n = (p2 as Number).toInt()
                // Bit 0 clear and bit 4 set, together with p.H(), send control to p.W() and
                // nothing is emitted. For example, n = 16 gives 16 and 17 = 16, while n = 17 gives
                // 17 and always emits. Every later branch repeats this test.
                if ((n and 17) == 16 && p.H()) {
                    p.W()
                } else {
                    // The label depends on app.ui.AppSettings.isSeniorMode(), while the switch
                    // value comes from app.bible.AppSettings, a separately imported object.
                    val f = if (app.ui.AppSettings.isSeniorMode()) "每章先读书名和第几章（在线声音）" else "章节名语音提示（TTS）"
                    // ensurePrefs runs before sp is read, and the switch reads as true when
                    // announce_chapter has never been stored.
                    AppSettings.ensurePrefs()
                    val raw = AppSettings.sp.getBoolean("announce_chapter", true)
                    val tr = raw
                    p.b0(1822472535)
                    // The value from p.R() is reused. Only when it equals N.m_2.a is a new
                    // ShareActionHandler(20) built and passed to p.l0. The p.b0(1822472535) call
                    // is closed by the p.r(false) below.
                    var vit = p.R()
                    if (vit == N.m_2.a) {
                        vit = ShareActionHandler(20)
                        p.l0(vit)
                    }
                    val g = vit as Function1<Any?, Any?>
                    p.r(false)
                    SearchField(
                        f, tr, "从第 1 节开始新章时，用当前微软在线声音播报卷名和章号，"
                            + "首次合成需联网。真人录音自带章节片头，不受此开关控制。",
                        null, null, "announceChapterSwitch", g, p, 1769856, 24)
                }
            }
            1 -> {
                val ns = p0 as t.d_2
                val p = p1 as N.q_2
                val n = (p2 as Number).toInt()
                if ((n and 17) == 16 && p.H()) {
                    p.W()
                } else {
                    val cs = androidx.compose.foundation.layout.c_2.f(Z.n_2.b, 1.0f)
                    val b = s.w_2.a(s.m_2.c, Z.b_2.s, p, 0)
                    val i = p.P
                    val dd = p.n()
                    val md = Z.a_2.d(p, cs)
                    val f0 = x0.j_2.b
                    // Opens a layout node using the same call order as each node in
                    // TypographyLoupeCard. Its two children, the title and the ThemedSurface, must
                    // come before the closing p.r(true).
                    if (p.a_3 !is N.e_2<*>) N.d_2.E()
                    p.f0()
                    if (p.O_3) p.m(f0)
                    else p.o0()
                    N.d_2.W(p, x0.j_2.f, b)
                    N.d_2.W(p, x0.j_2.e, dd)
                    val g = x0.j_2.g
                    if (p.O_3 || p.R() != i) Q_2.t(i, p, i, g)
                    val dmNew = x0.j_2.d
                    N.d_2.W(p, dmNew, md)
                    TitledText("音声与网络", null, null, null, p, 6, 14)
                    ThemedSurface(null, null, null, null, ComposableSingletons.fontSizeLambda, p, 24576, 15)
                    p.r(true)
                }
            }
            2 -> {
                val md = p0 as t.d_2
                val p = p1 as N.q_2
                val n = (p2 as Number).toInt()
                if ((n and 17) == 16 && p.H()) {
                    p.W()
                } else {
                    ShareHelpers.render(0, p)
                }
            }
            3 -> {
                val ns = p0 as s.r0_2
                val p = p1 as N.q_2
                val n = (p2 as Number).toInt()
                if ((n and 17) == 16 && p.H()) {
                    p.W()
                } else {
                    var num1 = p.l(a0_2.a) as Y_2
                    H2.b("确认恢复", null, num1.a, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, p, 6, 0, 131066)
                }
            }
            else -> {
                val ns = p0 as s.r0_2
                val p = p1 as N.q_2
                val n = (p2 as Number).toInt()
                if ((n and 17) == 16 && p.H()) {
                    p.W()
                } else {
                    H2.b("取消", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, p, 6, 0, 131070)
                }
            }
        }
    }

    /**
     * Constants 0 to 3 select the branches with those numbers. CANCEL_BUTTON passes 4 and lands in
     * else, which is also where any arity above 3 would land.
     */
    companion object {
        val SANCTUARY_CARD = TtsSettingsLambda(0)
        val VOICE_MODE_CARD = TtsSettingsLambda(1)
        val ANNOUNCE_CARD = TtsSettingsLambda(2)
        val RESTORE_BUTTON = TtsSettingsLambda(3)
        val CANCEL_BUTTON = TtsSettingsLambda(4)
    }
}
