/*
 * Draws one of several button bodies, chosen by an index fixed at construction. Most indexes pass
 * the captured e2.a_2 value to ScaffoldBar.textButton together with a prebuilt V.b_2 body; index 2
 * instead hands it to AppUtils.Content. Before drawing, each branch checks the low two bits of the
 * second argument and p.H(), and when both hold it only calls p.W().
 */
package app.picker;

import app.ui.theme.ScaffoldBar;
import app.ui.player.ButtonSpecs;
import app.download.ui.ActionSpecs;
import app.bible.ui.AppUtils;

public final class ActionButtonContent implements e2.e_2 {
    public final int index;
    public final e2.a_2 content;

    /**
     * The body depends on the index: 0 uses ContentSingletons.ninthContent, 1 uses
     * ButtonSpecs.slideOutSpec, 3 uses fadeInSpec, 4 uses slideInSpec, and any other value except
     * 2 uses ActionSpecs.specE.
     */
    public ActionButtonContent(e2.a_2 function0, int i) {
        this.index = i;
        this.content = function0;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.index) {
            case 0: {
                N.q_2 p = (N.q_2) p0;
                // Only the low two bits of the int are tested. For example, 6 (binary 110) gives 2
                // and reaches p.W() if p.H() is true, while 7 gives 3 and always draws.
                if ((((Number) p1).intValue() & 3) == 2 && p.H()) {
                    p.W();
                } else {
                    V.b_2 composableLambda = ContentSingletons.ninthContent;
                    // Every text-button case passes the same null slots, false, 805306368 and 510,
                    // so the body lambda is the only thing that differs between cases.
                    ScaffoldBar.textButton(this.content, null, false, null, null, null, null, null, null, composableLambda, p, 805306368, 510);
                }
                return Q1.x_2.a;
            }
            case 1: {
                N.q_2 p = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) == 2 && p.H()) {
                    p.W();
                } else {
                    V.b_2 composableLambda = ButtonSpecs.slideOutSpec;
                    ScaffoldBar.textButton(this.content, null, false, null, null, null, null, null, null, composableLambda, p, 805306368, 510);
                }
                return Q1.x_2.a;
            }
            case 2: {
                N.q_2 p2 = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) == 2 && p2.H()) {
                    p2.W();
                } else {
                    // This case is the only one that skips ScaffoldBar; it passes the content, the
                    // p2 argument and a trailing 0 to AppUtils.Content.
                    AppUtils.Content(this.content, p2, 0);
                }
                return Q1.x_2.a;
            }
            case 3: {
                N.q_2 p = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) == 2 && p.H()) {
                    p.W();
                } else {
                    V.b_2 composableLambda = ButtonSpecs.fadeInSpec;
                    ScaffoldBar.textButton(this.content, null, false, null, null, null, null, null, null, composableLambda, p, 805306368, 510);
                }
                return Q1.x_2.a;
            }
            case 4: {
                N.q_2 p = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) == 2 && p.H()) {
                    p.W();
                } else {
                    V.b_2 composableLambda = ButtonSpecs.slideInSpec;
                    ScaffoldBar.textButton(this.content, null, false, null, null, null, null, null, null, composableLambda, p, 805306368, 510);
                }
                return Q1.x_2.a;
            }
            default: {
                N.q_2 p = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) == 2 && p.H()) {
                    p.W();
                } else {
                    V.b_2 composableLambda = ActionSpecs.specE;
                    ScaffoldBar.textButton(this.content, null, false, null, null, null, null, null, null, composableLambda, p, 805306368, 510);
                }
                return Q1.x_2.a;
            }
        }
    }
}
