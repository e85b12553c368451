/*
 * Holds shared ComposableLambda instances that are created once, at class load. Each wraps a
 * content function from TtsSettingsLambda or BackupTextContent together with a fixed int key and a
 * false flag. Callers such as BackupRestoreContent use these fields, as it does with
 * restoreButton, rather than creating new lambdas.
 */
package app.backup;

import lambda.ComposableLambda;

public abstract class ComposableSingletons {
    public static final ComposableLambda sanctuaryCard = new ComposableLambda(TtsSettingsLambda.SANCTUARY_CARD, false, 1678124612);
    public static final ComposableLambda voiceModeCard = new ComposableLambda(TtsSettingsLambda.VOICE_MODE_CARD, false, -1663391934);
    public static final ComposableLambda announceCard = new ComposableLambda(TtsSettingsLambda.ANNOUNCE_CARD, false, 1818992165);
    public static final ComposableLambda restoreButton = new ComposableLambda(TtsSettingsLambda.RESTORE_BUTTON, false, 48112594);
    public static final ComposableLambda cancelButton = new ComposableLambda(TtsSettingsLambda.CANCEL_BUTTON, false, -737885296);
    /**
     * restoreText wraps BackupTextContent kind 0 and exportText wraps kind 1, so their content
     * follows those two switch branches.
     */
    public static final ComposableLambda restoreText = new ComposableLambda(BackupTextContent.restoreInstance, false, -1509403029);
    public static final ComposableLambda exportText = new ComposableLambda(BackupTextContent.exportInstance, false, -1902401974);

}
