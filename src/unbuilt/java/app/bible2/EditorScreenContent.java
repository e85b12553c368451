/*
 * Captures the arguments of TextRenderer.StyledText, including two click callbacks, and replays
 * them when invoked with an N.q_2 and an Integer.
 */
package app.bible2;

public final class EditorScreenContent implements e2.e_2 {
    public final String title;
    public final long startTime;
    public final long endTime;
    public final long duration;
    public final Z.q_2 settings;
    public final boolean enabled;
    public final L0.l_2 style;
    public final long color;
    public final int width;
    public final int height;
    public final int padding;
    public final long radius;
    public final String label;
    public final long offset;
    public final long spacing;
    public final boolean visible;
    public final e2.c_2 onClick;
    public final e2.c_2 onLongClick;
    public final int flagsA;
    public final int flagsB;
    public final int flagsC;

    /**
     * Several neighbouring parameters share a type (three longs, three ints, two longs, two
     * callbacks), so swapped arguments still compile. Callers must keep this positional order.
     */
    public EditorScreenContent(String str, long j, long j2, long j3, Z.q_2 modifier, boolean z, L0.l_2 fontWeight, long j4, int i, int i2, int i3, long j5, String str2, long j6, long j7, boolean z2, e2.c_2 function1, e2.c_2 function12, int i4, int i5, int i6) {
        this.title = str;
        this.startTime = j;
        this.endTime = j2;
        this.duration = j3;
        this.settings = modifier;
        this.enabled = z;
        this.style = fontWeight;
        this.color = j4;
        this.width = i;
        this.height = i2;
        this.padding = i3;
        this.radius = j5;
        this.label = str2;
        this.offset = j6;
        this.spacing = j7;
        this.visible = z2;
        this.onClick = function1;
        this.onLongClick = function12;
        this.flagsA = i4;
        this.flagsB = i5;
        this.flagsC = i6;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        N.q_2 composer = (N.q_2) obj;
        ((Integer) obj2).intValue();
        // flagsA is OR-ed with 1 before N.d_2.a0, so 6 becomes 7. flagsB is passed through a0 as
        // is.
        int a0 = N.d_2.a0(this.flagsA | 1);
        int a02 = N.d_2.a0(this.flagsB);
        // Arguments follow constructor order, with the composer inserted before the flags. flagsC
        // skips a0.
        TextRenderer.StyledText(this.title, this.startTime, this.endTime, this.duration, this.settings, this.enabled, this.style, this.color, this.width, this.height, this.padding, this.radius, this.label, this.offset, this.spacing, this.visible, this.onClick, this.onLongClick, composer, a0, a02, this.flagsC);
        return Q1.x_2.a;
    }
}
