/*
 * Zero-argument callback whose variant fixes how the untyped target is used. It either runs the
 * target, calls b on it, reads three values from it, computes a download fraction from it, or asks
 * a BackdropController for its current value. The target must have the type its variant casts to.
 */
package app.ui.player;

import app.backdrop.BackdropController;

import app.narration.PackDownloadState;

import e2.Function0;

import Q1.Triple;
import Q1.Unit;

public final class LambdaAction implements Function0 {
    public final int variant;
    public final Object target;

    public LambdaAction(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                ((Function0) this.target).invoke();
                return Unit.INSTANCE;
            case 1:
                ((e0.n_2) this.target).b();
                return Unit.INSTANCE;
            case 2:
                t.z_2 source = (t.z_2) this.target;
                Object head = source.e();
                t.s_2 parts = source.d;
                return new Triple(head, parts.a(), parts.b());
            case 3:
                // Download progress as a fraction; a total below 1 counts as 1.
                PackDownloadState packDownloadState = (PackDownloadState) this.target;
                float f = packDownloadState.doneBooks;
                int i = packDownloadState.totalBooks;
                if (i < 1) {
                    i = 1;
                }
                // For example, 3 of 12 books gives 0.25, while a total of 0 with 2 done gives 2.0,
                // so the result can exceed 1.
                float f2 = f / i;
                return Float.valueOf(f2);
            default:
                return ((BackdropController) this.target).current();
        }
    }
}
