/*
 * Builds one shared HolderRef when the class loads, and creates its cache only when
 * PlatformInfo.isEnabled returns true.
 */
package app.overlay;

import A.HolderRef;

import k1.PlatformInfo;

public final class DefaultPaints {
  public static final HolderRef defaultPaint;

  static {
    HolderRef holder = new HolderRef(10, (byte) 0);
    holder.cache = PlatformInfo.isEnabled() ? holder.createCache() : null;
    defaultPaint = holder;
  }
}
