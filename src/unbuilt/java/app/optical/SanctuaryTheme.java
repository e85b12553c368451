/*
 * Defines two fixed palettes as Y_2 values and a function that wraps content in a density whose
 * font scale may be changed. applyThemeScope computes dirty flags from changed, then either skips
 * through the composer or runs the body. Last, it registers a PreviewLambda of kind 1 so that the
 * same call can be replayed.
 */
package app.optical;

import K.Y_2;
import K.a0_2;

import N.e1_2;
import N.u0;

import app.ui.AppSettings;
import app.ui.ComposableSlotLambda;

import g0.L_2;

import y0.i0_2;

public abstract class SanctuaryTheme {
    public static final Y_2 lightColors = a0_2.e(L_2.d(4279974507L), g0.v_2.c, L_2.d(4292469493L), L_2.d(4279116096L), L_2.d(4289759272L), g0.v_2.c, L_2.d(4294437576L), L_2.d(4282199557L), L_2.d(4284250714L), L_2.d(4294834931L), L_2.d(4280689178L), L_2.d(4294834931L), L_2.d(4280689178L), L_2.d(4293978586L), L_2.d(4284109376L), L_2.d(4287398511L), L_2.d(4292398780L), L_2.d(4294241760L), L_2.d(4293846742L), L_2.d(4293451724L), L_2.d(4294571240L), L_2.d(4294966776L), 871898128, 8);
    public static final Y_2 darkColors = new Y_2(L_2.d(4289249520L), L_2.d(4279248458L), L_2.d(4280959078L), L_2.d(4292469493L), M.a_2.d, L_2.d(4292721510L), L_2.d(4282199557L), L_2.d(4283974677L), L_2.d(4294437576L), L_2.d(4288659100L), M.a_2.h, M.a_2.m, M.a_2.i, L_2.d(4279505424L), L_2.d(4293452501L), L_2.d(4279505424L), L_2.d(4293452501L), L_2.d(4280952351L), L_2.d(4291806382L), L_2.d(4289249520L), M.a_2.e, M.a_2.c, M.a_2.a, M.a_2.f, M.a_2.b, M.a_2.g, L_2.d(4288056441L), L_2.d(4282859573L), M.a_2.j, M.a_2.k, M.a_2.l, L_2.d(4280360473L), L_2.d(4280952352L), L_2.d(4281610023L), L_2.d(4279965717L), L_2.d(4279176459L));

    public static final void applyThemeScope(V.b_2 content, N.q_2 composer, int changed) {
        int dirty;
        composer.d0(-1169775879);
        if ((changed & 6) == 0) {
            // When changed has neither bit 2 nor bit 4 set, the composer decides:
            // composer.i(content) true adds 4, false adds 2. For example, changed 0 with i false
            // gives dirty 2, which lets the skip test below apply.
            dirty = (composer.i(content) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((dirty & 3) == 2 && composer.H()) {
            composer.W();
        } else {
            e1_2 localDensity = i0_2.f;
            S0.b_2 density = (S0.b_2) composer.l(localDensity);
            // Font scale follows the stored text size, clamped to 0.85..1.6; otherwise 1
            float fontScale = AppSettings.isSeniorMode() ? Y1.b_2.u(AppSettings.fontScaleState.getScale() / 19.0f, 0.85f, 1.6f) : 1.0f;
            float densityValue = density.a();
            // The current density value is kept and only the font scale is replaced; for example,
            // a stored scale of 19 gives 19 / 19 = 1.0 before the bounds. The content is wrapped
            // in ComposableSlotLambda(4, content).
            N.d_2.a(localDensity.a(new S0.c_2(densityValue, fontScale)), V.g_2.b(1969296953, new ComposableSlotLambda(4, content), composer), composer, 56);
        }
        u0 endRestartGroup = composer.v();
        if (endRestartGroup != null) {
            // The replay receives the original changed, not dirty.
            endRestartGroup.d = new PreviewLambda(content, changed, 1);
        }
    }
}
