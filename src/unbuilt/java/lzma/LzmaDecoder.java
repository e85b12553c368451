/*
 * Decodes an LZMA stream into outWindow, using rangeDecoder and adaptive probability tables held
 * in this object. decode loops until the window position d reaches its limit f. Each pass reads an
 * isMatch bit and then either writes one literal byte, or works out a distance in reps[0] and a
 * length and passes both to the window. The state number in state.dictSize and the four distances
 * in reps carry over between symbols and between decode calls. reset puts them and every table
 * back to their starting values.
 */
package lzma;

import C.w_2;

import E.n_2;

import E2.a_2;
import E2.b_2;

import java.lang.reflect.Array;

import y2.g_2;

public final class LzmaDecoder {
  public final D2.a_2 outWindow;
  public final n_2 rangeDecoder;
  /**
   * Mask of the low pb position bits; pb 2 gives 3, so posState picks one of four columns in
   * isMatch and isRep0Long.
   */
  public final int posMask;
  public final b_2 literalDecoder;
  public final short[][] isMatch;
  public final short[] isRep;
  public final short[] isRepG0;
  public final short[] isRepG1;
  public final short[] isRepG2;
  public final short[][] isRep0Long;
  public final short[][] posSlotDecoders;
  /**
   * One table per position slot 4 to 13; a table of 2^n entries yields n bits, from 1 bit for
   * slots 4 and 5 up to 5 bits for slots 12 and 13.
   */
  public final short[][] posDecoders;
  public final short[] alignDecoder;
  public final a_2 lenDecoder;
  public final a_2 repLenDecoder;
  /**
   * The four most recent distances, newest in reps[0]; reps[0] is also the distance of the match
   * being copied.
   */
  public final int[] reps = new int[4];
  /**
   * Only dictSize is used here, as the state number; it starts at 0 and every transition keeps it
   * within 0 to 11.
   */
  public final LzmaMethod state = new LzmaMethod(0, (byte) 0);

  public LzmaDecoder(D2.a_2 outWindow, n_2 rangeDecoder, int lc, int lp, int pb) {
    this.isMatch = (short[][]) Array.newInstance(short.class, 12, 16);
    this.isRep = new short[12];
    this.isRepG0 = new short[12];
    this.isRepG1 = new short[12];
    this.isRepG2 = new short[12];
    this.isRep0Long = (short[][]) Array.newInstance(short.class, 12, 16);
    this.posSlotDecoders = (short[][]) Array.newInstance(short.class, 4, 64);
    this.posDecoders = new short[][]{new short[2], new short[2], new short[4], new short[4], new short[8], new short[8],
      new short[16], new short[16], new short[32], new short[32]};
    this.alignDecoder = new short[16];
    this.posMask = (1 << pb) - 1;
    this.lenDecoder = new a_2(this);
    this.repLenDecoder = new a_2(this);
    this.outWindow = outWindow;
    this.rangeDecoder = rangeDecoder;
    this.literalDecoder = new b_2(this, lc, lp);
    this.reset();
  }

