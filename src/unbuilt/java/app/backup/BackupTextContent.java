/*
 * Provides two fixed composable text blocks chosen by kind. Kind 0 (restoreInstance) draws a bold
 * serif line sized with intToSp(19) and intToSp(25). Any other kind (exportInstance) draws a
 * longer line that passes zero or null for every styling argument. Both branches apply the same
 * skip check on the change flags before drawing, and both return Unit.
 */
package app.backup;

import app.ui.theme.TextBlock;

import ui.font.FontFamilies;
import ui.font.NarrationQueue;

import runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.bible.ui2.BibleUiUtils;

public final class BackupTextContent implements Function2 {
    /**
     * The kind value alone picks the text, so any new instance made with a non-zero kind behaves
     * like exportInstance.
     */
    public static final BackupTextContent restoreInstance = new BackupTextContent(0);
    public static final BackupTextContent exportInstance = new BackupTextContent(1);
    public final int kind;

    public BackupTextContent(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                // The body is skipped only when the low two flag bits equal 2 and the composer
                // allows skipping.
                if ((intValue & 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Bold weight and serif family come from NarrationQueue.bold and
                    // FontFamilies.serif; the two intToSp calls convert 19 and 25 into sp units
                    // for the text.
                    TextBlock.show("\u4ece\u5907\u4efd\u6587\u4ef6\u6062\u590d\u6570\u636e\uff1f", null, 0L, BibleUiUtils.intToSp(19), null, NarrationQueue.bold, FontFamilies.serif, 0L, null, null, BibleUiUtils.intToSp(25), 0, false, 1, 0, null, null, composer, 199686, 3078, 121750);
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Number) obj2).intValue();
                if ((intValue2 & 3) == 2 && composer2.isSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    // No font, size or weight is set here, so the look comes from whatever
                    // TextBlock.show does with zero and null arguments.
                    TextBlock.show("\u5c06\u7528\u6240\u9009\u5907\u4efd\u4e2d\u7684\u4e66\u7b7e\u3001\u7b14\u8bb0\u3001\u9ad8\u4eae\u3001\u5df2\u8bfb\u8bb0\u5f55\u3001\u8bfb\u7ecf\u8ba1\u5212\u4e0e\u7edf\u8ba1\u8986\u76d6\u5f53\u524d\u8bbe\u5907\u6570\u636e\u3002\u6b64\u64cd\u4f5c\u65e0\u6cd5\u64a4\u9500\u3002", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 6, 0, 131070);
                }
                return Unit.INSTANCE;
        }
    }
}
