package app.book;

import java.util.HashMap;
import java.util.Map;

public final class BookIndex {

    /**
     * Keys are BookRepository.packPosition values; paragraphs map to strings and headings map to
     * Heading objects.
     */
    public final Map paragraphs;
    public final Map headings;

    public BookIndex(HashMap paragraphs, HashMap headings) {
        this.paragraphs = paragraphs;
        this.headings = headings;
    }
}
