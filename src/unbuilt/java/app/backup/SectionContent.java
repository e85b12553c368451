/*
 * One class replays either of two composables that take a float, a FontFamilies, a boolean, a
 * SanctuaryTokens and flags. Kind 0 calls ReaderPreviewPanel, and any other kind calls VerseCard.
 * The second invoke argument is ignored.
 */
package app.backup;

import runtime.ComposeNodes;
import runtime.Composer;

import ui.font.FontFamilies;

import app.optical.SanctuaryTokens;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.bible.ui.ComposeComponentsKt;

public final class SectionContent implements Function2 {
    public final int kind;
    public final float narration;
    public final SanctuaryTokens accent;
    public final int modifier;
    public final boolean state;
    public final FontFamilies title;

    /**
     * The first int becomes the flags (modifier) and the second selects kind. A caller wanting
     * VerseCard passes any non-zero last argument.
     */
    public SectionContent(float f, FontFamilies fontFamilies, boolean z, SanctuaryTokens sanctuaryTokens, int i, int i2) {
        this.kind = i2;
        this.narration = f;
        this.title = fontFamilies;
        this.state = z;
        this.accent = sanctuaryTokens;
        this.modifier = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        switch (i) {
            case 0:
                // Flags get bit 0 set before updateChangedFlags; for example, 0 becomes 1.
                ComposeComponentsKt.ReaderPreviewPanel(this.narration, this.title, this.state, this.accent, composer, ComposeNodes.updateChangedFlags(this.modifier | 1));
                return Unit.INSTANCE;
            default:
                ComposeComponentsKt.VerseCard(this.narration, this.title, this.state, this.accent, composer, ComposeNodes.updateChangedFlags(this.modifier | 1));
                return Unit.INSTANCE;
        }
    }
}
