/*
 * Provides a theme to its content: colors, shapes, typography, a remembered ripple indication, a
 * ripple theme, and selection colors derived from the primary color. Content builds a changed mask
 * from its arguments and skips its body when nothing changed and the composer is skipping. It then
 * registers a ThemeRecompose block, so a later restart replays with the same palette, the resolved
 * shape and typography, and the content.
 */
package app.ui.theme;

import composable.ComposableLambda;
import composable.ComposableLambdas;
import foundation.IndicationSpec;
import graphics.ColorValue;
import ripple.RippleLocals;
import runtime.Composer;
import runtime.ProvidedValue;
import runtime.RecomposeScope;
import runtime.RuntimeUtils;
import runtime.SlotMarker;
import runtime.StaticLocal;
import text.SelectionColors;
import text.SelectionLocals;

/** Theme root that provides colors, shapes, typography, ripple and selection colors to its content. */
public abstract class ThemeContainer {

   static {
      LocalDefaultFactory themeDefault = LocalDefaultFactory.THEME;
      new StaticLocal(themeDefault);
   }

   public static final void Content(
           ThemeColors palette,
           ThemeShapes shape,
           ThemeTypography typography,
           ComposableLambda content,
           Composer composer,
           int i) {
      composer.startRestartGroup(-2127166334);
      int i1;
      // The palette slot is filled only when the caller left it unknown: 4 if the composer reports
      // a change, 2 if not. Shape and typography get 16 and 128, and content gets 2048 or 1024
      // depending on whether its instance changed.
      if ((i & 6) == 0) {
         if (composer.changed(palette)) {
            i1 = 4;
         } else {
            i1 = 2;
         }

         i1 |= i;
      } else {
         i1 = i;
      }

      if ((i & 48) == 0) {
         i1 |= 16;
      }

      if ((i & 384) == 0) {
         i1 |= 128;
      }

      int i2;
      if ((i & 3072) == 0) {
         if (composer.changedInstance(content)) {
            i2 = 2048;
         } else {
            i2 = 1024;
         }

         i1 |= i2;
      }

      ThemeShapes shape1;
      ThemeTypography typography1;
      // 1170 is palette unchanged (2), shape and typography marked (16, 128) and content unchanged
      // (1024), with bit 1 clear. With i of 0 and nothing changed, i1 is 1170, so the body is
      // skipped while the composer is skipping.
      if ((i1 & 1171) != 1170 || !composer.getSkipping()) {
         composer.startDefaults();
         // With bit 1 set and valid defaults, the passed shape and typography are kept; otherwise
         // both are read from ShapeLocals and TypographyLocals, and the passed values are ignored.
         if ((i & 1) != 0 && !composer.getDefaultsInvalid()) {
            composer.skipToGroupEnd();
            shape1 = shape;
            typography1 = typography;
         } else {
            shape1 = (ThemeShapes) composer.consume(ShapeLocals.LOCAL_SHAPES);
            typography1 = (ThemeTypography) composer.consume(TypographyLocals.LOCAL_TYPOGRAPHY);
         }

         composer.endDefaults();
         final IndicationSpec indication = Ripples.rememberRipple(false, 0.0F, composer, 0, 7);
         long primary = palette.primary;
         boolean primaryChanged = composer.changedLong(primary);
         Object remembered = composer.rememberedValue();
         // Selection colors are rebuilt only when primary changes or the slot is empty, pairing
         // primary with a copy of it at 0.4 alpha.
         if (primaryChanged || remembered == SlotMarker.EMPTY) {
            remembered = new SelectionColors(primary, ColorValue.copyWithAlpha(0.4F, primary));
            composer.updateRememberedValue(remembered);
         }

         ProvidedValue[] values = new ProvidedValue[6];
         SelectionColors selectionColors = (SelectionColors) remembered;
         values[0] = ColorSchemeLocals.LOCAL_COLORS.provides(palette);
         values[1] = androidx.compose.foundation.e_2.a.provides(indication);
         values[2] = RippleLocals.LOCAL_RIPPLE_THEME.provides(ThemeRipple.DEFAULT);
         values[3] = ShapeLocals.LOCAL_SHAPES.provides(shape1);
         values[4] = SelectionLocals.LOCAL_SELECTION_COLORS.provides(selectionColors);
         values[5] = TypographyLocals.LOCAL_TYPOGRAPHY.provides(typography1);
         RuntimeUtils.provide(values,
                 ComposableLambdas.rememberLambda(-1066563262, new TypographyContent(2, typography1, content), composer), composer, 56);
      } else {
         composer.skipToGroupEnd();
         shape1 = shape;
         typography1 = typography;
      }

      RecomposeScope scope = composer.endRestartGroup();
      // A null scope means this call cannot be restarted, so no replay block is stored.
      if (scope != null) {
         scope.updateBlock = new ThemeRecompose(palette, shape1, typography1, content, i, 1);
      }

   }
}
