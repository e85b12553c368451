/*
 * A no-argument callback that, depending on kind, returns a default value or runs an action. Kinds
 * 0 to 5 return empty placeholders or a new map, and several of them first read a store's
 * singleton field, which forces that class to initialize. Player and search kinds perform their
 * action and return VoidValue. Kinds 9 to 11 build bookmark icons, 19 and 20 create drawing
 * objects, and 21 to 22 use the light colour tokens. Any other kind gives the default dialog
 * state.
 */
package app.bible;

import android.graphics.Paint;
import android.graphics.RectF;

import app.backdrop.DialogHost;
import app.backdrop.DialogState;
import app.bible.ui.NoEntries;
import app.bible.ui.NoItems;
import app.optical.ColorTokens;
import app.optical.ComponentsKt;
import app.player.PlayerController;
import app.ui.SearchBarState;
import core.Holder;
import core.VoidValue;
import functions.Callback;
import icons.BookmarkIcons;
import runtime.LocalKey;

import java.util.LinkedHashMap;

public final class DefaultValueProvider implements Callback {
    public final int kind;

    public DefaultValueProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                BookmarkStore bookmarkStore = BookmarkStore.instance;
                return NoItems.INSTANCE;
            case 1:
                ReadChapterStore readChapterStore = ReadChapterStore.instance;
                return NoItems.INSTANCE;
            case 2:
                ReadChapterStore readChapterStore2 = ReadChapterStore.instance;
                return NoEntries.INSTANCE;
            case 3:
                HighlightStore highlightStore = HighlightStore.instance;
                return NoItems.INSTANCE;
            case 4:
                // A fresh map on every call, so callers never share mutable state through this
                // default.
                return new LinkedHashMap<>();
            case 5:
                FavoriteStore favoriteStore = FavoriteStore.INSTANCE;
                return NoEntries.INSTANCE;
            case 6:
                return VoidValue.INSTANCE;
            case 7:
                PlayerController.INSTANCE.stopPlayback();
                return VoidValue.INSTANCE;
            case 8:
                // Kinds 8, 14 and 15 all toggle playback.
                PlayerController.INSTANCE.togglePlayback();
                return VoidValue.INSTANCE;
            case 9:
                return BookmarkIcons.create("Bookmark", true, false);
            case 10:
                return BookmarkIcons.create("BookmarkOutline", false, false);
            case 11:
                Holder cached = BookmarkIcons.cached;
                return BookmarkIcons.create("BookmarkMinus", true, true);
            case 12:
                return 2;
            case 13:
                // Kinds 13 and 17 call skipBy with +1 and -1 respectively.
                PlayerController.INSTANCE.skipBy(1);
                return VoidValue.INSTANCE;
            case 14:
                PlayerController.INSTANCE.togglePlayback();
                return VoidValue.INSTANCE;
            case 15:
                PlayerController.INSTANCE.togglePlayback();
                return VoidValue.INSTANCE;
            case 16:
                PlayerController.INSTANCE.restartChapter();
                return VoidValue.INSTANCE;
            case 17:
                PlayerController.INSTANCE.skipBy(-1);
                return VoidValue.INSTANCE;
            case 18:
                // The query is cleared before the bar is hidden, so reopening the bar starts
                // empty.
                SearchBarState.query.setValue("");
                SearchBarState.visible.setValue(Boolean.FALSE);
                return VoidValue.INSTANCE;
            case 19:
                // Flag 1 is Paint.ANTI_ALIAS_FLAG; each call returns a new filled Paint that the
                // caller owns.
                Paint paint = new Paint(1);
                paint.setStyle(Paint.Style.FILL);
                return paint;
            case 20:
                // A new RectF on each call, all sides zero.
                return new RectF();
            case 21:
                ColorTokens colorTokens = ComponentsKt.LightColors;
                return VoidValue.INSTANCE;
            case 22:
                return ComponentsKt.LightColors;
            // Reached by any kind above 22 and by negative kinds.
            default:
                LocalKey localKey = DialogHost.dialogStateLocal;
                return DialogState.DEFAULT;
        }
    }
}
