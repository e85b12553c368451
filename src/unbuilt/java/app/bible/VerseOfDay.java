/*
 * Picks a verse reference from a fixed list by day of the year and turns it into display text with
 * a label. todaysVerse indexes the list and parses the string, falling back to a fixed reference.
 * describeVerse looks up the text in the second database or the main one, normalises it, and pairs
 * it with the book's full name and the chapter:verse numbers.
 */
package app.bible;

import java.time.LocalDate;
import java.util.List;

import M1.h_2;
import M1.n_2;

import N1.o_2;

// Verse of the day, rotating through a fixed list of references by day of year
public abstract class VerseOfDay {

    /**
     * This holds 90 references, so the choice cycles every 90 days and starts again at index 0
     * each January 1 rather than carrying on from the last day of the year before.
     */
    public static final List verses = o_2.i0(new String[]{
            "43:3:16", "19:23:1", "20:3:5", "45:8:28", "50:4:13", "23:40:31",
            "19:119:105", "45:8:1", "62:4:8", "40:11:28",
            "43:14:6", "49:2:8", "45:5:8", "46:13:4", "47:12:9",
            "58:11:1", "19:46:1", "24:29:11", "19:27:1", "40:6:33",
            "43:8:32", "44:1:8", "45:1:16", "45:6:23", "46:10:13",
            "47:5:17", "48:2:20", "50:4:6", "52:5:16", "55:3:16",
            "58:4:12", "58:12:2", "59:1:22", "60:5:7", "62:1:9",
            "66:3:20",
            "1:1:1", "19:1:3", "19:51:17", "23:53:5", "40:5:14",
            "43:1:12", "43:8:12", "43:11:25", "43:14:27", "43:15:5",
            "43:16:33", "45:3:23", "45:8:37", "45:12:1", "46:13:13",
            "46:15:57", "49:3:20", "49:6:12", "50:2:5", "51:3:23",
            "52:5:18", "55:1:7", "55:4:7", "58:4:15", "58:11:6",
            "58:12:1", "59:5:16", "60:1:6", "60:3:15", "62:4:18",
            "62:5:14",
            "65:1:24", "66:21:4",
            "19:42:1", "19:103:13", "21:12:13", "33:6:8", "35:3:17",
            "44:16:31", "44:2:38", "47:4:16", "47:9:7", "48:5:22",
            "49:5:25", "50:1:21", "50:3:14", "51:1:17", "52:4:16",
            "56:2:11", "58:10:24", "58:13:5", "61:3:9", "62:3:1",
            "66:22:20"
    });

    // Today's reference from the day-of-year index into the list (wraps), or 43:3:16 if it can't be parsed
    public static n_2 todaysVerse() {
        // getDayOfYear is 1-based, so 1 is subtracted to get a 0-based index. For example,
        // February 1 is day 32, giving index 31 and the reference "58:12:2", while day 91 wraps
        // back to index 0.
        int day = LocalDate.now().getDayOfYear() - 1;
        String ref = (String) verses.get(day % verses.size());
        BibleDetailLoader loader = BibleDetailLoader.instance;
        // If the string does not parse, the code falls back to the same numbers as the list's
        // first entry.
        n_2 parsed = BibleDetailLoader.parseReference(ref);
        if (parsed == null) {
            parsed = new n_2(43, 3, 16);
        }

        return parsed;
    }

    // Today's verse text paired with its book name, chapter and verse; with useDb2 the second
    // database is tried first and a missing or blank text falls back to the main one
    public static h_2 describeVerse(boolean useDb2) {
        n_2 today = todaysVerse();
        // The parsed value's three components are used in order as the book index, chapter and
        // verse for both database lookups and for the label.
        int bookIndex = ((Number)today.e).intValue();
        int chapter = ((Number)today.h).intValue();
        int verse = ((Number)today.i).intValue();
        String verseText;
        if (useDb2) {
            String fromDb2 = BibleDatabase2.INSTANCE.getVerseText(bookIndex, chapter, verse);
            if (fromDb2 != null) {
                String text;
                // When i2.h_2.T returns true for the second database's text, that text is dropped
                // and the main database is asked, just as if it had been null.
                if (!i2.h_2.T(fromDb2)) {
                    text = fromDb2;
                } else {
                    text = null;
                }

                if (text == null) {
                    BibleDatabase db = BibleDatabase.instance;
                    verseText = BibleDatabase.getVerseText(bookIndex, chapter, verse);
                } else {
                    verseText = text;
                }
            } else {
                BibleDatabase db = BibleDatabase.instance;
                verseText = BibleDatabase.getVerseText(bookIndex, chapter, verse);
            }
        } else {
            BibleDatabase db = BibleDatabase.instance;
            verseText = BibleDatabase.getVerseText(bookIndex, chapter, verse);
        }

        // A verse missing from every source it tried becomes an empty string, so normalizeText and
        // the label still get a non-null value.
        if (verseText == null) {
            verseText = "";
        }

        BibleDatabase db = BibleDatabase.instance;
        BookInfo info = BibleDatabase.bookOrDefault(bookIndex);
        BibleDetailLoader loader = BibleDetailLoader.instance;
        verseText = BibleDetailLoader.normalizeText(verseText, false);
        // The label is the book's fullName, a space, then chapter and verse, so chapter 3 verse 16
        // gives fullName + " 3:16".
        return new h_2(verseText, info.fullName + " " + chapter + ":" + verse);
    }
}
