/*
 * Holds a sixteen-color scheme as packed longs: primary, secondary, surface, background and error
 * colors with their on-colors, plus container, outline, variant, inverse and scrim slots. equals
 * compares every field with ColorValue.areEqual in declaration order, and hashCode folds the same
 * fields in the same order.
 */
package app.ui.theme;

import graphics.ColorValue;
import hashing.HashUtils;

/** Sixteen packed colors, compared and hashed by value. */
public final class ColorPalette {

   public final long primary;

   public final long onPrimary;

   public final long primaryContainer;

   public final long onPrimaryContainer;

   public final long secondary;

   public final long onSecondary;

   public final long surface;

   public final long onSurface;

   public final long background;

   public final long onBackground;

   public final long error;

   public final long onError;

   public final long outline;

   public final long surfaceVariant;

   public final long inverseSurface;

   public final long scrim;

   /**
    * All sixteen parameters are longs, so swapping two arguments still compiles but puts colors in
    * the wrong slots; keep the order from primary through scrim.
    */
   public ColorPalette(
           long primary, long onPrimary, long primaryContainer, long onPrimaryContainer, long secondary,
           long onSecondary, long surface, long onSurface, long background, long onBackground,
           long error, long onError, long outline, long surfaceVariant, long inverseSurface, long scrim) {
      this.primary = primary;
      this.onPrimary = onPrimary;
      this.primaryContainer = primaryContainer;
      this.onPrimaryContainer = onPrimaryContainer;
      this.secondary = secondary;
      this.onSecondary = onSecondary;
      this.surface = surface;
      this.onSurface = onSurface;
      this.background = background;
      this.onBackground = onBackground;
      this.error = error;
      this.onError = onError;
      this.outline = outline;
      this.surfaceVariant = surfaceVariant;
      this.inverseSurface = inverseSurface;
      this.scrim = scrim;
   }

   @Override
   public final boolean equals(Object other) {
      // The same instance is equal without comparing any field.
      if (this == other) {
         return true;
      } else {
         boolean result;
         // null and any other type are never equal, because instanceof is false for both.
         if (other instanceof ColorPalette) {
            ColorPalette that = (ColorPalette) other;
            // Stops at the first field that differs, so later colors are compared only when all
            // earlier ones match; two palettes that differ only in scrim run all fifteen earlier
            // checks first.
            if (!ColorValue.areEqual(this.primary, that.primary)) {
               result = false;
            } else if (!ColorValue.areEqual(this.onPrimary, that.onPrimary)) {
               result = false;
            } else if (!ColorValue.areEqual(this.primaryContainer, that.primaryContainer)) {
               result = false;
            } else if (!ColorValue.areEqual(this.onPrimaryContainer, that.onPrimaryContainer)) {
               result = false;
            } else if (!ColorValue.areEqual(this.secondary, that.secondary)) {
               result = false;
            } else if (!ColorValue.areEqual(this.onSecondary, that.onSecondary)) {
               result = false;
            } else if (!ColorValue.areEqual(this.surface, that.surface)) {
               result = false;
            } else if (!ColorValue.areEqual(this.onSurface, that.onSurface)) {
               result = false;
            } else if (!ColorValue.areEqual(this.background, that.background)) {
               result = false;
            } else if (!ColorValue.areEqual(this.onBackground, that.onBackground)) {
               result = false;
            } else if (!ColorValue.areEqual(this.error, that.error)) {
               result = false;
            } else if (!ColorValue.areEqual(this.onError, that.onError)) {
               result = false;
            } else if (!ColorValue.areEqual(this.outline, that.outline)) {
               result = false;
            } else if (!ColorValue.areEqual(this.surfaceVariant, that.surfaceVariant)) {
               result = false;
            } else if (!ColorValue.areEqual(this.inverseSurface, that.inverseSurface)) {
               result = false;
            } else {
               // Once the first fifteen colors match, this last comparison alone decides the
               // result.
               result = ColorValue.areEqual(this.scrim, that.scrim);
            }
         } else {
            result = false;
         }

         return result;
      }
   }

   @Override
   public final int hashCode() {
      int seed = ColorValue.hashSeed;
      // Starts from primary's Long.hashCode times 31, then folds the fourteen fields from
      // onPrimary through inverseSurface one at a time with HashUtils.hashStep and multiplier 31,
      // and finally adds scrim's Long.hashCode without a fold. A new field must be added here and
      // in equals alike.
      return Long.hashCode(this.scrim) + HashUtils.hashStep(HashUtils.hashStep(HashUtils.hashStep(HashUtils.hashStep(HashUtils.hashStep(HashUtils.hashStep(HashUtils.hashStep(HashUtils.hashStep(HashUtils.hashStep(HashUtils.hashStep(HashUtils.hashStep(HashUtils.hashStep(HashUtils.hashStep(HashUtils.hashStep(Long.hashCode(this.primary) * 31, 31, this.onPrimary), 31, this.primaryContainer), 31, this.onPrimaryContainer), 31, this.secondary), 31, this.onSecondary), 31, this.surface), 31, this.onSurface), 31, this.background), 31, this.onBackground), 31, this.error), 31, this.onError), 31, this.outline), 31, this.surfaceVariant), 31, this.inverseSurface);
   }
}
