/*
 * Adapts a two-boolean callback so its work runs on the main thread. Each invoke casts both
 * arguments to Boolean and posts a ProfileUpdateRunnable that carries them with the held profile,
 * context and state, then returns Unit at once without waiting. A null or non-Boolean argument
 * makes the cast throw before anything is posted.
 */
package app.download.ui;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import app.bible.VoiceProfile;
import kotlin.jvm.functions.Function2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PostOnMainThreadAction implements Function2 {
  public final VoiceProfile controller;
  public final Context context;
  public final MutableState state;

  public PostOnMainThreadAction(VoiceProfile controller, MutableState state, Context context) {
    this.controller = controller;
    this.context = context;
    this.state = state;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    new Handler(Looper.getMainLooper()).post(
      new ProfileUpdateRunnable(
        controller,
        ((Boolean) obj).booleanValue(),
        ((Boolean) obj2).booleanValue(),
        context,
        state
      )
    );
    return Unit.INSTANCE;
  }
}
