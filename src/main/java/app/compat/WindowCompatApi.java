/*
 * Groups thin static wrappers over Android platform calls: building WindowInsets and setting each
 * inset kind, turning off system bar contrast enforcement, finding text cursor positions, filling
 * a canvas under a blend mode, and promoting the playback service to the foreground. Each method
 * forwards to a single platform call and keeps no state.
 */
package app.compat;

import android.app.Notification;
import android.content.pm.ServiceInfo;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.Window;
import android.view.WindowInsets;

import com.telrivia.bible.player.PlaybackService;

public abstract class WindowCompatApi {

    public static WindowInsets.Builder newWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder newWindowInsetsBuilderFrom(
            WindowInsets src) {
        return new WindowInsets.Builder(src);
    }

    public static void applySystemWindowInsets(
            WindowInsets.Builder b,
            Insets i) {
        b.setSystemWindowInsets(i);
    }

    public static void applySystemGestureInsets(
            WindowInsets.Builder b,
            Insets i) {
        b.setSystemGestureInsets(i);
    }

    public static void applyMandatorySystemGestureInsets(
            WindowInsets.Builder b,
            Insets i) {
        b.setMandatorySystemGestureInsets(i);
    }

    public static void applyTappableElementInsets(
            WindowInsets.Builder b,
            Insets i) {
        b.setTappableElementInsets(i);
    }

    public static void applyStableInsets(
            WindowInsets.Builder b,
            Insets i) {
        b.setStableInsets(i);
    }

    /**
     * With enforcement off, the system stops adding its own scrim behind a translucent status bar.
     */
    public static void disableStatusBarContrastEnforcement(Window w) {
        w.setStatusBarContrastEnforced(false);
    }

    public static void disableNavigationBarContrastEnforcement(Window w) {
        w.setNavigationBarContrastEnforced(false);
    }

    public static int nextTextRunCursor(
            TextPaint p,
            CharSequence text, int contextEnd, int offset) {
        // The context spans 0 to contextEnd and is treated as left-to-right; CURSOR_AFTER gives
        // the next valid cursor position after offset, so the cursor never lands inside a grapheme
        // cluster.
        return p.getTextRunCursor(text, 0,
                contextEnd, false, offset, Paint.CURSOR_AFTER);
    }

    public static int previousTextRunCursor(
            TextPaint p,
            CharSequence text, int contextEnd, int offset) {
        return p.getTextRunCursor(text, 0,
                contextEnd, false, offset, Paint.CURSOR_BEFORE);
    }

    public static void drawBlendedBackground(
            Canvas c,
            BlendMode mode) {
        // Colour 0 is fully transparent, so the effect depends on the mode; with BlendMode.CLEAR
        // every pixel becomes transparent.
        c.drawColor(0, mode);
    }

    public static void startPlaybackForeground(
            PlaybackService s,
            Notification n) {
        // Uses notification id 7 and declares the media playback foreground service type.
        s.startForeground(
                7,
                n,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }
}
