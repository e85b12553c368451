/*
 * When invoked, moves the reading position to the book and chapter held in a captured pair. It
 * writes through four state holders via saveReadingPosition, with 0 as the verse argument. A null
 * pair leaves all state unchanged.
 */
package app.bible2;

import N.j0_2;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ApplyRangeAction implements Function0 {
    public final j0_2 $book$delegate;
    public final j0_2 $chapter$delegate;
    public final Pair $range;
    public final j0_2 $verse$delegate;
    public final j0_2 $verse$delegate2;
    public final int $actionId;

    public ApplyRangeAction(final Pair $range, final j0_2 $book$delegate, final j0_2 $chapter$delegate, final j0_2 $verse$delegate, final j0_2 $verse$delegate2, final int $actionId) {
        this.$actionId = $actionId;
        this.$range = $range;
        this.$book$delegate = $book$delegate;
        this.$chapter$delegate = $chapter$delegate;
        this.$verse$delegate = $verse$delegate;
        this.$verse$delegate2 = $verse$delegate2;
    }

    @Override
    public final Object invoke() {
        // A nonzero and a zero action id both lead to the same save with the pair's values.
        if (this.$actionId != 0) {
            final Pair $range = this.$range;
            if ($range != null) {
                // Pair elements are read as Number, so any boxed numeric type works. For example,
                // a pair (43, 3) saves book 43, chapter 3, verse 0.
                int intValue = ((Number)($range.getFirst())).intValue();
                int intValue2 = ((Number)($range.getSecond())).intValue();
                BibleScreensKt.saveReadingPosition(this.$book$delegate, this.$chapter$delegate, this.$verse$delegate, this.$verse$delegate2, intValue, intValue2, 0);
            }
        }
        else {
            final Pair $range2 = this.$range;
            if ($range2 != null) {
                int intValue3 = ((Number)($range2.getFirst())).intValue();
                int intValue4 = ((Number)($range2.getSecond())).intValue();
                BibleScreensKt.saveReadingPosition(this.$book$delegate, this.$chapter$delegate, this.$verse$delegate, this.$verse$delegate2, intValue3, intValue4, 0);
            }
        }
        return Unit.INSTANCE;
    }
}
