/*
 * Disposes a Compose effect by stopping and releasing the shared audio track.
 */
package app.download.ui;

import androidx.compose.runtime.DisposableEffectResult;

public final class AudioDisposable implements DisposableEffectResult {
  @Override
  public final void dispose() {
    AudioTrackController.releaseTrack();
  }
}
