/*
 * A suspending block that selects the first parsed word by default. It does nothing until the
 * captured load state is Loaded, and nothing if an id is already selected. Otherwise it reads the
 * loaded verse parsing and stores the id of its first word.
 */
package app.eldalor;

import java.util.List;

import base.UnitValue;
import app.bible.ui.ListUtils;
import common.ResultUtils;
import functions.Lambda2;
import kotlinx.coroutines.CoroutineScope;
import app.book.CbolVerseParsing;
import app.book.ParseWord;
import runtime.MutableState;
import suspend.Continuation;
import suspendbase.SuspendLambda;

public final class SuggestedIdLoader extends SuspendLambda implements Lambda2 {

   public final LoadState scope;
   public final MutableState selectedId;

   public SuggestedIdLoader(LoadState scope, MutableState selectedId, Continuation continuation) {
      super(2, continuation);
      this.scope = scope;
      this.selectedId = selectedId;
   }

   @Override
   public final Continuation create(Object o, Continuation continuation) {
      return new SuggestedIdLoader(this.scope, this.selectedId, continuation);
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      return ((SuggestedIdLoader) this.create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(UnitValue.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object o) {
      ResultUtils.throwOnFailure(o);
      LoadState state = this.scope;
      boolean isLoaded = state instanceof Loaded;
      Integer integer = null;
      Loaded loaded;
      if (isLoaded) {
         loaded = (Loaded) state;
      } else {
         loaded = null;
      }

      UnitValue unit = UnitValue.INSTANCE;
      if (loaded == null) {
         return unit;
      }

      MutableState selectedId = this.selectedId;
      // An existing selection is never replaced; only an empty id is filled.
      if ((Integer) selectedId.getValue() == null) {
         CbolVerseParsing parsing = (CbolVerseParsing) loaded.data;
         if (parsing != null) {
            List words = parsing.words;
            if (words != null) {
               ParseWord first = (ParseWord) ListUtils.firstOrNull(words);
               if (first != null) {
                  integer = new Integer(first.id);
               }
            }
         }

         // When the parsing, its word list or its first word is missing, integer is still null
         // here, so null is written again.
         selectedId.setValue(integer);
      }

      return unit;
   }
}
