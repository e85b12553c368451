/*
 * A composable lambda that captures the arguments of a parse-word item: the entry, two flags, text
 * size and line height, font, accent color and two callbacks. Each invocation with a Composer
 * renders that item again with the same values.
 */
package app.eldalor;

import base.UnitValue;
import components.BibleComponents;
import fonts.TextFont;
import functions.Lambda0;
import functions.Lambda1;
import functions.Lambda2;
import app.book.ParseWord;
import runtime.Composer;
import runtime.RuntimeUtils;

/** Re-invokes {@link BibleComponents#ParseWordItem} with the captured arguments. */
public final class DictionarySettingsContent implements Lambda2 {

  public final ParseWord entry;

  public final boolean flagA;

  public final boolean flagB;

  public final float textSize;

  public final float lineHeight;

  public final TextFont font;

  /**
   * Packed color value, forwarded unchanged.
   */
  public final long accentColor;

  public final Lambda0 onClick;

  public final Lambda1 onSelect;

  public final int flags;

  public DictionarySettingsContent(
          ParseWord entry,
          boolean flagA,
          boolean flagB,
          float textSize,
          float lineHeight,
          TextFont font,
          long accentColor,
          Lambda0 onClick,
          Lambda1 onSelect,
          int flags) {
    this.entry = entry;
    this.flagA = flagA;
    this.flagB = flagB;
    this.textSize = textSize;
    this.lineHeight = lineHeight;
    this.font = font;
    this.accentColor = accentColor;
    this.onClick = onClick;
    this.onSelect = onSelect;
    this.flags = flags;
  }

  @Override
  public final Object invoke(Object o, Object o1) {
    Composer composer = (Composer) o;
    ((Integer) o1).intValue();
    // Forces the lowest bit of the stored flags on, then normalizes them with
    // RuntimeUtils.updateChangedFlags before passing them as the last argument.
    int updatedFlags = RuntimeUtils.updateChangedFlags(this.flags | 1);
    // The Composer and flags come last, after the nine captured values in field order.
    BibleComponents.ParseWordItem(this.entry, this.flagA, this.flagB, this.textSize, this.lineHeight, this.font, this.accentColor, this.onClick, this.onSelect, composer, updatedFlags);
    return UnitValue.INSTANCE;
  }
}
