/*
 * Captures the six arguments of one LabelledActionCard call plus two bit fields. invoke replays
 * them, taking the composer from its first argument and ignoring the second.
 */
package app.bible2;

/**
 * 重组时以相同参数重新调用 LabelledActionCard。
 */
public final class TextRenderAction implements e2.e_2 {
    public final m0.e_2 label;
    public final String text;
    public final long color;
    public final e2.a_2 onClick;
    public final Z.q_2 modifier;
    public final boolean enabled;
    public final int changedBits;
    public final int defaultBits;

    public TextRenderAction(m0.e_2 label,
                            String text,
                            long color,
                            e2.a_2 onClick,
                            Z.q_2 modifier,
                            boolean enabled,
                            int changedBits,
                            int defaultBits
    ) {
        this.label = label;
        this.text = text;
        this.color = color;
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        N.q_2 composer = (N.q_2) p1;
        // changedBits gets bit 0 set before N.d_2.a0, e.g. 2 becomes 3.
        int changed = N.d_2.a0(this.changedBits | 1);
        // defaultBits is passed exactly as stored, with no bit change and no call to N.d_2.a0.
        ReaderComposables.LabelledActionCard(this.label, this.text, this.color, this.onClick, this.modifier, this.enabled, composer, changed, this.defaultBits);
        return Q1.x_2.a;
    }
}
