/*
 * Calls one screen-level composable again, chosen by kind, passing the composer and flagBase with
 * its low bit set through N.d_2.a0. Kinds 0 to 5 call MainScreen, HomeContent, ShareScreen,
 * ShowPlaceholder, ReadingScreen and DownloadPreview; kind 6 and any other value call
 * VoiceSelectionScreen. The change argument is only unboxed as an Integer, so a value of another
 * type throws ClassCastException.
 */
package app.ui;

import app.download.ui.DownloadScreenKt;
import app.bible2.BibleScreensKt;
import share.ShareHelpers;

public final class RouteLambda implements e2.e_2 {
    public final int kind;
    public final int flagBase;

    public RouteLambda(int flagBase, int kind) {
        this.kind = kind;
        this.flagBase = flagBase;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int kind = this.kind;
        N.q_2 composer = (N.q_2) composerObj;
        ((Integer) changedObj).intValue();
        switch (kind) {
            case 0:
                MainScreenKt.MainScreen(N.d_2.a0(this.flagBase | 1), composer);
                return Q1.x_2.a;
            case 1:
                MainScreenKt.HomeContent(N.d_2.a0(this.flagBase | 1), composer);
                return Q1.x_2.a;
            case 2:
                ShareHelpers.ShareScreen(N.d_2.a0(this.flagBase | 1), composer);
                return Q1.x_2.a;
            case 3:
                BibleScreensKt.ShowPlaceholder(N.d_2.a0(this.flagBase | 1), composer);
                return Q1.x_2.a;
            case 4:
                BibleScreensKt.ReadingScreen(N.d_2.a0(this.flagBase | 1), composer);
                return Q1.x_2.a;
            case 5:
                DownloadScreenKt.DownloadPreview(N.d_2.a0(this.flagBase | 1), composer);
                return Q1.x_2.a;
            default:
                DownloadScreenKt.VoiceSelectionScreen(N.d_2.a0(this.flagBase | 1), composer);
                return Q1.x_2.a;
        }
    }
}
