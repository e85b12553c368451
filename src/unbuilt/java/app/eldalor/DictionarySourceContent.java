/*
 * Renders four information rows with a divider between each pair. The first three rows take their
 * values from the captured metadata. The fourth row uses fixed text plus a third text argument.
 * All rows share the captured colors, enabled flag and font.
 */
package app.eldalor;

import base.UnitValue;
import fonts.TextFont;
import functions.Lambda2;
import app.book.MetaInfo;
import palette.AppColors;
import runtime.Composer;
import widgets.SettingsWidgets;

/** Rows describing the origin and offline scope of the bundled dictionary data. */
public final class DictionarySourceContent implements Lambda2 {

   public final MetaInfo meta;
   public final AppColors colors;
   public final boolean enabled;
   public final TextFont font;

   public DictionarySourceContent(MetaInfo meta, AppColors colors, boolean enabled, TextFont font) {
      this.meta = meta;
      this.colors = colors;
      this.enabled = enabled;
      this.font = font;
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      Composer composer = (Composer) o;
      // When the low two bits of the changed argument equal 2 and the composer is skipping, the
      // whole group is skipped and none of the rows below are emitted again.
      if ((((Number) o1).intValue() & 3) == 2 && composer.getSkipping()) {
         composer.skipToGroupEnd();
      } else {
         MetaInfo meta = this.meta;
         String source = meta.source;
         boolean enabled = this.enabled;
         TextFont font = this.font;
         SettingsWidgets.InfoRow("数据来源", source, null, false, this.colors, enabled, font, composer, 3462);
         AppColors colors = this.colors;
         SettingsWidgets.Divider(0.0F, 0, colors.dividerColor, composer);
         boolean enabled1 = this.enabled;
         // The two update rows pass true as the fourth argument, while the first and last rows
         // pass false.
         SettingsWidgets.InfoRow("原文字典更新", meta.dictionaryUpdated, null, true, this.colors, enabled1, font, composer, 3462);
         // Read once and reused by the last two dividers; the first divider reads the same field
         // directly.
         long dividerColor = colors.dividerColor;
         SettingsWidgets.Divider(0.0F, 0, dividerColor, composer);
         boolean enabled2 = this.enabled;
         SettingsWidgets.InfoRow("原文解析更新", meta.parsingUpdated, null, true, this.colors, enabled2, font, composer, 3462);
         SettingsWidgets.Divider(0.0F, 0, dividerColor, composer);
         boolean enabled3 = this.enabled;
         SettingsWidgets.InfoRow("离线内置规模", "全本 66 卷完整内置",
                 "无需联网，飞行模式可用", false, this.colors, enabled3, font, composer,
                 3510);
      }
      return UnitValue.INSTANCE;
   }
}
