/*
 * Finishes a horizontal drag. If the accumulated drag offset reached the threshold in either
 * direction, it switches the Bible version by one step; it then resets the offset to zero.
 */
package app.bible2;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import N.e0_2;
import N.j0_2;

import java.util.List;

public final class DragEndAction implements Function0 {
    public final Context $context;
    public final j0_2 $currentIndex$delegate;
    public final e0_2 $current$delegate;
    public final float $navThreshold;
    public final e0_2 $version$delegate;

    public DragEndAction(final float $navThreshold, final e0_2 $current$delegate, final Context $context, final j0_2 $currentIndex$delegate, final e0_2 $version$delegate) {
        this.$navThreshold = $navThreshold;
        this.$current$delegate = $current$delegate;
        this.$context = $context;
        this.$currentIndex$delegate = $currentIndex$delegate;
        this.$version$delegate = $version$delegate;
    }

    @Override
    public final Object invoke() {
        final List lightHighlightColors = BibleScreensKt.lightHighlightColors;
        // An offset at or past the negative threshold steps forward (+1). For example, with a
        // threshold of 100, an offset of -120 switches to the next version, while -80 changes
        // nothing.
        if (((Number) this.$current$delegate.getValue()).floatValue() <= -this.$navThreshold) {
            BibleScreensKt.toggleBibleVersion(this.$context, this.$currentIndex$delegate, this.$version$delegate, 1);
        }
        else if (((Number) this.$current$delegate.getValue()).floatValue() >= this.$navThreshold) {
            // An offset at or past the positive threshold steps back (-1). With a threshold of
            // 100, an offset of exactly 100 qualifies because the comparison is inclusive.
            BibleScreensKt.toggleBibleVersion(this.$context, this.$currentIndex$delegate, this.$version$delegate, -1);
        }
        // The reset runs on every path, so the next drag starts from zero even when no switch
        // happened.
        this.$current$delegate.setValue(0.0f);
        return Unit.INSTANCE;
    }
}
