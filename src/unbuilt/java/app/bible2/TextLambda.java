/*
 * Composable content with eight text renderings chosen by caseIndex (0 to 6 plus default), each
 * coloured from the captured SanctuaryTokens. Every case first applies the same skip rule: skip
 * only when the low two bits of the incoming int are 2 and the composer can skip. Case 1 and the
 * default strip a leading parenthesis through TextFormatter, case 1 first cleaning the text as a
 * note. Both render with the 14.5 and 24 sp values and the AppSettings serif choice. Case 2 draws
 * serif text with word joiners, cases 3, 5 and 6 draw the text unchanged, and case 4 draws each
 * non-blank line on its own.
 */
package app.bible2;

import app.optical.SanctuaryTokens;
import app.ui.theme.TextBlock;
import core.Unit;
import runtime.Composer;
import functions.Function2;
import app.bible.AnnotationStore;
import app.bible.AppSettings;
import app.bible.ui2.BibleUiUtils;
import modifier.ModifierCompanion;
import ui.font.FontFamilies;
import ui.font.FontFamily;
import ui.font.FontWeight;
import text.Pattern2;
import text.StringUtils;

import android.content.SharedPreferences;

import java.util.Iterator;

public final class TextLambda implements Function2 {
    public final int caseIndex;
    public final SanctuaryTokens tokens;
    public final String text;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i;
        Composer composer = (Composer) obj;
        int iIntValue = ((Number) obj2).intValue();
        Unit unit = Unit.INSTANCE;
        SanctuaryTokens sanctuaryTokens = this.tokens;
        switch (this.caseIndex) {
            case 0:
                // Case 0 applies no text change and uses inkMuted as the text colour.
                if ((iIntValue & 3) != 2 || !composer.isSkipping()) {
                    TextBlock.Text(this.text, null, this.tokens.inkMuted, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null, null, composer, 0, 3120, 120826);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            case 1:
                if ((iIntValue & 3) != 2 || !composer.isSkipping()) {
                    String str2 = this.text;
                    Pattern2 pattern2 = TextFormatter.ellipsisPattern;
                    AnnotationStore annotationStore = AnnotationStore.INSTANCE;
                    // AnnotationStore.cleanNoteText runs before the leading parenthesis is
                    // stripped, so stripping sees the cleaned text.
                    String strStripLeadingParen = TextFormatter.stripLeadingParen(AnnotationStore.cleanNoteText(str2, false));
                    SharedPreferences sharedPreferences = AppSettings.sp;
                    // The font choice follows AppSettings.isSerif as read during this pass. ink is
                    // the main colour and inkMuted fills a later colour argument.
                    TextRenderer.renderTextWithLayout(strStripLeadingParen, BibleUiUtils.doubleToSp(14.5d), BibleUiUtils.intToSp(24), sanctuaryTokens.ink, null, AppSettings.isSerif(), null, 0L, 0, 0, 0, sanctuaryTokens.inkMuted, null, 0L, 0L, false, null, null, composer, 432, 0, 260048);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            case 2:
                if ((iIntValue & 3) != 2 || !composer.isSkipping()) {
                    String str3 = this.text;
                    Pattern2 pattern22 = TextFormatter.ellipsisPattern;
                    // The font is fixed to FontFamilies.serif with a FontWeight of 1, whatever the
                    // serif setting, unlike case 1 and the default.
                    String strInsertWordJoiners = TextFormatter.insertWordJoiners(str3);
                    FontFamily fontFamilies = FontFamilies.serif;
                    TextBlock.Text(strInsertWordJoiners, null, sanctuaryTokens.ink, BibleUiUtils.doubleToSp(14.5d), new FontWeight(1), null, fontFamilies, 0L, null, null, BibleUiUtils.intToSp(23), 0, false, 0, 0, null, null, composer, 3072, 6, 129954);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            case 3:
                i = iIntValue & 3;
                if (i != 2 || !composer.isSkipping()) {
                    // Cases 3, 5 and 6 make the same renderTextWithLayout call with the text
                    // unchanged, at intToSp(14) and intToSp(23).
                    TextRenderer.renderTextWithLayout(this.text, BibleUiUtils.intToSp(14), BibleUiUtils.intToSp(23), sanctuaryTokens.ink, null, false, null, 0L, 0, 0, 0, 0L, null, 0L, 0L, true, null, null, composer, 197040, 196608, 229328);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            case 4:
                if ((iIntValue & 3) != 2 || !composer.isSkipping()) {
                    // Splits on newline. Blank lines draw nothing, and each kept line is trimmed
                    // and drawn separately with an extra modifier. For example, "a\n\n b" yields
                    // two blocks, "a" and "b".
                    Iterator it = StringUtils.split(this.text, new String[]{"\n"}).iterator();
                    while (it.hasNext()) {
                        String str4 = (String) it.next();
                        // Every line opens and closes its own replaceable group with the same key,
                        // so the number of groups matches the number of lines, blank or not.
                        composer.startReplaceableGroup(1543842095);
                        if (!StringUtils.isBlank(str4)) {
                            String string = StringUtils.trim(str4).toString();
                            TextRenderer.renderTextWithLayout(string, BibleUiUtils.intToSp(14), BibleUiUtils.intToSp(23), sanctuaryTokens.ink, androidx.compose.foundation.layout.a_2.p(ModifierCompanion.INSTANCE, 0.0f, 0.0f, 0.0f, 6, 7), false, null, 0L, 0, 0, 0, 0L, null, 0L, 0L, true, null, null, composer, 221616, 196608, 229312);
                        }
                        composer.endReplaceableGroup(false);
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            case 5:
                i = iIntValue & 3;
                if (i != 2 || !composer.isSkipping()) {
                    TextRenderer.renderTextWithLayout(this.text, BibleUiUtils.intToSp(14), BibleUiUtils.intToSp(23), sanctuaryTokens.ink, null, false, null, 0L, 0, 0, 0, 0L, null, 0L, 0L, true, null, null, composer, 197040, 196608, 229328);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            case 6:
                i = iIntValue & 3;
                if (i != 2 || !composer.isSkipping()) {
                    TextRenderer.renderTextWithLayout(this.text, BibleUiUtils.intToSp(14), BibleUiUtils.intToSp(23), sanctuaryTokens.ink, null, false, null, 0L, 0, 0, 0, 0L, null, 0L, 0L, true, null, null, composer, 197040, 196608, 229328);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            default:
                if ((iIntValue & 3) != 2 || !composer.isSkipping()) {
                    String str5 = this.text;
                    Pattern2 pattern23 = TextFormatter.ellipsisPattern;
                    // Every caseIndex outside 0 to 6 lands here. It strips the leading parenthesis
                    // from the raw text without the note cleaning done in case 1, then renders
                    // like case 1.
                    String strStripLeadingParen2 = TextFormatter.stripLeadingParen(str5);
                    SharedPreferences sharedPreferences2 = AppSettings.sp;
                    TextRenderer.renderTextWithLayout(strStripLeadingParen2, BibleUiUtils.doubleToSp(14.5d), BibleUiUtils.intToSp(24), sanctuaryTokens.ink, null, AppSettings.isSerif(), null, 0L, 0, 0, 0, sanctuaryTokens.inkMuted, null, 0L, 0L, false, null, null, composer, 432, 0, 260048);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
        }
    }

    public TextLambda(SanctuaryTokens sanctuaryTokens, String str, int caseIndex) {
        this.caseIndex = caseIndex;
        this.tokens = sanctuaryTokens;
        this.text = str;
    }

    /**
     * Differs from the other constructor only in argument order. Both store caseIndex as given.
     */
    public TextLambda(String str, SanctuaryTokens sanctuaryTokens, int caseIndex) {
        this.caseIndex = caseIndex;
        this.text = str;
        this.tokens = sanctuaryTokens;
    }
}
