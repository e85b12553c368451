package app.ui.player;

import app.bible.VoiceProfile;

import kotlin.jvm.functions.Function1;

import java.util.List;

/** Maps a list index to a key (variant 0, prefixed with "fav_") or to the profile id. */
public final class ListItemMapper implements Function1 {
    public final int variant;
    public final List items;

    public ListItemMapper(List items, int variant) {
        this.variant = variant;
        this.items = items;
    }

    @Override
    public final Object invoke(Object arg) {
        // The argument must be an Integer index inside items; otherwise the cast or List.get
        // throws.
        int index = (Integer) arg;
        switch (this.variant) {
            case 0:
                return "fav_" + ((VoiceProfile) items.get(index)).getId();
            default:
                // Any variant other than 0 returns the id unchanged.
                return ((VoiceProfile) items.get(index)).getId();
        }
    }
}
