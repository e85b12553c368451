package text.boundary;

import java.text.BreakIterator;

import app.bible.ui2.BibleUiUtils;

/** Finds character boundaries with a character {@link BreakIterator}. */
public final class CharacterBoundaryIterator extends BibleUiUtils {
    public final BreakIterator iterator;

    public CharacterBoundaryIterator(CharSequence text) {
        iterator = BreakIterator.getCharacterInstance();
        // The text is copied to a String here, so later edits to a mutable CharSequence are not
        // seen.
        iterator.setText(text.toString());
    }

    @Override
    public int originalToTransformed(int offset) {
        // Returns BreakIterator.DONE before the first boundary; offsets outside the text throw.
        return iterator.preceding(offset);
    }

    @Override
    public int transformedToOriginal(int offset) {
        return iterator.following(offset);
    }
}
