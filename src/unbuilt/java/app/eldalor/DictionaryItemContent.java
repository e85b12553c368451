/*
 * A composable lambda that keeps its arguments from construction and, on each invocation with a
 * Composer, renders the section again with those same values.
 */
package app.eldalor;

import base.UnitValue;
import components.BibleComponents;
import composable.ComposableLambda;
import fonts.TextFont;
import functions.Lambda2;
import runtime.Composer;
import runtime.RuntimeUtils;

/** Re-invokes {@link BibleComponents#Section} with the captured arguments. */
public final class DictionaryItemContent implements Lambda2 {

  public final String subtitle;

  public final float textSize;

  public final float lineHeight;

  public final TextFont font;

  public final Lambda2 content;

  public final int flags;

  public DictionaryItemContent(
          String subtitle,
          float textSize,
          float lineHeight,
          TextFont font,
          ComposableLambda content,
          int flags) {
    this.subtitle = subtitle;
    this.textSize = textSize;
    this.lineHeight = lineHeight;
    this.font = font;
    this.content = content;
    this.flags = flags;
  }

  @Override
  public final Object invoke(Object o, Object o1) {
    Composer composer = (Composer) o;
    ((Integer) o1).getClass();
    // The lowest bit of the stored flags is forced on before RuntimeUtils.updateChangedFlags
    // normalizes them for the callee.
    int updatedFlags = RuntimeUtils.updateChangedFlags(this.flags | 1);
    // The field is typed Lambda2, but the constructor only accepts a ComposableLambda, so this
    // cast holds for every instance.
    ComposableLambda content = (ComposableLambda) this.content;
    BibleComponents.Section(this.subtitle, this.textSize, this.lineHeight, this.font, content, composer, updatedFlags);
    return UnitValue.INSTANCE;
  }
}
