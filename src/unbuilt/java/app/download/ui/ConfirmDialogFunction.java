/*
 * One Function2 class serves two composable bodies, chosen by id. Id 0 composes
 * VoiceSelectionScreen. Any other id draws a serif, normal-weight title asking whether to delete
 * all downloaded voices, at 19 sp with a 25 sp line height. Both bodies skip the group when the
 * low two bits of the changed mask equal 2 and the composer is skipping.
 */
package app.download.ui;

import K.TextKt;

import N.Composer;
import Q1.Unit;
import e2.Function2;
import ui.font.FontFamily;
import ui.font.FontWeight;
import app.bible.ui2.BibleUiUtils;
import ui.font.FontFamilies;

public final class ConfirmDialogFunction implements Function2 {
  /**
   * Only ids 0 and 1 are created here, so 1 is the only value that reaches the default branch.
   */
  public static final ConfirmDialogFunction confirmInstance = new ConfirmDialogFunction(0);
  public static final ConfirmDialogFunction deleteAllInstance = new ConfirmDialogFunction(1);
  public final int id;

  public ConfirmDialogFunction(int id) {
    super();
    this.id = id;
  }

  @Override
  public final Object invoke(Object composer2, Object n) {
    switch (id) {
      case 0: {
        Composer composer = (Composer) composer2;
        // Example: n = 6 has low bits 2, so a skipping composer skips the group; n = 7 has low
        // bits 3, so the body always composes.
        if ((((Number) n).intValue() & 0x3) == 0x2 && composer.isSkipping()) {
          composer.skipCurrentGroup();
        } else {
          DownloadScreenKt.VoiceSelectionScreen(0, composer);
        }
        return Unit.INSTANCE;
      }
      default:
        Composer $composer = (Composer) composer2;
        if ((((Number) n).intValue() & 0x3) == 0x2 && $composer.isSkipping()) {
          $composer.skipCurrentGroup();
        } else {
          FontFamily fontFamily = FontFamilies.serif;
          long fontSize = BibleUiUtils.toSp(19);
          long lineHeight = BibleUiUtils.toSp(25);
          TextKt.Text(
            "删除全部已下载语音？",
            null,
            0L,
            fontSize,
            null,
            FontWeight.normal,
            fontFamily,
            0L,
            null,
            null,
            lineHeight,
            0,
            false,
            1,
            0,
            null,
            null,
            $composer,
            199686,
            3078,
            121750
          );
        }
        return Unit.INSTANCE;
    }
  }
}
