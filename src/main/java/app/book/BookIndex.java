/*
 * Holds one parsed book as two maps, paragraph texts and headings, keyed by packed integer pairs;
 * the constructor stores the given maps without copying.
 */
package app.book;

import java.util.HashMap;
import java.util.Map;

public final class BookIndex {

    public final Map<Integer, String> paragraphs;
    public final Map<Integer, Heading> headings;

    public BookIndex(HashMap<Integer, String> paragraphs, HashMap<Integer, Heading> headings) {
        this.paragraphs = paragraphs;
        this.headings = headings;
    }
}
