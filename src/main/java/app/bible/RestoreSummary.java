/*
 * Immutable result of a restore: whether a plan was restored, plus counts of marks, read chapters,
 * stats days and favorites. equals and hashCode both use all five fields, so equal summaries
 * always hash alike. toString lists them in a fixed order.
 */
package app.bible;

public final class RestoreSummary {
    public final int favoritesCount;
    public final int marksCount;
    public final boolean planRestored;
    public final int readChaptersCount;
    public final int statsDaysCount;

    /**
     * The parameter order (planRestored first, favoritesCount last) differs from the order used by
     * equals, hashCode and toString, so positional calls must follow this signature.
     */
    public RestoreSummary(boolean planRestored, int marksCount, int readChaptersCount, int statsDaysCount, int favoritesCount) {
        this.marksCount = marksCount;
        this.readChaptersCount = readChaptersCount;
        this.statsDaysCount = statsDaysCount;
        this.planRestored = planRestored;
        this.favoritesCount = favoritesCount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RestoreSummary)) {
            return false;
        }
        RestoreSummary restoreSummary = (RestoreSummary) obj;
        if (this.marksCount != restoreSummary.marksCount || this.readChaptersCount != restoreSummary.readChaptersCount || this.statsDaysCount != restoreSummary.statsDaysCount || this.planRestored != restoreSummary.planRestored || this.favoritesCount != restoreSummary.favoritesCount) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hash of marks 1 and everything else zero or false: 1 → 31 → 961 → 961*31 + 1237
        // (Boolean.hashCode(false)) = 31028 → 31028*31 + 0 = 961868.
        int result = Integer.hashCode(this.marksCount);
        result = result * 31 + Integer.hashCode(this.readChaptersCount);
        result = result * 31 + Integer.hashCode(this.statsDaysCount);
        result = result * 31 + Boolean.hashCode(this.planRestored);
        return result * 31 + Integer.hashCode(this.favoritesCount);
    }

    @Override
    public final String toString() {
        return "RestoreSummary(marksCount=" + this.marksCount + ", readChaptersCount=" + this.readChaptersCount + ", statsDaysCount=" + this.statsDaysCount + ", planRestored=" + this.planRestored + ", favoritesCount=" + this.favoritesCount + ")";
    }
}
