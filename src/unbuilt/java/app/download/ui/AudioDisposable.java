package app.download.ui;

import N.DisposableHandle;

public final class AudioDisposable implements DisposableHandle {
  @Override
  public final void dispose() {
    // Releases the one shared static track, not one owned by this handle.
    AudioTrackController.releaseTrack();
  }
}
