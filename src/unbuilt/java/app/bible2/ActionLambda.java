/*
 * Calls one of two composable functions, taking a Composer and an int and passing along arguments
 * captured at construction. The constructor used fixes caseIndex. The boolean-first constructor
 * sets 0, which calls BibleScreensKt.DailyVerseCard. The SanctuaryTokens-first constructor sets 1,
 * which calls BibleUiUtils.showCbolInfoDialog. The incoming int is unboxed and ignored. The stored
 * changed value, with bit 0 set, goes through ComposeNodes.updateChangedFlags and is passed as the
 * last argument.
 */
package app.bible2;

import app.optical.SanctuaryTokens;
import ui.font.FontFamilies;
import functions.Function0;
import functions.Function3;
import functions.Function4;
import runtime.Composer;
import runtime.ComposeNodes;
import core.Unit;
import app.bible.ui2.BibleUiUtils;

public final class ActionLambda implements functions.Function2 {
    public final int caseIndex;
    /**
     * Holds a Function3 in case 0 and SanctuaryTokens in case 1, so the cast in invoke only holds
     * for the matching constructor.
     */
    public final Object key;
    public final boolean enabled;
    /**
     * Holds a Function4 in case 0 and FontFamilies in case 1.
     */
    public final Object content;
    public final Function0 action;
    public final int changed;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Any caseIndex other than 0 takes the default branch, which casts key to SanctuaryTokens
        // and content to FontFamilies.
        switch (this.caseIndex) {
            case 0:
                BibleScreensKt.DailyVerseCard(this.enabled, this.action, (Function3) this.key, (Function4) this.content, composer, ComposeNodes.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                BibleUiUtils.showCbolInfoDialog((SanctuaryTokens) this.key, this.enabled, (FontFamilies) this.content, this.action, composer, ComposeNodes.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }

    public ActionLambda(SanctuaryTokens sanctuaryTokens, boolean z, FontFamilies fontFamilies, Function0 function0, int changed) {
        this.caseIndex = 1;
        this.key = sanctuaryTokens;
        this.enabled = z;
        this.content = fontFamilies;
        this.action = function0;
        this.changed = changed;
    }

    public ActionLambda(boolean z, Function0 function0, Function3 function3, Function4 function4, int changed) {
        this.caseIndex = 0;
        this.enabled = z;
        this.action = function0;
        this.key = function3;
        this.content = function4;
        this.changed = changed;
    }
}
