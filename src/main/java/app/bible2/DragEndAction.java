package app.bible2;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import java.util.List;

public final class DragEndAction implements Function0<Unit> {
    public final Context $context;
    public final MutableIntState $currentIndex$delegate;
    public final MutableState $current$delegate;
    public final float $navThreshold;
    public final MutableState $version$delegate;

    public DragEndAction(final float $navThreshold, final MutableState $current$delegate, final Context $context, final MutableIntState $currentIndex$delegate, final MutableState $version$delegate) {
        this.$navThreshold = $navThreshold;
        this.$current$delegate = $current$delegate;
        this.$context = $context;
        this.$currentIndex$delegate = $currentIndex$delegate;
        this.$version$delegate = $version$delegate;
    }

    @Override
    public final Unit invoke() {
        final List lightHighlightColors = BibleScreensKt.getLightHighlightColors();
        // Unlike the chapter swipe, the comparisons here are inclusive, so an offset exactly at
        // the threshold switches.
        if (((Number) this.$current$delegate.getValue()).floatValue() <= -this.$navThreshold) {
            // A leftward drag steps the version index by +1; a rightward drag steps it by -1.
            BibleScreensKt.toggleBibleVersion(this.$context, this.$currentIndex$delegate, this.$version$delegate, 1);
        }
        else if (((Number) this.$current$delegate.getValue()).floatValue() >= this.$navThreshold) {
            BibleScreensKt.toggleBibleVersion(this.$context, this.$currentIndex$delegate, this.$version$delegate, -1);
        }
        // The offset returns to 0 whether or not the version changed.
        this.$current$delegate.setValue(0.0f);
        return Unit.INSTANCE;
    }
}
