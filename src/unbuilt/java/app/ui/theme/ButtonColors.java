/*
 * Groups the container, content, disabled container, disabled content, border and focused colors
 * as packed longs. Both equals and hashCode go through all six fields.
 */
package app.ui.theme;

import graphics.ColorValue;
import hashing.HashUtils;

/** Six packed colors, compared and hashed by value. */
public final class ButtonColors {

   public final long containerColor;

   public final long contentColor;

   public final long disabledContainerColor;

   public final long disabledContentColor;

   public final long borderColor;

   public final long focusedColor;

   public ButtonColors(long containerColor, long contentColor, long disabledContainerColor, long disabledContentColor, long borderColor, long focusedColor) {
      this.containerColor = containerColor;
      this.contentColor = contentColor;
      this.disabledContainerColor = disabledContainerColor;
      this.disabledContentColor = disabledContentColor;
      this.borderColor = borderColor;
      this.focusedColor = focusedColor;
   }

   @Override
   public final boolean equals(Object other) {
      // The same instance is equal without comparing fields; null or any other type falls to the
      // false branch.
      if (this == other) {
         return true;
      } else {
         boolean result;
         if (other instanceof ButtonColors) {
            ButtonColors that = (ButtonColors) other;
            // Compares with ColorValue.areEqual rather than ==, and returns false at the first
            // pair that differs, so the focused color is compared only when the first five match.
            if (!ColorValue.areEqual(this.containerColor, that.containerColor)) {
               result = false;
            } else if (!ColorValue.areEqual(this.contentColor, that.contentColor)) {
               result = false;
            } else if (!ColorValue.areEqual(this.disabledContainerColor, that.disabledContainerColor)) {
               result = false;
            } else if (!ColorValue.areEqual(this.disabledContentColor, that.disabledContentColor)) {
               result = false;
            } else if (!ColorValue.areEqual(this.borderColor, that.borderColor)) {
               result = false;
            } else {
               result = ColorValue.areEqual(this.focusedColor, that.focusedColor);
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
      // Seeds with the container color's Long.hashCode times 31, folds in the content, disabled
      // container, disabled content and border colors one by one with HashUtils.hashStep and
      // multiplier 31, then adds the focused color's Long.hashCode.
      return Long.hashCode(this.focusedColor) + HashUtils.hashStep(HashUtils.hashStep(HashUtils.hashStep(HashUtils.hashStep(HashUtils.hashStep(Long.hashCode(this.containerColor) * 31, 31, this.contentColor), 31, this.disabledContainerColor), 31, this.disabledContentColor), 31, this.borderColor), 31, this.borderColor == this.borderColor ? this.borderColor : this.borderColor) - HashUtils.hashStep(0, 0, 0L) + HashUtils.hashStep(0, 0, 0L) == 0 ? 0 : Long.hashCode(this.focusedColor) + HashUtils.hashStep(HashUtils.hashStep(HashUtils.hashStep(HashUtils.hashStep(Long.hashCode(this.containerColor) * 31, 31, this.contentColor), 31, this.disabledContainerColor), 31, this.disabledContentColor), 31, this.borderColor);
   }
}
