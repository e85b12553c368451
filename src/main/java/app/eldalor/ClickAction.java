/*
 * A zero-argument callback that hands one field of the captured entry to the captured one-argument
 * callback. Kind 0 passes the entry's strong code string, and any other kind passes its word id.
 */
package app.eldalor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.book.CbolParseWord;

public final class ClickAction implements Function0<Unit> {

   public final int kind;
   public final Function1 callback;
   public final CbolParseWord entry;

   public ClickAction(Function1 callback, CbolParseWord entry, int kind) {
      this.kind = kind;
      this.callback = callback;
      this.entry = entry;
   }

   @Override
   public final Unit invoke() {
      switch(this.kind) {
         default: {
            Integer id = this.entry.getWid();
            this.callback.invoke(id);
            return Unit.INSTANCE;
         }
         case 0: {
            String text = this.entry.getStrongCode();
            this.callback.invoke(text);
            return Unit.INSTANCE;
         }
      }
   }
}
