/*
 * A zero-argument callback that restarts a job through CbolStudyUiKt.restartJob, using the
 * captured coroutine scope, job holder and pager state; the kind set at construction picks the
 * last argument.
 */
package app.eldalor;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public final class LaunchAction implements Function0<Unit> {

   public final int kind;
   public final CoroutineScope scope;
   public final MutableState<Job> state;
   public final PagerState settings;

   public LaunchAction(CoroutineScope scope, MutableState<Job> state, PagerState settings, int kind) {
      this.kind = kind;
      this.scope = scope;
      this.state = state;
      this.settings = settings;
   }

   @Override
   public final Unit invoke() {
      // The mapping is inverted: kind 0 passes 1, and every other kind passes 0.
      if (this.kind != 0) {
         CbolStudyUiKt.restartJob(this.scope, this.state, this.settings, 0);
      } else {
         CbolStudyUiKt.restartJob(this.scope, this.state, this.settings, 1);
      }

      return Unit.INSTANCE;
   }
}
