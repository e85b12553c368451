/*
 * Holds five static composable wrappers, each built once at class load from a content lambda, a
 * false flag and a fixed integer key.
 */
package app.ui.player;

import V.b_2;

public abstract class ButtonSpecs {
    public static final b_2 fadeInSpec;
    public static final b_2 fadeOutSpec;
    public static final b_2 slideInSpec;
    public static final b_2 slideOutSpec;
    public static final b_2 scaleSpec;

    static {
        CloseButtonContent closeButtonContent = CloseButtonContent.fadeInContent;
        fadeInSpec = new b_2(closeButtonContent, false, -331767379);

        ActionHandler actionHandler = ActionHandler.sleepTimerTitle;
        // fadeOutSpec and scaleSpec wrap the two ActionHandler titles, while the other three wrap
        // CloseButtonContent instances. Each wrapper has its own distinct key.
        fadeOutSpec = new b_2(actionHandler, false, -956441356);

        CloseButtonContent closeButtonContent2 = CloseButtonContent.slideInContent;
        slideInSpec = new b_2(closeButtonContent2, false, -486958058);

        CloseButtonContent closeButtonContent3 = CloseButtonContent.slideOutContent;
        slideOutSpec = new b_2(closeButtonContent3, false, 2047255772);

        ActionHandler actionHandler2 = ActionHandler.narrationVersionTitle;
        scaleSpec = new b_2(actionHandler2, false, -236728971);
    }
}
