/*
 * Sorts by kind. Kind 0 orders marks newest createdAt first, and kind 1 puts favorite voice
 * profiles before the others. Any other kind orders files by lastModified, oldest first.
 */
package app.bible;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 0:
                // The operands are swapped (b before a), which reverses the natural order into
                // descending.
                return ComparisonsKt.compareValues(((Mark) b).getCreatedAt(), ((Mark) a).getCreatedAt());
            case 1:
                // Comparing b to a puts true before false, so favorites come first; profiles with
                // the same favorite flag compare equal.
                return ComparisonsKt.compareValues(Boolean.valueOf(((VoiceProfile) b).getFavorite()), Boolean.valueOf(((VoiceProfile) a).getFavorite()));
            default:
                return ComparisonsKt.compareValues(Long.valueOf(((File) a).lastModified()), Long.valueOf(((File) b).lastModified()));
        }
    }
}
