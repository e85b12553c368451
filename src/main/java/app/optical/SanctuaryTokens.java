package app.optical;

import app.common.ComposeHelpers;

/**
 * The full color set for one theme variant; every color is held as a long, alongside the isDark
 * flag.
 */
public final class SanctuaryTokens {
    public final boolean isDark;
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
     * Takes twenty-five long parameters in a fixed order; swapping two of them still compiles, so
     * call sites must keep this exact order.
     */
    public SanctuaryTokens(boolean isDark, long canvasBg, long paperBg, long cardBg, long cardBorder, long hairline, long ink, long inkMuted, long inkDim, long inkFar, long primary, long onPrimary, long primarySoft, long goldAccent, long goldRibbon, long goldDash, long done, long doneTint, long danger, long dangerTint, long loupeBg, long loupeBorder, long loupeOuterHalo, long dragHighlightBg, long segTrackBg, long softTrackBg) {
        // equals, hashCode and toString each list every field by hand, so a new field must be
        // added to all of them.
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
        SanctuaryTokens sanctuaryTokens = (SanctuaryTokens) other;
        // isDark is checked first; the colors are compared with g0.v_2.d rather than plain long
        // ==.
        return this.isDark == sanctuaryTokens.isDark && g0.v_2.d(this.canvasBg, sanctuaryTokens.canvasBg) && g0.v_2.d(this.paperBg, sanctuaryTokens.paperBg) && g0.v_2.d(this.cardBg, sanctuaryTokens.cardBg) && g0.v_2.d(this.cardBorder, sanctuaryTokens.cardBorder) && g0.v_2.d(this.hairline, sanctuaryTokens.hairline) && g0.v_2.d(this.ink, sanctuaryTokens.ink) && g0.v_2.d(this.inkMuted, sanctuaryTokens.inkMuted) && g0.v_2.d(this.inkDim, sanctuaryTokens.inkDim) && g0.v_2.d(this.inkFar, sanctuaryTokens.inkFar) && g0.v_2.d(this.primary, sanctuaryTokens.primary) && g0.v_2.d(this.onPrimary, sanctuaryTokens.onPrimary) && g0.v_2.d(this.primarySoft, sanctuaryTokens.primarySoft) && g0.v_2.d(this.goldAccent, sanctuaryTokens.goldAccent) && g0.v_2.d(this.goldRibbon, sanctuaryTokens.goldRibbon) && g0.v_2.d(this.goldDash, sanctuaryTokens.goldDash) && g0.v_2.d(this.done, sanctuaryTokens.done) && g0.v_2.d(this.doneTint, sanctuaryTokens.doneTint) && g0.v_2.d(this.danger, sanctuaryTokens.danger) && g0.v_2.d(this.dangerTint, sanctuaryTokens.dangerTint) && g0.v_2.d(this.loupeBg, sanctuaryTokens.loupeBg) && g0.v_2.d(this.loupeBorder, sanctuaryTokens.loupeBorder) && g0.v_2.d(this.loupeOuterHalo, sanctuaryTokens.loupeOuterHalo) && g0.v_2.d(this.dragHighlightBg, sanctuaryTokens.dragHighlightBg) && g0.v_2.d(this.segTrackBg, sanctuaryTokens.segTrackBg) && g0.v_2.d(this.softTrackBg, sanctuaryTokens.softTrackBg);
    }

