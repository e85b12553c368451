/*
 * Composable text body for a delete confirmation. It builds a message naming the voice, the number
 * of downloaded volumes and the size in MB, and adds that offline listening needs a new download.
 * The text is drawn with default styling.
 */
package app.download.ui;

import K.TextKt;
import N.Composer;
import Q1.Unit;
import e2.Function2;

public final class DeleteDownloadAction implements Function2 {
  public final String volumeName;
  public final int volumeNumber;
  public final long sizeMb;

  /**
   * The parameter order differs from the field order: volumeNumber and sizeMb come before
   * volumeName.
   */
  public DeleteDownloadAction(int volumeNumber, long sizeMb, String volumeName) {
    this.volumeName = volumeName;
    this.volumeNumber = volumeNumber;
    this.sizeMb = sizeMb;
  }

  @Override
  public final Object invoke(Object $composer, Object $changed) {
    final Composer composer = (Composer) $composer;
    // Skips the group when the low two bits of $changed are 2 and the composer is skipping;
    // otherwise the message is rebuilt from the fields.
    if ((((Number) $changed).intValue() & 0x3) == 0x2 && composer.isSkipping())
      composer.skipCurrentGroup();
    else
      TextKt.Text(
        "将删除「" + volumeName + "」已下载的 " + volumeNumber + " 卷音频（约 " + sizeMb + "MB），删除后需要重新下载才能离线收听。",
        null,
        0L,
        0L,
        null,
        null,
        null,
        0L,
        null,
        null,
        0L,
        0,
        false,
        0,
        0,
        null,
        null,
        composer,
        0,
        0,
        131070
      );
    return Unit.INSTANCE;
  }
}
