package app.eldalor;

import base.UnitValue;
import functions.Lambda1;
import ranges.RangeUtils;
import runtime.FloatState;
import unit.Density;

public final class SliderChangeHandler implements Lambda1 {

   public final Density density;
   public final float threshold;
   public final FloatState sliderState;

   public SliderChangeHandler(Density density, float threshold, FloatState sliderState) {
      this.density = density;
      this.threshold = threshold;
      this.sliderState = sliderState;
   }

   @Override
   public final Object invoke(Object o) {
      float delta = (Float) o;
      // The drag delta in pixels is divided by the threshold in pixels. A 10 px drag with a 100 px
      // threshold adds 0.1, and the result is clamped to 0.24–0.72.
      float size = this.density.toPx(this.threshold);
      // Thresholds of 1 px or less are ignored, which avoids dividing by a tiny size.
      if (size > 1.0F) {
         FloatState sliderState = this.sliderState;
         sliderState.setFloatValue(RangeUtils.coerceIn(delta / size + sliderState.getFloatValue(), 0.24F, 0.72F));
      }

      return UnitValue.INSTANCE;
   }
}
