/*
 * Wraps a primary comparator and breaks its ties. The tie-breaker is chosen by kind: kind 0 uses
 * voice profile names, and kind 1 uses LayoutElement.ORDER on semantics nodes. Every other kind
 * uses semantics ids. The one-argument constructor always picks kind 1.
 */
package app.bible;

import layout.LayoutElement;
import semantics.SemanticsConfigValue;
import share.ShareHelpers;

import java.util.Comparator;

public final class FallbackComparator implements Comparator {
    public final int kind;
    public final Comparator primary;

    /**
     * Kind is fixed to 1, the LayoutElement.ORDER tie-break; use the two-argument constructor for
     * the others.
     */
    public FallbackComparator(Comparator primary) {
        this.kind = 1;
        this.primary = primary;
    }

    @Override // java.util.Comparator
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 0: {
                // The primary result wins whenever it is nonzero; the name is compared only on a
                // tie.
                int result = this.primary.compare(a, b);
                return result == 0 ? ShareHelpers.compareValues(((VoiceProfile) a).name, ((VoiceProfile) b).name) : result;
            }
            case 1: {
                int result = this.primary.compare(a, b);
                if (result != 0) {
                    return result;
                }
                LayoutElement firstNode = ((SemanticsConfigValue) a).node;
                LayoutElement secondNode = ((SemanticsConfigValue) b).node;
                // Ordering of the nodes themselves is left entirely to LayoutElement.ORDER.
                return LayoutElement.ORDER.compare(firstNode, secondNode);
            }
            default: {
                int result = this.primary.compare(a, b);
                // With a primary tie, ids 3 and 7 compare as 3 before 7, giving a negative result.
                return result == 0
                        ? ShareHelpers.compareValues(Integer.valueOf(((SemanticsConfigValue) a).id), Integer.valueOf(((SemanticsConfigValue) b).id))
                        : result;
            }
        }
    }

    public FallbackComparator(Comparator primary, int kind) {
        this.kind = kind;
        this.primary = primary;
    }
}
