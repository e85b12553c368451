/*
 * Holds one shared AudioTrack in a volatile static field and tears it down under trackLock,
 * counting every release request; any Throwable from stop or release is swallowed, so the field
 * always ends null.
 */
package app.download.ui;

import android.media.AudioTrack;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AudioTrackController {
  public static final AtomicInteger releaseCount = new AtomicInteger(0);
  public static final Object trackLock = new Object();
  public static volatile AudioTrack track;

  public static void releaseTrack() {
    // Counted before the lock is taken, so calls made while track is already null are counted too.
    AudioTrackController.releaseCount.incrementAndGet();
    synchronized (AudioTrackController.trackLock) {
      try {
        // Stop and release sit in separate try blocks, so a stop that throws still lets release
        // run.
        if (AudioTrackController.track != null)
          AudioTrackController.track.stop();
      } catch (final Throwable throwable) {
        // ignored
      }
      try {
        if (AudioTrackController.track != null)
          AudioTrackController.track.release();
      } catch (final Throwable throwable) {
        // ignored
      }
      AudioTrackController.track = null;
    }
  }
}
