/*
 * A zero-argument action that unpacks a captured triple of counts and passes them, with nine
 * captured state holders, to CbolScreen.applyCounts. The kind field selects a branch, but both
 * branches run the same steps, so the outcome does not depend on kind. When the triple is null,
 * nothing is written and the unit value is still returned.
 */
package app.eldalor;

import base.UnitValue;
import base.ValueTriple;
import functions.Lambda0;
import runtime.MutableIntState;
import runtime.MutableState;

public final class ApplyWordsAction implements Lambda0 {

   public final int kind;
   /**
    * May be null, which makes invoke write nothing.
    */
   public final ValueTriple counts;
   public final MutableIntState stateA;
   public final MutableIntState stateB;
   public final MutableIntState stateC;
   public final MutableState stateD;
   public final MutableState stateE;
   public final MutableState stateF;
   public final MutableState stateG;
   public final MutableState stateH;
   public final MutableState stateI;

   public ApplyWordsAction(ValueTriple counts, MutableIntState stateA, MutableIntState stateB, MutableIntState stateC, MutableState stateD, MutableState stateE, MutableState stateF, MutableState stateG, MutableState stateH, MutableState stateI, int kind) {
      this.kind = kind;
      this.counts = counts;
      this.stateA = stateA;
      this.stateB = stateB;
      this.stateC = stateC;
      this.stateD = stateD;
      this.stateE = stateE;
      this.stateF = stateF;
      this.stateG = stateG;
      this.stateH = stateH;
      this.stateI = stateI;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
         default: {

               ValueTriple counts = this.counts;
               if (counts != null) {
                  // Each component is read through Number, so the triple must hold numeric values;
                  // any other type throws ClassCastException here, before applyCounts runs.
                  int first = ((Number)counts.first).intValue();
                  int second = ((Number)counts.second).intValue();
                  int third = ((Number)counts.third).intValue();
                  // The state holders go first in field order A to I, followed by the three counts
                  // in triple order.
                  CbolScreen.applyCounts(this.stateA, this.stateB, this.stateC, this.stateD, this.stateE, this.stateF, this.stateG, this.stateH, this.stateI, first, second, third);
               }

               return UnitValue.INSTANCE;
         }
         case 0: {
            ValueTriple counts = this.counts;
            if (counts != null) {
               int first = ((Number)counts.first).intValue();
               int second = ((Number)counts.second).intValue();
               int third = ((Number)counts.third).intValue();
               CbolScreen.applyCounts(this.stateA, this.stateB, this.stateC, this.stateD, this.stateE, this.stateF, this.stateG, this.stateH, this.stateI, first, second, third);
            }

            return UnitValue.INSTANCE;
         }
      }
   }
}
