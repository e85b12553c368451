/*
 * Surface and OutlinedSurface fill in the arguments their defaults bitmask asks for. Each adds its
 * own tonal elevation to the value read from LOCAL_ELEVATION, then provides its content color and
 * that sum to its content through a remembered SurfaceContent or ClickableSurfaceContent.
 * withBorder assembles a modifier chain from shadow, border, color and shape. resolveColor tints
 * the theme surface color by elevation.
 */
package app.ui.theme;

import androidx.compose.foundation.BorderModifierNodeElement;

import composable.ComposableLambda;
import composable.ComposableLambdas;
import draw.DrawModifiers;
import foundation.BorderSpec;
import functions.Lambda0;
import graphics.ColorValue;
import graphics.GraphicsUtils;
import graphics.Shape;
import interaction.InteractionSource;
import modifier.Modifier;
import modifier.ModifierDefaults;
import runtime.Composer;
import runtime.DynamicLocal;
import runtime.ProvidedValue;
import runtime.RuntimeUtils;
import runtime.SnapshotPolicy;
import unit.DpValue;

/** Surfaces that provide a content color and the accumulated elevation to their content. */
public abstract class SurfaceStyles {

   /**
    * Each surface reads this value and provides it again, so nested surfaces see the running total
    * of tonal elevation.
    */
   public static final DynamicLocal LOCAL_ELEVATION;

   static {
      LocalDefaultFactory elevationDefault = LocalDefaultFactory.ELEVATION;
      SnapshotPolicy policy = SnapshotPolicy.DEFAULT;
      LOCAL_ELEVATION = new DynamicLocal(policy, elevationDefault);
   }

   public static final void Surface(Modifier modifier, Shape shape, long color, long contentColor, float tonalElevation, float shadowElevation, BorderSpec border, ComposableLambda content, Composer composer, int changed, int defaults) {
      // Each set bit replaces one argument: 2 sets the shape to a rectangle, 8 derives the content
      // color with contentColorFor, 16 and 32 zero the two elevations, and 64 clears the border.
      // For example, defaults 24 derives the content color and drops the tonal elevation. Modifier
      // and color are always used as passed.
      Shape shape1 = (defaults & 2) != 0 ? GraphicsUtils.RECTANGLE : shape;
      long contentColor1 = (defaults & 8) != 0 ? ColorSchemeLocals.contentColorFor(color, composer) : contentColor;
      float tonalElevation1 = (defaults & 16) != 0 ? 0 : tonalElevation;
      float shadowElevation1 = (defaults & 32) != 0 ? 0 : shadowElevation;
      BorderSpec border1 = (defaults & 64) != 0 ? null : border;
      ProvidedValue[] values = new ProvidedValue[2];
      DynamicLocal localName = LOCAL_ELEVATION;
      // Inside a surface that provided 2 dp, a tonal elevation of 3 gives 5 dp for this surface
      // and its content.
      float absoluteElevation = ((DpValue) composer.consume(localName)).value + tonalElevation1;
      values[0] = ContentColorLocals.LOCAL_CONTENT_COLOR.provides(new ColorValue(contentColor1));
      values[1] = localName.provides(new DpValue(absoluteElevation));
      RuntimeUtils.provide(values, ComposableLambdas.rememberLambda(-70914509,
              new SurfaceContent(modifier, shape1, color, absoluteElevation, border1, shadowElevation1, content), composer), composer, 56);
   }

   public static final void OutlinedSurface(Lambda0 onClick, Modifier modifier, boolean enabled, Shape shape, long color, long contentColor, float shadowElevation, BorderSpec border, InteractionSource interactionSource, ComposableLambda content, Composer composer, int changed, int defaults) {
      // Here bit 4 defaults enabled to true, bit 32 derives the content color and bit 512 clears
      // the interaction source. Tonal elevation is fixed at zero, so the provided elevation equals
      // the parent's.
      boolean enabled1 = (defaults & 4) != 0 ? true : enabled;
      long contentColor1 = (defaults & 32) != 0 ? ColorSchemeLocals.contentColorFor(color, composer) : contentColor;
      float tonalElevation = 0;
      InteractionSource interactionSource1 = (defaults & 512) != 0 ? null : interactionSource;
      ProvidedValue[] values = new ProvidedValue[2];
      DynamicLocal localName = LOCAL_ELEVATION;
      float absoluteElevation = ((DpValue) composer.consume(localName)).value + tonalElevation;
      values[0] = ContentColorLocals.LOCAL_CONTENT_COLOR.provides(new ColorValue(contentColor1));
      values[1] = localName.provides(new DpValue(absoluteElevation));
      RuntimeUtils.provide(values, ComposableLambdas.rememberLambda(1279702876,
              new ClickableSurfaceContent(modifier, shape, color, absoluteElevation, border, interactionSource1, enabled1, onClick, shadowElevation, content), composer), composer, 56);
   }

   public static final Modifier withBorder(Modifier modifier, Shape shape, long color, BorderSpec border, float shadowElevation) {
      Modifier empty = ModifierDefaults.EMPTY;
      // The shadow step is added only for a positive shadow elevation and the border only when one
      // is given; otherwise the empty modifier takes their place. The clip to the shape wraps the
      // whole chain last.
      return DrawModifiers.clip(androidx.compose.foundation.a_2.b(modifier.then(shadowElevation > 0.0F
              ? androidx.compose.ui.graphics.a_2.b(empty, 0.0F, shadowElevation, 0.0F, shape, false, 124895) : empty)
              .then(border != null ? new BorderModifierNodeElement(border.width, border.brush, shape) : empty), color, shape), shape);
   }

   public static final long resolveColor(long color, float elevation, Composer composer) {
      ThemeColors colors = (ThemeColors) composer.consume(ColorSchemeLocals.LOCAL_COLORS);
      boolean tonalEnabled = (Boolean) composer.consume(ColorSchemeLocals.LOCAL_TONAL_ENABLED);
      // Only the theme surface color is tinted, and only while tonal elevation is enabled; any
      // other color is returned unchanged.
      if (ColorValue.areEqual(color, colors.surface) && tonalEnabled) {
         boolean noElevation = DpValue.areEqual(elevation, 0);
         color = colors.surface;
         // The tint alpha is (ln(elevation + 1) × 4.5 + 2) / 100, about 0.051 at 1 dp and 0.108 at
         // 6 dp. The surfaceTint color at that alpha is composited over the surface.
         if (!noElevation) {
            // Tint the surface more strongly as the elevation grows.
            color = GraphicsUtils.compositeOver(ColorValue.copyWithAlpha(((float) Math.log(elevation + 1) * 4.5F + 2.0F) / 100.0F, colors.surfaceTint), color);
         }
      }

      return color;
   }
}
