/*
 * Calls a verse rendering function again with every argument captured at construction, acting as a
 * two-argument function that receives a composer and an integer. The verse number, title, reading
 * and language lists, pinyin and word-class flags, fallback text, width cache, color and modifier
 * are all forwarded unchanged.
 */
package app.bible2;

import N.q_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class RenderAction implements Function2 {
    public final int $verseNumber;
    public final String $previousPageTitle;
    public final List $readings;
    public final List $acceptingLanguages;
    public final boolean $showPinyin;
    public final boolean $colorizeWordClass;
    public final String $fallbackText;
    public final CharWidthCache $charWidthCache;
    public final long $specialColor;
    public final Z.q_2 $modifier;
    public final int $changed;

    public RenderAction(final int $verseNumber, final String $previousPageTitle, final List $readings, final List $acceptingLanguages, final boolean $showPinyin, final boolean $colorizeWordClass, final String $fallbackText, final CharWidthCache $charWidthCache, final long $specialColor, final Z.q_2 $modifier, final int $changed) {
        this.$verseNumber = $verseNumber;
        this.$previousPageTitle = $previousPageTitle;
        this.$readings = $readings;
        this.$acceptingLanguages = $acceptingLanguages;
        this.$showPinyin = $showPinyin;
        this.$colorizeWordClass = $colorizeWordClass;
        this.$fallbackText = $fallbackText;
        this.$charWidthCache = $charWidthCache;
        this.$specialColor = $specialColor;
        this.$modifier = $modifier;
        this.$changed = $changed;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final q_2 composer = (q_2)o;
        ((Integer)o2).getClass();
        // Sets bit 0 of the captured flags before passing them through a0; for example, flags 6
        // become 7.
        final int a0 = N.d_2.a0(this.$changed | 0x1);
        final long specialColor = this.$specialColor;
        final Z.q_2 modifier = this.$modifier;
        g2.a_2.g(this.$verseNumber, this.$previousPageTitle, this.$readings, this.$acceptingLanguages, this.$showPinyin, this.$colorizeWordClass, this.$fallbackText, this.$charWidthCache, specialColor, modifier, composer, a0);
        return Unit.INSTANCE;
    }
}
