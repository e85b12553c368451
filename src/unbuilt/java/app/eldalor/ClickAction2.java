/*
 * Click handler whose behaviour is fixed by kind at construction. For kinds 0 and 1, a chosen
 * Integer goes with index and count to an e2.f_2 callback, and the plain callback runs instead
 * when no value was chosen. Kind 2 removes a highlight for a verse, notifies the callback and
 * increments a counter held in N.j0_2 state.
 */
package app.eldalor;

import app.bible.AnnotationType;
import app.bible.BookmarkStore;
import app.bible.Verse;
import app.bible2.AnnotationComposables;

public final class ClickAction2 implements e2.a_2 {
   public final int kind;
   public final int index;
   public final int count;
   public final Object value;
   public final e2.a_2 callback;
   public final Object state;

   /**
    * Always builds kind 2, so value is a Verse and state is an N.j0_2, which are the types the
    * default branch casts to.
    */
   public ClickAction2(int index, int count, Verse verse, e2.a_2 callback, N.j0_2 state) {
      this.kind = 2;
      this.index = index;
      this.count = count;
      this.value = verse;
      this.callback = callback;
      this.state = state;
   }

   /**
    * Used for kinds 0 and 1, where value may be null and state is cast to e2.f_2.
    */
   public ClickAction2(Integer value, e2.f_2 state, int index, int count, e2.a_2 callback, int kind) {
      this.kind = kind;
      this.value = value;
      this.state = state;
      this.index = index;
      this.count = count;
      this.callback = callback;
   }

   public final Object perform() {
      Q1.x_2 unit = Q1.x_2.a;
      switch (this.kind) {
         case 0:
            Integer selected = (Integer) this.value;
            if (selected != null) {
               Integer boxedIndex = this.index;
               Integer boxedCount = this.count;
               ((e2.f_2) this.state).invoke(boxedIndex, boxedCount, selected);
            } else {
               this.callback.invoke();
            }
            break;
         case 1:
            Integer chosen = (Integer) this.value;
            if (chosen != null) {
               Integer boxedIndex = this.index;
               Integer boxedCount = this.count;
               ((e2.f_2) this.state).invoke(boxedIndex, boxedCount, chosen);
            } else {
               this.callback.invoke();
            }
            break;
         default:
            // The removal comes first, so the callback and the counter update run only after
            // BookmarkStore has been asked to drop the HIGHLIGHT entry for this index, count and
            // verseSn.
            BookmarkStore.INSTANCE.remove(this.index, this.count, ((Verse) this.value).verseSn, AnnotationType.HIGHLIGHT);
            this.callback.invoke();
            N.j0_2 counter = (N.j0_2) this.state;
            // Writes back counter.g() plus one, so a value of 3 becomes 4 and each removal changes
            // the stored number.
            AnnotationComposables.setIntValue(counter, counter.g() + 1);
      }

      return unit;
   }

   @Override
   public Object invoke() {
      return this.perform();
   }
}
