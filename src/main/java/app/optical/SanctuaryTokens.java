/*
 * Holds one complete color palette as an immutable value: a dark-mode flag plus twenty-five colors
 * stored as packed long values. The constructor fills every field in a single order, and equals,
 * hashCode and toString all walk the fields in that same order. Two palettes compare equal only
 * when the flag and every color match bit for bit. toString turns each color into text through
 * ComponentsKt.colorText before building the description. Readers get colors through the public
 * final fields or through getters, which cover only some of the colors.
 */
package app.optical;

public final class SanctuaryTokens {
    /**
     * Takes part in equals and hashCode, so two palettes with identical colors but different flags
     * are unequal.
     */
    public final boolean isDark;
    /**
     * Each color is a long compared by exact value; this class applies no tolerance or color-space
     * conversion anywhere.
     */
    public final long canvasBg;
    public final long paperBg;
    public final long cardBg;
    public final long cardBorder;
    public final long hairline;
    public final long ink;
    public final long inkMuted;
    public final long inkDim;
    public final long inkFar;
    public final long primary;
    public final long onPrimary;
    public final long primarySoft;
    public final long goldAccent;
    public final long goldRibbon;
    public final long goldDash;
    public final long done;
    public final long doneTint;
    public final long danger;
    public final long dangerTint;
    public final long loupeBg;
    public final long loupeBorder;
    public final long loupeOuterHalo;
    public final long dragHighlightBg;
    public final long segTrackBg;
    public final long softTrackBg;

