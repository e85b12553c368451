package app.bible;

import java.io.File;
import java.util.Comparator;

import share.ShareHelpers;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 0:
                // The arguments are swapped, so the newest createdAt sorts first.
                return ShareHelpers.compareValues(((Mark) b).createdAt, ((Mark) a).createdAt);
            case 1:
                // The arguments are swapped, so favorites sort before the rest.
                return ShareHelpers.compareValues(Boolean.valueOf(((VoiceProfile) b).favorite), Boolean.valueOf(((VoiceProfile) a).favorite));
            default:
                // Oldest file first. A file that does not exist reports lastModified 0 and sorts
                // first.
                return ShareHelpers.compareValues(Long.valueOf(((File) a).lastModified()), Long.valueOf(((File) b).lastModified()));
        }
    }
}
