/*
 * Pairs a text style state with a paint holder; the constructor takes a CounterFlow and stores it
 * as the MutableState field.
 */
package app.overlay;

import A.HolderRef;

import N.CounterFlow;
import N.MutableState;

public final class StyleHolder {
  public final MutableState textStyle;
  public final HolderRef paint;

  public StyleHolder(CounterFlow textStyle, HolderRef paint) {
    this.textStyle = textStyle;
    this.paint = paint;
  }
}
