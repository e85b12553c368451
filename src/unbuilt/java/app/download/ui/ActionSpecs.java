/*
 * Creates each shared content function's ComposableLambda wrapper once, when the class loads. Each
 * wrapper pairs one function instance with its own fixed numeric key and the flag false, and no
 * two keys here repeat.
 */
package app.download.ui;

import V.ComposableLambda;

public abstract class ActionSpecs {
  /**
   * Wraps the id 0 instance of ConfirmDialogFunction, whose body composes VoiceSelectionScreen.
   */
  public static final ComposableLambda confirmLambda = new ComposableLambda(
    ConfirmDialogFunction.confirmInstance,
    false,
    0xC163939
  );
  /**
   * The other wrappers each take one content object from ButtonContent.
   */
  public static final ComposableLambda voiceItemLambda = new ComposableLambda(
    ButtonContent.voiceItemContent,
    false,
    0x13CCC9BC
  );
  public static final ComposableLambda cancelButtonLambda = new ComposableLambda(
    ButtonContent.cancelButtonContent,
    false,
    0x3A428DEC
  );
  /**
   * Wraps the id 1 instance, whose body draws the delete-all confirmation title.
   */
  public static final ComposableLambda deleteAllLambda = new ComposableLambda(
    ConfirmDialogFunction.deleteAllInstance,
    false,
    -0x2ABAC939
  );
  public static final ComposableLambda closeButtonLambda = new ComposableLambda(
    ButtonContent.closeButtonContent,
    false,
    0x62314891
  );
  public static final ComposableLambda stopButtonLambda = new ComposableLambda(
    ButtonContent.stopButtonContent,
    false,
    0x2EC404EE
  );
  public static final ComposableLambda downloadAllButtonLambda = new ComposableLambda(
    ButtonContent.downloadAllButtonContent,
    false,
    -0x4A79FBC9
  );
  public static final ComposableLambda deleteButtonLambda = new ComposableLambda(
    ButtonContent.deleteButtonContent,
    false,
    -0xE07E18C
  );
}
