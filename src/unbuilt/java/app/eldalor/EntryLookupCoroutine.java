/*
 * A suspending block that fills in a default selection once data has loaded. If the captured load
 * state is not Loaded, it returns at once. With no selected key, it takes the first PrimaryEntry
 * in the data, or else the first SecondaryEntry, and writes that entry's id and key into the two
 * states. With a key but no id, it looks the id up from the key through CbolScreen.findIdByKey.
 * With both set, it changes nothing.
 */
package app.eldalor;

import java.util.ArrayList;
import java.util.List;

import base.NoBranchMatchedException;
import base.UnitValue;
import app.bible.ui.ListUtils;
import common.ResultUtils;
import functions.Lambda2;
import kotlinx.coroutines.CoroutineScope;
import model.EmptyEntry;
import model.PrimaryEntry;
import model.SecondaryEntry;
import app.book.Titled;
import runtime.MutableState;
import suspend.Continuation;
import suspendbase.SuspendLambda;

public final class EntryLookupCoroutine extends SuspendLambda implements Lambda2 {

   public final LoadState scope;
   public final MutableState selectedKey;
   public final MutableState selectedId;

   public EntryLookupCoroutine(LoadState scope, MutableState selectedKey, MutableState selectedId, Continuation continuation) {
      // The arity 2 matches the two arguments that invoke takes: a coroutine scope and a
      // continuation.
      super(2, continuation);
      this.scope = scope;
      this.selectedKey = selectedKey;
      this.selectedId = selectedId;
   }

   @Override
   public final Continuation create(Object o, Continuation continuation) {
      MutableState selectedKey = this.selectedKey;
      MutableState selectedId = this.selectedId;
      return new EntryLookupCoroutine(this.scope, selectedKey, selectedId, continuation);
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      // Each call builds a fresh instance with the same captures and runs it at once, resuming it
      // with the unit value.
      return ((EntryLookupCoroutine) this.create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(UnitValue.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object o) {
      // A failed resume result is rethrown here before any state is touched.
      ResultUtils.throwOnFailure(o);
      LoadState result = this.scope;
      Loaded loaded;
      if (result instanceof Loaded) {
         loaded = (Loaded) result;
      } else {
         loaded = null;
      }

      UnitValue unit = UnitValue.INSTANCE;
      if (loaded == null) {
         return unit;
      }

      MutableState selectedKey = this.selectedKey;
      String text = (String) selectedKey.getValue();
      MutableState selectedId = this.selectedId;
      // The data must be Iterable for the scans below, and a List for the key lookup; items of
      // other entry types are filtered out.
      Object data = loaded.data;
      if (text == null) {
         Iterable iterable = (Iterable) data;
         ArrayList list = new ArrayList<>();
         for (Object item : iterable) {
            if (item instanceof PrimaryEntry) {
               list.add(item);
            }
         }

         // For data [empty, secondary id 7 key "b", primary id 3 key "a"], the primary wins and
         // yields id 3 and key "a"; without that primary, the result would be id 7 and key "b".
         Titled entry = (PrimaryEntry) ListUtils.firstOrNull(list);
         if (entry == null) {
            Iterable iterable1 = (Iterable) data;
            ArrayList list1 = new ArrayList<>();
            for (Object item : iterable1) {
               if (item instanceof SecondaryEntry) {
                  list1.add(item);
               }
            }

            entry = (Titled) ListUtils.firstOrNull(list1);
         }

         // When neither list has an element, entry stays null and both states are left unchanged.
         if (entry instanceof PrimaryEntry) {
            PrimaryEntry primary = (PrimaryEntry) entry;
            int id = primary.id;
            selectedId.setValue(new Integer(id));
            selectedKey.setValue(primary.key);
         } else if (entry instanceof SecondaryEntry) {
            SecondaryEntry secondary = (SecondaryEntry) entry;
            int id = secondary.id;
            selectedId.setValue(new Integer(id));
            selectedKey.setValue(secondary.key);
         } else if (!(entry instanceof EmptyEntry) && entry != null) {
            throw new NoBranchMatchedException();
         }
      } else if ((Integer) selectedId.getValue() == null) {
         selectedId.setValue(CbolScreen.findIdByKey((List) data, text));
      }

      return unit;
   }
}
