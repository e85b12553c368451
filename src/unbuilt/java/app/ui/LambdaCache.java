/*
 * Builds eight V.b_2 wrappers once, when the class is first initialised, and keeps them in static
 * fields for reuse. Each wrapper takes a lambda object from ActionLambda, ButtonContent or
 * NavGraphContent, the flag false and its own int key.
 */
package app.ui;

public abstract class LambdaCache {
    public static final V.b_2 onReadStart;
    public static final V.b_2 onReadStop;
    public static final V.b_2 onVoiceStart;
    public static final V.b_2 onVoiceStop;
    public static final V.b_2 onPlaybackStart;
    public static final V.b_2 onPlaybackStop;
    public static final V.b_2 onFirstLaunch;
    public static final V.b_2 onSettingsChange;

    static {
        // The eight keys are distinct literals, so changing one affects only the wrapper that
        // receives it.
        final int firstLaunchKey = -1144297504;
        final int playbackStartKey2 = 786828130;
        final int playbackStopKey = -1577013532;
        final int readStartKey = 1042160395;
        final int readStopKey = 1876977805;
        final int voiceStartKey = 1020645895;
        final int voiceStopKey = -1763901057;
        final int settingsChangeKey = -1529389695;

        // onFirstLaunch, onPlaybackStart, onPlaybackStop and onSettingsChange hold ActionLambda
        // ZERO, ONE, TWO and THREE in that order, so onPlaybackStop wraps the body that draws text
        // through H2.b.
        onFirstLaunch =
                new V.b_2(
                        ActionLambda.ZERO,
                        false,
                        firstLaunchKey);
        onPlaybackStart =
                new V.b_2(
                        ActionLambda.ONE,
                        false,
                        playbackStartKey2);
        onPlaybackStop =
                new V.b_2(
                        ActionLambda.TWO,
                        false,
                        playbackStopKey);
        onReadStart =
                new V.b_2(
                        ButtonContent.filledButton,
                        false,
                        readStartKey);
        onReadStop =
                new V.b_2(
                        ButtonContent.outlinedButton,
                        false,
                        readStopKey);
        onVoiceStart =
                new V.b_2(
                        NavGraphContent.firstScreen,
                        false,
                        voiceStartKey);
        onVoiceStop =
                new V.b_2(
                        NavGraphContent.secondScreen,
                        false,
                        voiceStopKey);
        onSettingsChange =
                new V.b_2(
                        ActionLambda.THREE,
                        false,
                        settingsChangeKey);
    }
}