    /**
     * Parameters are positional, and all but the first are long, so swapping two colors at a call
     * site still compiles; adding a color means adding it to the constructor, equals, hashCode and
     * toString alike.
     */
    public SanctuaryTokens(boolean isDark, long canvasBg, long paperBg, long cardBg, long cardBorder, long hairline, long ink, long inkMuted, long inkDim, long inkFar, long primary, long onPrimary, long primarySoft, long goldAccent, long goldRibbon, long goldDash, long done, long doneTint, long danger, long dangerTint, long loupeBg, long loupeBorder, long loupeOuterHalo, long dragHighlightBg, long segTrackBg, long softTrackBg) {
        this.isDark = isDark;
        this.canvasBg = canvasBg;
        this.paperBg = paperBg;
        this.cardBg = cardBg;
        this.cardBorder = cardBorder;
        this.hairline = hairline;
        this.ink = ink;
        this.inkMuted = inkMuted;
        this.inkDim = inkDim;
        this.inkFar = inkFar;
        this.primary = primary;
        this.onPrimary = onPrimary;
        this.primarySoft = primarySoft;
        this.goldAccent = goldAccent;
        this.goldRibbon = goldRibbon;
        this.goldDash = goldDash;
        this.done = done;
        this.doneTint = doneTint;
        this.danger = danger;
        this.dangerTint = dangerTint;
        this.loupeBg = loupeBg;
        this.loupeBorder = loupeBorder;
        this.loupeOuterHalo = loupeOuterHalo;
        this.dragHighlightBg = dragHighlightBg;
        this.segTrackBg = segTrackBg;
        this.softTrackBg = softTrackBg;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SanctuaryTokens)) {
            return false;
        }
        // Long fields are compared with ==, so equality is exact on the packed color bits; the &&
        // chain stops at the first field that differs.
        SanctuaryTokens sanctuaryTokens = (SanctuaryTokens) other;
        // isDark is checked first; then each color value.
        return this.isDark == sanctuaryTokens.isDark && this.canvasBg == sanctuaryTokens.canvasBg && this.paperBg == sanctuaryTokens.paperBg && this.cardBg == sanctuaryTokens.cardBg && this.cardBorder == sanctuaryTokens.cardBorder && this.hairline == sanctuaryTokens.hairline && this.ink == sanctuaryTokens.ink && this.inkMuted == sanctuaryTokens.inkMuted && this.inkDim == sanctuaryTokens.inkDim && this.inkFar == sanctuaryTokens.inkFar && this.primary == sanctuaryTokens.primary && this.onPrimary == sanctuaryTokens.onPrimary && this.primarySoft == sanctuaryTokens.primarySoft && this.goldAccent == sanctuaryTokens.goldAccent && this.goldRibbon == sanctuaryTokens.goldRibbon && this.goldDash == sanctuaryTokens.goldDash && this.done == sanctuaryTokens.done && this.doneTint == sanctuaryTokens.doneTint && this.danger == sanctuaryTokens.danger && this.dangerTint == sanctuaryTokens.dangerTint && this.loupeBg == sanctuaryTokens.loupeBg && this.loupeBorder == sanctuaryTokens.loupeBorder && this.loupeOuterHalo == sanctuaryTokens.loupeOuterHalo && this.dragHighlightBg == sanctuaryTokens.dragHighlightBg && this.segTrackBg == sanctuaryTokens.segTrackBg && this.softTrackBg == sanctuaryTokens.softTrackBg;
    }

    /**
     * Getters exist for only some colors; inkDim, goldDash, done, doneTint, the three loupe
     * colors, dragHighlightBg and segTrackBg are read through their public fields.
     */
    public final long getCanvasBg() {
        return this.canvasBg;
    }

    public final long getCardBg() {
        return this.cardBg;
    }

    public final long getCardBorder() {
        return this.cardBorder;
    }

    public final long getDanger() {
        return this.danger;
    }

    public final long getDangerTint() {
        return this.dangerTint;
    }

    public final long getGoldAccent() {
        return this.goldAccent;
    }

    public final long getGoldRibbon() {
        return this.goldRibbon;
    }

    public final long getHairline() {
        return this.hairline;
    }

    public final long getInk() {
        return this.ink;
    }

    public final long getInkFar() {
        return this.inkFar;
    }

    public final long getInkMuted() {
        return this.inkMuted;
    }

    public final long getOnPrimary() {
        return this.onPrimary;
    }

    public final long getPaperBg() {
        return this.paperBg;
    }

    public final long getPrimary() {
        return this.primary;
    }

    public final long getPrimarySoft() {
        return this.primarySoft;
    }

    public final long getSoftTrackBg() {
        return this.softTrackBg;
    }

    @Override
    public final int hashCode() {
        // The seed is Boolean.hashCode(isDark) times 31: 1231 * 31 = 38161 for dark and 1237 * 31
        // = 38347 for light.
        int result = Boolean.hashCode(this.isDark) * 31;
        // Twenty-three nested folds cover canvasBg through dragHighlightBg in field order, with
        // the innermost call taking canvasBg. Each step computes (hash + Long.hashCode(color)) *
        // 31, where Long.hashCode XORs the high and low 32 bits. Example: the light seed 38347 and
        // a canvasBg hashing to 5 give (38347 + 5) * 31 = 1188912 before paperBg is folded in.
        // Products overflow int and wrap, which does no harm to a hash.
        int combined = hashCombine(hashCombine(hashCombine(hashCombine(hashCombine(
                hashCombine(hashCombine(hashCombine(hashCombine(hashCombine(
                hashCombine(hashCombine(hashCombine(hashCombine(hashCombine(
                hashCombine(hashCombine(hashCombine(hashCombine(hashCombine(
                hashCombine(hashCombine(hashCombine(
                result, 31, this.canvasBg), 31, this.paperBg), 31, this.cardBg), 31, this.cardBorder), 31, this.hairline), 31, this.ink),
                31, this.inkMuted), 31, this.inkDim), 31, this.inkFar), 31, this.primary), 31, this.onPrimary), 31, this.primarySoft),
                31, this.goldAccent), 31, this.goldRibbon), 31, this.goldDash), 31, this.done), 31, this.doneTint), 31, this.danger),
                31, this.dangerTint), 31, this.loupeBg), 31, this.loupeBorder), 31, this.loupeOuterHalo), 31, this.dragHighlightBg);
        // segTrackBg is folded by hand in the same way as the nested calls, again multiplying by
        // 31.
        int withSegTrack = (Long.hashCode(this.segTrackBg) + combined) * 31;
        // softTrackBg is added without a final multiply. The whole result therefore equals the
        // usual 31-based hash, h = 31 * h + x, taken over the flag and all colors in order.
        return Long.hashCode(this.softTrackBg) + withSegTrack;
    }

    // Folds one color into the running hash: (hash + Long.hashCode(color)) * multiplier.
    private static int hashCombine(int hash, int multiplier, long color) {
        // Every call site passes 31 as the multiplier.
        return (hash + Long.hashCode(color)) * multiplier;
    }

    public final boolean isDark() {
        return this.isDark;
    }

    @Override
    public final String toString() {
        // Each color is printed as a Color in field order, which matches the constructor's
        // parameter order.
        String canvasBgText = ComponentsKt.colorText(this.canvasBg);
        String paperBgText = ComponentsKt.colorText(this.paperBg);
        String cardBgText = ComponentsKt.colorText(this.cardBg);
        String cardBorderText = ComponentsKt.colorText(this.cardBorder);
        String hairlineText = ComponentsKt.colorText(this.hairline);
        String inkText = ComponentsKt.colorText(this.ink);
        String inkMutedText = ComponentsKt.colorText(this.inkMuted);
        String inkDimText = ComponentsKt.colorText(this.inkDim);
        String inkFarText = ComponentsKt.colorText(this.inkFar);
        String primaryText = ComponentsKt.colorText(this.primary);
        String onPrimaryText = ComponentsKt.colorText(this.onPrimary);
        String primarySoftText = ComponentsKt.colorText(this.primarySoft);
        String goldAccentText = ComponentsKt.colorText(this.goldAccent);
        String goldRibbonText = ComponentsKt.colorText(this.goldRibbon);
        String goldDashText = ComponentsKt.colorText(this.goldDash);
        String doneText = ComponentsKt.colorText(this.done);
        String doneTintText = ComponentsKt.colorText(this.doneTint);
        String dangerText = ComponentsKt.colorText(this.danger);
        String dangerTintText = ComponentsKt.colorText(this.dangerTint);
        String loupeBgText = ComponentsKt.colorText(this.loupeBg);
        String loupeBorderText = ComponentsKt.colorText(this.loupeBorder);
        String loupeOuterHaloText = ComponentsKt.colorText(this.loupeOuterHalo);
        String dragHighlightBgText = ComponentsKt.colorText(this.dragHighlightBg);
        String segTrackBgText = ComponentsKt.colorText(this.segTrackBg);
        String softTrackBgText = ComponentsKt.colorText(this.softTrackBg);
        // The output has the form SanctuaryTokens(isDark=true, canvasBg=..., ...,
        // softTrackBg=...), with the flag printed as true or false.
        return "SanctuaryTokens(isDark=" + this.isDark + ", canvasBg=" + canvasBgText + ", paperBg=" + paperBgText + ", cardBg=" + cardBgText
                + ", cardBorder=" + cardBorderText + ", hairline=" + hairlineText + ", ink=" + inkText + ", inkMuted=" + inkMutedText + ", inkDim=" + inkDimText
                + ", inkFar=" + inkFarText + ", primary=" + primaryText + ", onPrimary=" + onPrimaryText + ", primarySoft=" + primarySoftText + ", goldAccent="
                + goldAccentText + ", goldRibbon=" + goldRibbonText + ", goldDash=" + goldDashText + ", done=" + doneText + ", doneTint=" + doneTintText
                + ", danger=" + dangerText + ", dangerTint=" + dangerTintText + ", loupeBg=" + loupeBgText + ", loupeBorder=" + loupeBorderText
                + ", loupeOuterHalo=" + loupeOuterHaloText + ", dragHighlightBg=" + dragHighlightBgText + ", segTrackBg=" + segTrackBgText + ", softTrackBg="
                + softTrackBgText + ")";
    }
}
