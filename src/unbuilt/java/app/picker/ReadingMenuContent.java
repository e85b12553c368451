/*
 * Provides the small pieces of a menu screen, one per index: text labels, icons from
 * getArrowBackIcon, getSearchIcon, getCloseIcon and getDeleteOutlineIcon, and thin bars. Every
 * piece takes its colors from the SanctuaryTokens held in viewModel (ink, inkMuted, danger or
 * cardBorder), so colors change through that one object. Each case runs the same guard on the low
 * two bits of the second argument and p.H(), calling p.W() instead of drawing when both hold.
 */
package app.picker;

import app.icons.SearchIcons;
import app.optical.SanctuaryTokens;
import app.ui.theme.IconButtonBox;
import app.ui.theme.TextBlock;
import app.bible.ui.AppUtils;
import app.bible.ui.ComposeComponentsKt;
import app.bible.ui2.BibleUiUtils;
import ui.clip.ClipHelpers;
import ui.density.DensityDefaults;
import ui.font.FontFamilies;

public final class ReadingMenuContent implements e2.e_2 {
    public final int index;
    public final SanctuaryTokens viewModel;

    /**
     * The index comes first here, unlike most sibling classes, which take it last. SectionContent
     * builds an instance with index 4.
     */
    public ReadingMenuContent(int id, SanctuaryTokens tokens) {
        this.index = id;
        this.viewModel = tokens;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.index) {
            case 0:
                N.q_2 p = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) != 2 || !p.H()) {
                    L0.n_2 fontFamily = FontFamilies.serif;
                    // Index 0 is a serif label in ink. It passes viewModel.ink as the third
                    // argument and 130970 in place of the 130974 used by the serif strings in
                    // DialogContent.
                    TextBlock.show("\u4e66\u7b7e\u4e0e\u7b14\u8bb0", null, this.viewModel.ink, 0L, null, L0.l_2.l, fontFamily, 0L, null, null, 0L, 0, false, 0, 0, null, null, p, 196614, 0, 130970);
                    break;
                } else {
                    p.W();
                    break;
                }
            case 1:
                N.q_2 p2 = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) != 2 || !p2.H()) {
                    // Index 1 draws the back icon in ink with a description string. Every icon
                    // call here ends with 48 and 4.
                    IconButtonBox.icon(ComposeComponentsKt.getArrowBackIcon(), "\u8fd4\u56de", null, this.viewModel.ink, p2, 48, 4);
                    break;
                } else {
                    p2.W();
                    break;
                }
            case 2:
                N.q_2 p3 = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) != 2 || !p3.H()) {
                    // Index 2 draws muted text. Beyond the color it differs from the other labels:
                    // it passes 2 and 1 in later slots and uses 3120 and 120826.
                    TextBlock.show("\u641c\u7d22\u7ecf\u6587\u3001\u7b14\u8bb0\u6216\u4e66\u5377", null, this.viewModel.inkMuted, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null, null, p3, 6, 3120, 120826);
                    break;
                } else {
                    p3.W();
                    break;
                }
            case 3:
                N.q_2 p4 = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) != 2 || !p4.H()) {
                    // Index 3 draws the search icon with a null description in inkMuted. Index 11
                    // draws the same icon with a description and in ink.
                    IconButtonBox.icon(SearchIcons.getSearchIcon(), null, null, this.viewModel.inkMuted, p4, 48, 4);
                    break;
                } else {
                    p4.W();
                    break;
                }
            case 4:
                N.q_2 p5 = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) != 2 || !p5.H()) {
                    Object closeIcon = BibleUiUtils.getCloseIcon();
                    // Indexes 4 and 8 both use getCloseIcon in inkMuted and differ only in their
                    // description string.
                    IconButtonBox.icon(closeIcon, "\u6e05\u7a7a\u641c\u7d22", null, this.viewModel.inkMuted, p5, 48, 4);
                    break;
                } else {
                    p5.W();
                    break;
                }
            case 5:
                N.q_2 p6 = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) != 2 || !p6.H()) {
                    // Index 5 is the only piece colored with viewModel.danger.
                    IconButtonBox.icon(AppUtils.getDeleteOutlineIcon(), null, null, this.viewModel.danger, p6, 48, 4);
                    break;
                } else {
                    p6.W();
                    break;
                }
            case 6:
                N.q_2 p7 = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) != 2 || !p7.H()) {
                    // Index 6 gives explicit sizes through intToSp, 19 for the text and 25 in a
                    // later slot, in serif with L0.l_2.l.
                    TextBlock.show("\u9009\u62e9\u6717\u8bfb\u58f0\u97f3", null, this.viewModel.ink, BibleUiUtils.intToSp(19), null, L0.l_2.l, FontFamilies.serif, 0L, null, null, BibleUiUtils.intToSp(25), 0, false, 0, 0, null, null, p7, 199686, 6, 129938);
                    break;
                } else {
                    p7.W();
                    break;
                }
            case 7:
                N.q_2 p8 = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) != 2 || !p8.H()) {
                    // Index 7 chains a_2.p on Z.n_2.b with 10, 6 and 5, then c_2.q with 36, then
                    // c_2.h with 4. It clips the result to DensityDefaults.current and applies
                    // cardBorder with that same shape before s.r_2.a draws it.
                    Z.q_2 bar = androidx.compose.foundation.layout.c_2.h(androidx.compose.foundation.layout.c_2.q(androidx.compose.foundation.layout.a_2.p(Z.n_2.b, 0.0f, 10, 0.0f, 6, 5), 36), 4);
                    z.d_2 shape = DensityDefaults.current;
                    s.r_2.a(androidx.compose.foundation.a_2.b(ClipHelpers.clip(bar, shape), this.viewModel.cardBorder, shape), p8, 0);
                    break;
                } else {
                    p8.W();
                    break;
                }
            case 8:
                N.q_2 p9 = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) != 2 || !p9.H()) {
                    Object closeIcon2 = BibleUiUtils.getCloseIcon();
                    IconButtonBox.icon(closeIcon2, "\u5220\u9664", null, this.viewModel.inkMuted, p9, 48, 4);
                    break;
                } else {
                    p9.W();
                    break;
                }
            case 9:
                N.q_2 p10 = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) != 2 || !p10.H()) {
                    // Index 9 repeats index 7, except that the fourth argument to a_2.p is 8
                    // instead of 6.
                    Z.q_2 bar2 = androidx.compose.foundation.layout.c_2.h(androidx.compose.foundation.layout.c_2.q(androidx.compose.foundation.layout.a_2.p(Z.n_2.b, 0.0f, 10, 0.0f, 8, 5), 36), 4);
                    z.d_2 shape2 = DensityDefaults.current;
                    s.r_2.a(androidx.compose.foundation.a_2.b(ClipHelpers.clip(bar2, shape2), this.viewModel.cardBorder, shape2), p10, 0);
                    break;
                } else {
                    p10.W();
                    break;
                }
            case 10:
                N.q_2 p11 = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) != 2 || !p11.H()) {
                    // Index 10 uses doubleToSp, so the fractional size 13.5 is passed without
                    // rounding to 13 or 14.
                    TextBlock.show("\u6b63\u5728\u52a0\u8f7d\u8bd1\u6587\u5bf9\u7167\u2026", null, this.viewModel.inkMuted, BibleUiUtils.doubleToSp(13.5d), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, p11, 3078, 0, 131058);
                    break;
                } else {
                    p11.W();
                    break;
                }
            case 11:
                N.q_2 p12 = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) != 2 || !p12.H()) {
                    IconButtonBox.icon(SearchIcons.getSearchIcon(), "\u641c\u7d22\u7ecf\u6587\u52a0\u9009", null, this.viewModel.ink, p12, 48, 4);
                    break;
                } else {
                    p12.W();
                    break;
                }
            default:
                N.q_2 p13 = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) != 2 || !p13.H()) {
                    // The default case, reached by 12, by any larger value or by a negative index,
                    // draws the same bar as index 7, with 6.
                    Z.q_2 bar3 = androidx.compose.foundation.layout.c_2.h(androidx.compose.foundation.layout.c_2.q(androidx.compose.foundation.layout.a_2.p(Z.n_2.b, 0.0f, 10, 0.0f, 6, 5), 36), 4);
                    z.d_2 shape3 = DensityDefaults.current;
                    s.r_2.a(androidx.compose.foundation.a_2.b(ClipHelpers.clip(bar3, shape3), this.viewModel.cardBorder, shape3), p13, 0);
                    break;
                } else {
                    p13.W();
                    break;
                }
        }
        return Q1.x_2.a;
    }
}
