/*
 * Composable content that draws a 24-by-24 chip themed from the colours provided through
 * ComponentsKt.LocalColors. The chip's content is a ModalSheetContent built from every captured
 * field except colors. The same onClick is handed both to the chip and to that content.
 */
package app.bible2;

import app.optical.ComponentsKt;
import app.optical.SanctuaryTokens;
import app.ui.theme.ChipState;
import app.ui.theme.ChipComponents;
import app.picker.ReadingMenuContent;
import functions.Function0;
import functions.Function1;
import functions.Function2;
import runtime.Composer;
import composable.ComposableLambdas;
import shape.SizeUtils;
import graphics.ColorUtils;
import graphics.ColorValue;
import core.Unit;
import java.util.List;

public final class ChipLambda implements Function2 {
    public final Function0 onClick;
    public final ChipState colors;
    public final List items;
    public final SheetMode type;
    public final boolean enabled;
    public final String label;
    public final Function1 onLongPress;
    public final Function0 action;
    public final boolean flag;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Skips only when the low two bits of the incoming int are 2 and the composer reports it
        // can skip. With bits 0, 1 or 3, or when skipping is refused, the chip is composed.
        if ((((Number) obj2).intValue() & 3) != 2 || !composer.isSkipping()) {
            SanctuaryTokens sanctuaryTokens = (SanctuaryTokens) composer.consume(ComponentsKt.LocalColors);
            // The background is canvasBg in a dark theme and paperBg otherwise.
            long j = sanctuaryTokens.isDark ? sanctuaryTokens.canvasBg : sanctuaryTokens.paperBg;
            float f = 24;
            float elevation = 0;
            // The ninth argument is a fixed colour whose alpha is 0.66 in a dark theme and 0.42 in
            // a light one. The leading content comes from ReadingMenuContent with the same tokens.
            ChipComponents.Chip(this.onClick, null, this.colors, 0.0f, SizeUtils.size(f, f), j, sanctuaryTokens.ink, elevation, ColorValue.withAlpha(sanctuaryTokens.isDark ? 0.66f : 0.42f, ColorUtils.colorOf(4279505424L)), ComposableLambdas.composable(-125967936, new ReadingMenuContent(12, sanctuaryTokens), composer), AnnotationEntry.EMPTY, null, ComposableLambdas.composable(1964160128, new ModalSheetContent(this.items, this.type, this.enabled, this.label, this.onLongPress, this.action, this.onClick, this.flag), composer), composer, 817889280, 384, 2058);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public ChipLambda(Function0 function0, ChipState chipState, List list, SheetMode sheetMode, boolean z, String str, Function1 function1, Function0 function02, boolean z2) {
        this.onClick = function0;
        this.colors = chipState;
        this.items = list;
        this.type = sheetMode;
        this.enabled = z;
        this.label = str;
        this.onLongPress = function1;
        this.action = function02;
        this.flag = z2;
    }
}
