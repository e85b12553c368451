/*
 * Renders one line of ParseWord text with H2.b, using mode to choose between the analysis field
 * and the origin field. Both branches colour the text with state.ink and scale font size and line
 * height from size. The generic value field changes meaning with the mode, so creators must pair
 * each mode with the matching value type.
 */
package app.eldalor;

import K.H2;

import app.book.ParseWord;
import app.optical.SanctuaryTokens;
import app.bible2.TextFormatter;
import app.bible2.TextMeasureUtils;

public final class TextLambda implements e2.e_2 {
   public final int mode;
   public final ParseWord item;
   public final float size;
   public final SanctuaryTokens state;
   /**
    * Mode 0 casts this to L0.r_2 as the font family argument. Any other mode casts it to N0.b_2
    * for the text style. A mismatched type throws a ClassCastException.
    */
   public final Object value;

   public TextLambda(ParseWord item, float size, SanctuaryTokens state, Object value, int mode) {
      this.mode = mode;
      this.item = item;
      this.size = size;
      this.state = state;
      this.value = value;
   }

   public final void composeAnalysis(N.q_2 composer, int changedFlags) {
      if ((changedFlags & 3) != 2 || !composer.H()) {
         // The analysis text goes through TextFormatter.insertWordJoiners before it is passed on.
         // Its style uses TextMeasureUtils.localeSegmenter in the slot where the origin branch
         // uses value.
         String analysis = TextFormatter.insertWordJoiners(this.item.analysis);
         float size = this.size;
         // For size 20 this gives 18.8 for the font and 29.6 for the line height.
         long fontSize = a.b_2.Z(0.94F * size, 4294967296L);
         long lineHeight = a.b_2.Z(1.48F * size, 4294967296L);
         long ink = this.state.ink;
         G0.L_2 textStyle = new G0.L_2(
            0L, 0L, null, null, null, 0L, TextMeasureUtils.localeSegmenter, 0, 0L, new G0.y_2(), null, 16251903
         );
         H2.b(
            analysis, null, ink, fontSize, null, null, (L0.r_2) this.value, 0L, null, null, lineHeight, 0, false, 0, 0, null, textStyle, composer, 0, 0, 64434
         );
      } else {
         composer.W();
      }
   }

   public final void composeOrigin(N.q_2 composer, int changedFlags) {
      if ((changedFlags & 3) != 2 || !composer.H()) {
         String origin = this.item.origin;
         L0.c_2 fontFamily = L0.r_2.a;
         float size = this.size;
         // Origin text is slightly larger: size 20 gives 20.4 for the font and 29.0 for the line
         // height, with the fixed family L0.r_2.a.
         long fontSize = a.b_2.Z(1.02F * size, 4294967296L);
         long lineHeight = a.b_2.Z(1.45F * size, 4294967296L);
         long ink = this.state.ink;
         G0.L_2 textStyle = new G0.L_2(
            0L, 0L, null, null, null, 0L, (N0.b_2) this.value, 0, 0L, new G0.y_2(), null, 16251903
         );
         H2.b(
            origin,
            null,
            ink,
            fontSize,
            null,
            null,
            fontFamily,
            0L,
            null,
            null,
            lineHeight,
            0,
            false,
            0,
            0,
            null,
            textStyle,
            composer,
            0,
            0,
            64434
         );
      } else {
         composer.W();
      }
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      switch (this.mode) {
         case 0:
            this.composeAnalysis((N.q_2) composer, ((Number) changed).intValue());
            return Q1.x_2.a;
         default:
            this.composeOrigin((N.q_2) composer, ((Number) changed).intValue());
            return Q1.x_2.a;
      }
   }
}
