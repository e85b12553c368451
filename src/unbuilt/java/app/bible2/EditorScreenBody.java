/*
 * Captures every argument of TextRenderer.IndexedText so the call can be replayed later as a
 * two-argument lambda taking an N.q_2 and an Integer.
 */
package app.bible2;

public final class EditorScreenBody implements e2.e_2 {
    public final int mode;
    public final String title;
    public final long startTime;
    public final long endTime;
    public final long duration;
    public final long elapsed;
    public final Z.q_2 settings;
    public final boolean enabled;
    public final L0.l_2 style;
    public final long color;
    public final long width;
    public final boolean visible;
    public final int height;
    public final S0.e_2 fontSettings;
    public final float scale;
    public final int flagsA;
    public final int flagsB;
    public final int flagsC;

    public EditorScreenBody(int mode, String str, long j, long j2, long j3, long j4, Z.q_2 modifier, boolean z, L0.l_2 fontWeight, long j5, long j6, boolean z2, int i, S0.e_2 textStyle, float f, int i2, int i3, int i4) {
        this.mode = mode;
        this.title = str;
        this.startTime = j;
        this.endTime = j2;
        this.duration = j3;
        this.elapsed = j4;
        this.settings = modifier;
        this.enabled = z;
        this.style = fontWeight;
        this.color = j5;
        this.width = j6;
        this.visible = z2;
        this.height = i;
        this.fontSettings = textStyle;
        this.scale = f;
        this.flagsA = i2;
        this.flagsB = i3;
        this.flagsC = i4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        N.q_2 composer = (N.q_2) obj;
        ((Integer) obj2).intValue();
        // flagsA gets its lowest bit set before N.d_2.a0, so 4 becomes 5. flagsB goes through a0
        // unchanged, and flagsC is passed as stored.
        int a0 = N.d_2.a0(this.flagsA | 1);
        int a02 = N.d_2.a0(this.flagsB);
        // The stored values go in constructor order, with the caller's N.q_2 placed just before
        // the three flag ints; the lambda returns Q1.x_2.a.
        TextRenderer.IndexedText(this.mode, this.title, this.startTime, this.endTime, this.duration, this.elapsed, this.settings, this.enabled, this.style, this.color, this.width, this.visible, this.height, this.fontSettings, this.scale, composer, a0, a02, this.flagsC);
        return Q1.x_2.a;
    }
}