  public final void decode() throws g_2 {
    D2.a_2 outWindow = this.outWindow;
    int pendingLen = outWindow.g;
    if (pendingLen > 0) {
      outWindow.a(outWindow.h, pendingLen);
    }
    n_2 rc;
    while (true) {
      int pos = outWindow.d;
      int limit = outWindow.f;
      rc = this.rangeDecoder;
      if (pos >= limit) {
        break;
      }
      int posState = pos & this.posMask;
      LzmaMethod state = this.state;
      int isMatchBit = rc.b(this.isMatch[state.dictSize], posState);
      int posSlotIndex = 3;
      int len = 1;
      int shortRepState = 9;
      int matchState = 7;
      if (isMatchBit == 0) {
        // isMatch bit 0: decode one literal byte
        b_2 literalDecoder = this.literalDecoder;
        D2.a_2 literalWindow = ((LzmaDecoder) literalDecoder.e).outWindow;
        int literalPos = literalWindow.d;
        // At position 0 the previous byte sits at the far end of the circular window, so the
        // window's b field is added to the index.
        int prevIndex = literalPos - 1;
        if (literalPos <= 0) {
          prevIndex += literalWindow.b;
        }
        int prevByte = literalWindow.a[prevIndex] & 0xff;
        int lc = literalDecoder.b;
        // The top lc bits of the previous byte plus the masked position bits shifted by lc pick
        // the subdecoder; with lc 3 and previous byte 0xE5, 229 >> 5 = 7, so position bits 0 give
        // index 7.
        int subdecoderIndex = (prevByte >> 8 - lc) + ((literalPos & literalDecoder.c) << lc);
        w_2 subdecoder = ((w_2[]) literalDecoder.d)[subdecoderIndex];
        LzmaDecoder decoder = (LzmaDecoder) ((b_2) subdecoder.i).e;
        int literalState = decoder.state.dictSize;
        D2.a_2 decoderWindow = decoder.outWindow;
        n_2 decoderRc = decoder.rangeDecoder;
        short[] probs = (short[]) subdecoder.h;
        int symbol = 1;
        // Every state below 7 follows a literal, so eight bits are decoded plainly: symbol starts
        // at 1 and gains one bit per step until it reaches 256, and the byte is its low eight
        // bits.
        if (literalState < 7) {
          do {
            symbol = symbol << 1 | decoderRc.b(probs, symbol);
          } while (symbol < 256);
        } else {
          // Matched literal: the bits of the byte at distance reps[0] steer the probabilities
          int rep0 = decoder.reps[0];
          int decoderPos = decoderWindow.d;
          int matchIndex = decoderPos - rep0 - 1;
          if (rep0 >= decoderPos) {
            matchIndex += decoderWindow.b;
          }
          int matchByte = decoderWindow.a[matchIndex] & 0xff;
          symbol = 1;
          int offset = 256;
          do {
            matchByte <<= 1;
            int matchBit = matchByte & offset;
            int bit = decoderRc.b(probs, offset + matchBit + symbol);
            symbol = symbol << 1 | bit;
            // offset stays 256 while each decoded bit equals the match byte's bit. It drops to 0
            // at the first mismatch, after which probabilities are read at index symbol as in the
            // plain case; for example, a set match bit with a decoded 0 gives offset & ~256 = 0.
            offset &= ~matchBit ^ 0 - bit;
          } while (symbol < 256);
        }
        byte literal = (byte) symbol;
        int writePos = decoderWindow.d;
        int nextPos = writePos + 1;
        decoderWindow.d = nextPos;
        decoderWindow.a[writePos] = literal;
        if (decoderWindow.e < nextPos) {
          decoderWindow.e = nextPos;
        }
        LzmaMethod decoderState = decoder.state;
        int nextState = decoderState.dictSize;
        // After a literal, states 0 to 3 go to 0, states 4 to 9 drop by 3, and states 10 and 11
        // drop by 6; 7 becomes 4 and 11 becomes 5, so the result is always below 7.
        if (nextState <= 3) {
          decoderState.dictSize = 0;
          continue;
        }
        if (nextState <= 9) {
          nextState -= 3;
        } else {
          nextState -= 6;
        }
        decoderState.dictSize = nextState;
        continue;
      }
      int isRepBit = rc.b(this.isRep, state.dictSize);
      int[] reps = this.reps;
      decodeDistance: {
        if (isRepBit == 0) {
          // New match: shift the distance history and decode a fresh distance
          if (state.dictSize >= 7) {
            matchState = 10;
          }
          state.dictSize = matchState;
          reps[3] = reps[2];
          reps[2] = reps[1];
          reps[1] = reps[0];
          len = this.lenDecoder.e(posState);
          // Lengths below 6 choose posSlot table len - 2, and longer lengths share table 3; length
          // 4 uses table 2.
          if (len < 6) {
            posSlotIndex = len - 2;
          }
          int posSlot = rc.c(this.posSlotDecoders[posSlotIndex]);
          if (posSlot >= 4) {
            int halfSlot = posSlot >> 1;
            // Slots 4 and up give the base (2 or 3) << (slot/2 - 1); slot 9 has halfSlot 4 and
            // base 3 << 3 = 24, and its 8-entry table adds 3 bits, giving 24 to 31.
            int base = (posSlot & 1 | 2) << halfSlot - 1;
            reps[0] = base;
            if (posSlot < 14) {
              short[] probs = this.posDecoders[posSlot - 4];
              int dist = 0;
              int bitIndex = 0;
              int symbol = 1;
              while (true) {
                int bit = rc.b(probs, symbol);
                symbol = symbol << 1 | bit;
                int nextBitIndex = bitIndex + 1;
                dist |= bit << bitIndex;
                if (symbol >= probs.length) {
                  reps[0] = base | dist;
                  break decodeDistance;
                }
                bitIndex = nextBitIndex;
              }
            }
            // Direct bits straight from the range decoder, then the aligned low bits
            int directCount = halfSlot - 5;
            int direct = 0;
            do {
              rc.h();
              int range = rc.b >>> 1;
              rc.b = range;
              int code = rc.c;
              // bitMask is 1 when code is below the halved range; then nothing is subtracted and
              // the bit is 0, otherwise range is subtracted and the bit is 1.
              int bitMask = code - range >>> 31;
              rc.c = code - (range & bitMask - 1);
              direct = direct << 1 | 1 - bitMask;
            } while (--directCount != 0);
            int high = reps[0] = base | direct << 4;
            int align = 0;
            int bitIndex = 0;
            int symbol = 1;
            while (true) {
              short[] alignProbs = this.alignDecoder;
              int bit = rc.b(alignProbs, symbol);
              symbol = symbol << 1 | bit;
              int nextBitIndex = bitIndex + 1;
              align |= bit << bitIndex;
              if (symbol >= alignProbs.length) {
                reps[0] = high | align;
                break decodeDistance;
              }
              bitIndex = nextBitIndex;
            }
          }
          reps[0] = posSlot;
        } else {
          int repState = 11;
          decodeRep: {
            // isRepG0 0 with isRep0Long 0 is a one-byte match at reps[0], with len left at 1;
            // isRepG0 0 with isRep0Long 1 reuses reps[0] with a decoded length and leaves the
            // history unchanged.
            if (rc.b(this.isRepG0, state.dictSize) == 0) {
              if (rc.b(this.isRep0Long[state.dictSize], posState) == 0) {
                // Short rep: one byte at distance reps[0]
                if (state.dictSize >= 7) {
                  shortRepState = 11;
                }
                state.dictSize = shortRepState;
                break decodeRep;
              }
            } else {
              // The chosen older distance moves to the front and those ahead of it shift back;
              // choosing reps[2] from [a, b, c, d] gives [c, a, b, d].
              int dist;
              if (rc.b(this.isRepG1, state.dictSize) == 0) {
                dist = reps[1];
              } else {
                if (rc.b(this.isRepG2, state.dictSize) == 0) {
                  dist = reps[2];
                } else {
                  dist = reps[3];
                  reps[3] = reps[2];
                }
                reps[2] = reps[1];
              }
              reps[1] = reps[0];
              reps[0] = dist;
            }
            // A repeated match sets state 8, or 11 when the previous symbol was not a literal.
            if (state.dictSize < 7) {
              repState = 8;
            }
            state.dictSize = repState;
            len = this.repLenDecoder.e(posState);
          }
        }
      }
      outWindow.a(reps[0], len);
    }
    rc.h();
  }

