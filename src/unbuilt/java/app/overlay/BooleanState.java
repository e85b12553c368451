/*
 * Read-only state holder that always reports, boxed, the boolean fixed at construction.
 */
package app.overlay;

import N.StateHolder;

public final class BooleanState implements StateHolder {
  public final boolean value;

  public BooleanState(boolean value) {
    this.value = value;
  }

  @Override
  public final Object getValue() {
    return value;
  }
}