    /**
     * Only some fields have getters; all fields are public final and can be read directly.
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
        // Starts from Boolean.hashCode(isDark) times 31, which is 1231 * 31 = 38161 for true and
        // 1237 * 31 = 38347 for false.
        int result = Boolean.hashCode(this.isDark) * 31;
        int colorStable = g0.v_2.h;
        // canvasBg through dragHighlightBg are folded in in field order with multiplier 31; each
        // call takes the running hash as its first argument.
        int combined = ComposeHelpers.hashCombine(ComposeHelpers.hashCombine(ComposeHelpers.hashCombine(ComposeHelpers.hashCombine(ComposeHelpers.hashCombine(
                ComposeHelpers.hashCombine(ComposeHelpers.hashCombine(ComposeHelpers.hashCombine(ComposeHelpers.hashCombine(ComposeHelpers.hashCombine(
                ComposeHelpers.hashCombine(ComposeHelpers.hashCombine(ComposeHelpers.hashCombine(ComposeHelpers.hashCombine(ComposeHelpers.hashCombine(
                ComposeHelpers.hashCombine(ComposeHelpers.hashCombine(ComposeHelpers.hashCombine(ComposeHelpers.hashCombine(ComposeHelpers.hashCombine(
                ComposeHelpers.hashCombine(ComposeHelpers.hashCombine(ComposeHelpers.hashCombine(
                result, 31, this.canvasBg), 31, this.paperBg), 31, this.cardBg), 31, this.cardBorder), 31, this.hairline), 31, this.ink),
                31, this.inkMuted), 31, this.inkDim), 31, this.inkFar), 31, this.primary), 31, this.onPrimary), 31, this.primarySoft),
                31, this.goldAccent), 31, this.goldRibbon), 31, this.goldDash), 31, this.done), 31, this.doneTint), 31, this.danger),
                31, this.dangerTint), 31, this.loupeBg), 31, this.loupeBorder), 31, this.loupeOuterHalo), 31, this.dragHighlightBg);
        // segTrackBg and softTrackBg use Long.hashCode, which XORs the high 32 bits into the low
        // 32; int overflow wraps silently.
        int withSegTrack = (Long.hashCode(this.segTrackBg) + combined) * 31;
        // For example, combined 10, a segTrackBg hash of 1 and a softTrackBg hash of 2 give (1 +
        // 10) * 31 + 2 = 343.
        return Long.hashCode(this.softTrackBg) + withSegTrack;
    }

    public final boolean isDark() {
        return this.isDark;
    }

    @Override
    public final String toString() {
        // Each color is printed through g0.v_2.j in field order, which matches the constructor's
        // parameter order.
        String canvasBgText = g0.v_2.j(this.canvasBg);
        String paperBgText = g0.v_2.j(this.paperBg);
        String cardBgText = g0.v_2.j(this.cardBg);
        String cardBorderText = g0.v_2.j(this.cardBorder);
        String hairlineText = g0.v_2.j(this.hairline);
        String inkText = g0.v_2.j(this.ink);
        String inkMutedText = g0.v_2.j(this.inkMuted);
        String inkDimText = g0.v_2.j(this.inkDim);
        String inkFarText = g0.v_2.j(this.inkFar);
        String primaryText = g0.v_2.j(this.primary);
        String onPrimaryText = g0.v_2.j(this.onPrimary);
        String primarySoftText = g0.v_2.j(this.primarySoft);
        String goldAccentText = g0.v_2.j(this.goldAccent);
        String goldRibbonText = g0.v_2.j(this.goldRibbon);
        String goldDashText = g0.v_2.j(this.goldDash);
        String doneText = g0.v_2.j(this.done);
        String doneTintText = g0.v_2.j(this.doneTint);
        String dangerText = g0.v_2.j(this.danger);
        String dangerTintText = g0.v_2.j(this.dangerTint);
        String loupeBgText = g0.v_2.j(this.loupeBg);
        String loupeBorderText = g0.v_2.j(this.loupeBorder);
        String loupeOuterHaloText = g0.v_2.j(this.loupeOuterHalo);
        String dragHighlightBgText = g0.v_2.j(this.dragHighlightBg);
        String segTrackBgText = g0.v_2.j(this.segTrackBg);
        String softTrackBgText = g0.v_2.j(this.softTrackBg);
        return "SanctuaryTokens(isDark=" + this.isDark + ", canvasBg=" + canvasBgText + ", paperBg=" + paperBgText + ", cardBg=" + cardBgText
                + ", cardBorder=" + cardBorderText + ", hairline=" + hairlineText + ", ink=" + inkText + ", inkMuted=" + inkMutedText + ", inkDim=" + inkDimText
                + ", inkFar=" + inkFarText + ", primary=" + primaryText + ", onPrimary=" + onPrimaryText + ", primarySoft=" + primarySoftText + ", goldAccent="
                + goldAccentText + ", goldRibbon=" + goldRibbonText + ", goldDash=" + goldDashText + ", done=" + doneText + ", doneTint=" + doneTintText
                + ", danger=" + dangerText + ", dangerTint=" + dangerTintText + ", loupeBg=" + loupeBgText + ", loupeBorder=" + loupeBorderText
                + ", loupeOuterHalo=" + loupeOuterHaloText + ", dragHighlightBg=" + dragHighlightBgText + ", segTrackBg=" + segTrackBgText + ", softTrackBg="
                + softTrackBgText + ")";
    }
}
