/*
 * Renders either the gloss or the remark of a ParseWord as annotated text, chosen by mode. Each
 * branch builds a G0.f_2 with AppUtils.buildChineseTextDefault from the text, style, state.ink and
 * start. It then hands that to H2.c with font size and line height scaled from size.
 */
package app.eldalor;

import K.H2;

import app.bible.ui.AppUtils;
import app.book.ParseWord;
import app.optical.SanctuaryTokens;

public final class TitleLambda implements e2.e_2 {
   public final int mode;
   public final ParseWord item;
   public final L0.r_2 style;
   public final SanctuaryTokens state;
   /**
    * Passed to buildChineseTextDefault right after the ink colour in both branches.
    */
   public final long start;
   public final float size;

   public TitleLambda(ParseWord item, L0.r_2 style, SanctuaryTokens state, long start, float size, int mode) {
      this.mode = mode;
      this.item = item;
      this.style = style;
      this.state = state;
      this.start = start;
      this.size = size;
   }

   public final void composeGloss(N.q_2 composer, int changedFlags) {
      if ((changedFlags & 3) != 2 || !composer.H()) {
         String gloss = this.item.gloss;
         L0.r_2 style = this.style;
         long ink = this.state.ink;
         G0.f_2 text = AppUtils.buildChineseTextDefault(gloss, style, ink, this.start, 16);
         float size = this.size;
         // For size 18 the font size is 16.92 and the line height is 26.64. The remark branch uses
         // the same factors.
         long fontSize = a.b_2.Z(0.94F * size, 4294967296L);
         long lineHeight = a.b_2.Z(1.48F * size, 4294967296L);
         H2.c(text, null, 0L, fontSize, null, null, null, 0L, null, null, lineHeight, 0, false, 0, 0, null, null, null, composer, 0, 0, 261110);
      } else {
         composer.W();
      }
   }

   public final void composeRemark(N.q_2 composer, int changedFlags) {
      if ((changedFlags & 3) != 2 || !composer.H()) {
         String remark = this.item.remark;
         L0.r_2 style = this.style;
         long ink = this.state.ink;
         G0.f_2 text = AppUtils.buildChineseTextDefault(remark, style, ink, this.start, 16);
         float size = this.size;
         long fontSize = a.b_2.Z(0.94F * size, 4294967296L);
         long lineHeight = a.b_2.Z(1.48F * size, 4294967296L);
         H2.c(text, null, 0L, fontSize, null, null, null, 0L, null, null, lineHeight, 0, false, 0, 0, null, null, null, composer, 0, 0, 261110);
      } else {
         composer.W();
      }
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      // Mode 0 renders the gloss and every other value renders the remark. Both branches cast the
      // second argument to Number, so any boxed numeric type is accepted.
      switch (this.mode) {
         case 0:
            this.composeGloss((N.q_2) composer, ((Number) changed).intValue());
            return Q1.x_2.a;
         default:
            this.composeRemark((N.q_2) composer, ((Number) changed).intValue());
            return Q1.x_2.a;
      }
   }
}
