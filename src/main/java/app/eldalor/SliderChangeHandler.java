/*
 * Turns a drag delta into a change of a stored fraction by dividing it by a track length in
 * pixels, then clamps the result between 0.24 and 0.72.
 */
package app.eldalor;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.unit.Density;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

public final class SliderChangeHandler implements Function1<Float, Unit> {

   public final Density density;
   public final float threshold;
   public final MutableFloatState sliderState;

   public SliderChangeHandler(Density density, float threshold, MutableFloatState sliderState) {
      this.density = density;
      this.threshold = threshold;
      this.sliderState = sliderState;
   }

   @Override
   public final Unit invoke(Float o) {
      float delta = o;
      // With threshold 200 and density 2.0, size is 400, so a delta of 40 moves 0.5 to 0.6.
      float size = this.threshold * this.density.getDensity();
      // A length of 1 pixel or less leaves the value unchanged, which also rules out dividing by
      // zero.
      if (size > 1.0F) {
         MutableFloatState sliderState = this.sliderState;
         sliderState.setFloatValue(RangesKt.coerceIn(delta / size + sliderState.getFloatValue(), 0.24F, 0.72F));
      }

      return Unit.INSTANCE;
   }
}
