/*
 * Click action that switches the player to the given narration pack by id, shows a toast only when
 * mode is 0, and then calls the supplied onSwitch callback.
 */
package app.download.ui;

import kotlin.Unit;
import app.narration.Pack;
import app.player.PlayerController;
import app.ui.ToastHelper;
import kotlin.jvm.functions.Function0;

import android.content.Context;

public final class SwitchVolumeAction implements Function0 {
  public final Pack volume;
  public final int mode;
  public final Context context;
  public final String volumeName;
  public final Function0 onSwitch;

  public SwitchVolumeAction(
    Pack volume,
    int mode,
    Context context,
    String volumeName,
    Function0 onSwitch
  ) {
    this.volume = volume;
    this.mode = mode;
    this.context = context;
    this.volumeName = volumeName;
    this.onSwitch = onSwitch;
  }

  @Override
  public final Object invoke() {
    final PlayerController INSTANCE = PlayerController.INSTANCE;
    INSTANCE.switchPack(volume.getId());
    if (this.mode == 0) {
      // The toast names the volume, and the rest depends on getPerChapter: false says the whole
      // volume must be downloaded and cannot be previewed, true says it is not downloaded and will
      // be played online.
      ToastHelper.showToast(
        context,
        "已切换到「" + volumeName + (!volume.getPerChapter() ? "」\n整卷下载 · 无法试听，请先下载该卷" : "」\n未下载，将使用在线收听"),
        false
      );
    }
    // Runs for every mode, after the pack switch and any toast.
    onSwitch.invoke();
    return Unit.INSTANCE;
  }
}
