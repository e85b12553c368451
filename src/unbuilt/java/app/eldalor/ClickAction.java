package app.eldalor;

import base.UnitValue;
import functions.Lambda0;
import functions.Lambda1;
import app.book.ParseWord;

public final class ClickAction implements Lambda0 {

   public final int kind;
   public final Lambda1 callback;
   public final ParseWord entry;

   public ClickAction(Lambda1 callback, ParseWord entry, int kind) {
      this.kind = kind;
      this.callback = callback;
      this.entry = entry;
   }

   @Override
   public final Object invoke() {
      // Kind 0 passes the entry's text to the callback. Every other kind passes the entry's id as
      // an Integer.
      switch(this.kind) {
         default: {
            Integer id = this.entry.id;
            this.callback.invoke(id);
            return UnitValue.INSTANCE;
         }
         case 0: {
            String text = this.entry.text;
            this.callback.invoke(text);
            return UnitValue.INSTANCE;
         }
      }
   }
}