  public final void reset() {
    // Sets the distances and the state number to 0 and passes every probability table, each
    // literal subdecoder's included, to n_2.g, and both length decoders to k; the constructor ends
    // with this call.
    this.reps[0] = 0;
    this.reps[1] = 0;
    this.reps[2] = 0;
    this.reps[3] = 0;
    this.state.dictSize = 0;

    for (int i = 0; i < this.isMatch.length; i++) {
      n_2.g(this.isMatch[i]);
    }

    n_2.g(this.isRep);
    n_2.g(this.isRepG0);
    n_2.g(this.isRepG1);
    n_2.g(this.isRepG2);

    int index;
    for (index = 0; index < this.isRep0Long.length; index++) {
      n_2.g(this.isRep0Long[index]);
    }

    index = 0;

    while (index < this.posSlotDecoders.length) {
      n_2.g(this.posSlotDecoders[index]);
      index++;
    }

    index = 0;

    while (index < this.posDecoders.length) {
      n_2.g(this.posDecoders[index]);
      index++;
    }

    n_2.g(this.alignDecoder);

    for (index = 0; index < ((w_2[]) this.literalDecoder.d).length; index++) {
      n_2.g((short[]) ((w_2[]) this.literalDecoder.d)[index].h);
    }

    this.lenDecoder.k();
    this.repLenDecoder.k();
  }
}
