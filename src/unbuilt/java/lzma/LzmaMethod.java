/*
 * Serves three roles chosen by kind. Kind 0 is a plain holder whose dictSize LzmaDecoder uses as
 * its state number. Kind 1 holds a size that is passed to m_2 when wrapping a stream. Kind 2
 * parses one byte of Delta filter properties and wraps streams in i_2. The boolean methods c, d
 * and g give a different answer only for kind 2.
 */
package lzma;

import java.io.InputStream;

import m.F0_2;
import m.r_2;

import y2.i_2;
import y2.j_2;
import y2.k_2;
import y2.m_2;
import y2.o_2;

public final class LzmaMethod implements F0_2, k_2, j_2 {
  public int dictSize;
  public final int kind;

  public LzmaMethod(int kind, byte marker) {
    this.kind = kind;
  }

  public LzmaMethod(byte[] properties) throws o_2 {
    this.kind = 2;
    if (properties.length != 1) {
      throw new o_2("Unsupported Delta filter properties");
    } else {
      // The stored value is the byte plus one, so 0 gives 1 and 255 gives 256; a properties array
      // of any other length throws o_2.
      this.dictSize = (properties[0] & 0xFF) + 1;
    }
  }

  public LzmaMethod(int dictSize) {
    this.kind = 1;
    this.dictSize = dictSize;
  }

  @Override
  public final boolean c() {
    switch (this.kind) {
      case 2:
        return true;
      default:
        return false;
    }
  }

  @Override
  public final boolean d() {
    switch (this.kind) {
      case 2:
        return false;
      default:
        return true;
    }
  }

  @Override
  public final r_2 e(long time, r_2 start, r_2 end, r_2 velocity) {
    return velocity;
  }

  @Override
  public final r_2 f(long time, r_2 start, r_2 end, r_2 velocity) {
    // The multiply is done in long, so a large dictSize cannot overflow int; with dictSize 2, any
    // time below 2000000 returns start.
    return time < this.dictSize * 1000000L ? start : end;
  }

  @Override
  public final boolean g() {
    switch (this.kind) {
      case 2:
        return false;
      default:
        return true;
    }
  }

  @Override
  public final int h() {
    return 0;
  }

  @Override
  public final InputStream j(InputStream stream, y2.a_2 cache) {
    switch (this.kind) {
      case 2:
        return new i_2(stream, this.dictSize);
      default:
        return new m_2(stream, this.dictSize, cache);
    }
  }

  @Override
  public final int k() {
    return this.dictSize;
  }

  @Override
  public final int l() {
    switch (this.kind) {
      case 2:
        return 1;
      default:
        return m_2.b(this.dictSize) / 1024 + 104;
    }
  }
}
