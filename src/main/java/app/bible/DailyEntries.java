/*
 * Picks one verse reference per day from a fixed list and builds that verse's display text and
 * title. entryForDay maps a day number onto the list, wrapping around, and parses the chosen
 * "book:chapter:verse" string. today feeds it the current date's day of year and looks up the
 * verse text in BibleDatabase2 or BibleDatabase. It then cleans the text and pairs it with a "Book
 * chapter:verse" title.
 */
package app.bible;

import java.time.LocalDate;
import java.util.List;

import app.bible.ui.AppUtils;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.text.StringsKt;

public abstract class DailyEntries {

    /**
     * 90 references as "book:chapter:verse" strings, so the daily choice repeats every 90 days.
     */
    public static final List<String> entries = AppUtils.listOf(new String[]{
            "43:3:16", "19:23:1", "20:3:5", "45:8:28", "50:4:13",
            "23:40:31", "19:119:105", "45:8:1", "62:4:8", "40:11:28",
            "43:14:6", "49:2:8", "45:5:8", "46:13:4", "47:12:9",
            "58:11:1", "19:46:1", "24:29:11", "19:27:1", "40:6:33",
            "43:8:32", "44:1:8", "45:1:16", "45:6:23", "46:10:13",
            "47:5:17", "48:2:20", "50:4:6", "52:5:16", "55:3:16",
            "58:4:12", "58:12:2", "59:1:22", "60:5:7", "62:1:9",
            "66:3:20", "1:1:1", "19:1:3", "19:51:17", "23:53:5",
            "40:5:14", "43:1:12", "43:8:12", "43:11:25", "43:14:27",
            "43:15:5", "43:16:33", "45:3:23", "45:8:37", "45:12:1",
            "46:13:13", "46:15:57", "49:3:20", "49:6:12", "50:2:5",
            "51:3:23", "52:5:18", "55:1:7", "55:4:7", "58:4:15",
            "58:11:6", "58:12:1", "59:5:16", "60:1:6", "60:3:15",
            "62:4:18", "62:5:14", "65:1:24", "66:21:4", "19:42:1",
            "19:103:13", "21:12:13", "33:6:8", "35:3:17", "44:16:31",
            "44:2:38", "47:4:16", "47:9:7", "48:5:22", "49:5:25",
            "50:1:21", "50:3:14", "51:1:17", "52:4:16", "56:2:11",
            "58:10:24", "58:13:5", "61:3:9", "62:3:1", "66:22:20"
    });

    public static Triple<Integer, Integer, Integer> entryForDay(int dayOfYear) {
        List<String> list = entries;
        // floorMod keeps the index in range for any input: day 1 gives index 0 ("43:3:16"), day 91
        // wraps back to index 0, day 366 gives 365 mod 90 = 5 ("23:40:31"), and day 0 gives
        // floorMod(-1, 90) = 89 ("66:22:20").
        String ref = list.get(Math.floorMod(dayOfYear - 1, list.size()));
        AnnotationStore annotationStore = AnnotationStore.INSTANCE;
        Triple<Integer, Integer, Integer> verseReferenceParseReference = AnnotationStore.parseReference(ref);
        // When parseReference returns null, the result falls back to 43/3/16, the same triple as
        // the first entry, so callers always get a non-null reference.
        return verseReferenceParseReference == null ? new Triple<>(Integer.valueOf(43), Integer.valueOf(3), Integer.valueOf(16)) : verseReferenceParseReference;
    }

    public static Pair<String, String> today(boolean skipFirstLine) {
        String text = null;
        String verseText;
        Triple<Integer, Integer, Integer> reference = entryForDay(LocalDate.now().getDayOfYear());
        int book = ((Number) reference.getFirst()).intValue();
        int chapter = ((Number) reference.getSecond()).intValue();
        int verse = ((Number) reference.getThird()).intValue();
        // With the flag set, BibleDatabase2 is tried first, and its text counts only when it is
        // non-null and not blank.
        if (skipFirstLine) {
            BibleDatabase2 bibleDatabase2 = BibleDatabase2.INSTANCE;
            String alternateText = bibleDatabase2.getVerseText(book, chapter, verse);
            if (alternateText != null && !StringsKt.isBlank(alternateText)) {
                text = alternateText;
            }
        }
        // When BibleDatabase2 was not tried or gave nothing usable, BibleDatabase is used instead,
        // and a missing verse becomes the empty string rather than null.
        if (text == null) {
            BibleDatabase bibleDatabase = BibleDatabase.INSTANCE;
            verseText = BibleDatabase.loadVerseText(book, chapter, verse);
            if (verseText == null) {
                verseText = "";
            }
        } else {
            verseText = text;
        }
        BibleDatabase database = BibleDatabase.INSTANCE;
        BookInfo bookInfo = BibleDatabase.getBookOrDefault(book);
        AnnotationStore annotationStore = AnnotationStore.INSTANCE;
        // The second argument is true only when the text came from BibleDatabase2, so the cleaning
        // can differ by source.
        String cleaned = AnnotationStore.cleanNoteText(verseText, text != null);
        // For book 43, chapter 3, verse 16 this gives the book's full name followed by " 3:16".
        String title = bookInfo.getFullName() + " " + chapter + ":" + verse;
        return new Pair<>(cleaned, title);
    }
}
