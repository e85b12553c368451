/*
 * Loads per-book index files from compressed assets into a small shared cache, and steps through
 * verses by a signed count across chapter boundaries. loadBook checks bookCache under
 * bookCacheLock, parses the asset outside the lock, then takes the lock again to store the result,
 * so appContext must be set before any load can succeed. Paragraphs and headings are keyed with
 * packPosition. stepVerse relies on BibleDatabase for verse lists and for neighbouring chapters.
 * All state lives in static fields.
 */
package app.book;

import app.bible.BibleDatabase;
import app.bible.BinaryReader;
import app.bible.LruMap;
import app.bible.Verse;

import app.bible.ui.AppUtils;

import kotlin.Pair;
import kotlin.Result;
import kotlin.Triple;

import cbol.ui.ParsingComposablesKt;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class BookRepository {

    public static final CbolMetaInfo libraryInfo;
    /**
     * Read once per load into a local; while it is null, loadBook returns null without touching
     * the cache.
     */
    public static volatile Context appContext;
    public static volatile BookListing bookListing;
    public static volatile BookListing bookListingBackup;
    public static volatile HashMap<String, RawDictEntry> chapterCache;
    public static volatile HashMap<String, RawDictEntry> bookTextCache;
    public static volatile CbolMetaInfo currentBook;
    public static final Object bookLock;
    public static final Object chapterLock;
    public static final Object indexLock;
    public static final Object searchLock;
    public static final Object verseLock;
    public static final Object bookCacheLock;
    /**
     * Maps book serials to parsed BookIndex values; the code here reads and writes it only while
     * holding bookCacheLock.
     */
    public static final LruMap bookCache;

    public BookRepository() {
    }

    static {
        libraryInfo = new CbolMetaInfo(
                "FHL 信望爱 CBOL 离线库",
                "2026年11月12日",
                "2026年12月3日"
        );
        bookLock = new Object();
        chapterLock = new Object();
        indexLock = new Object();
        searchLock = new Object();
        verseLock = new Object();
        bookCacheLock = new Object();
        bookCache = new LruMap(8, 0.75F, true, 2);
    }

    /**
     * Returns the parsed index for a book serial, or null when no context is set or the parse does
     * not produce a BookIndex; nothing is cached on failure, so a later call reads the asset
     * again.
     */
    public static final BookIndex loadBook(int bookSn) {
        // A hit skips asset reading entirely; the lock is released before the slow parse so other
        // lookups are not blocked by it.
        synchronized (bookCacheLock) {
            BookIndex cached = (BookIndex) bookCache.get(bookSn);
            if (cached != null) return cached;
        }

        Context context = appContext;
        if (context == null) return null;

        // The serial is zero-padded to two digits under a fixed locale, so serial 5 gives
        // cbol/book/05.cbx whatever the device locale.
        String path = "cbol/book/" + String.format(Locale.US, "%02d", bookSn) + ".cbx";
        BookIndex book;
        Object candidate;

        try {
            byte[] bytes = ParsingComposablesKt.readXzAsset(context, path, 262144);
            BinaryReader reader = new BinaryReader(bytes);

            // After the magic the stream is read strictly in order: paragraph block, heading
            // block, end check; any reordering misreads every later value.
            reader.readMagic("CBBK");
            int paragraphCount = reader.readVarint();
            // Capacity count*4/3+1 keeps the map under the default 0.75 load factor without
            // rehashing; 30 paragraphs give an initial capacity of 41.
            HashMap paragraphMap = new HashMap(paragraphCount * 4 / 3 + 1);
            for (int index = 0; index < paragraphCount; index++) {
                int sourcePack = reader.readVarint();
                int sourceSerial = reader.readVarint();
                String text = reader.readString();
                // Entries whose two varints pack to the same key keep the text read last.
                paragraphMap.put(packPosition(sourcePack, sourceSerial), text);
            }

            int headingCount = reader.readVarint();
            HashMap headingMap = new HashMap(headingCount * 4 / 3 + 1);
            for (int index2 = 0; index2 < headingCount; index2++) {
                int chapterSn = reader.readVarint();
                int verseSn = reader.readVarint();
                int referenceCount = reader.readVarint();
                String[] referenceText;

                // A zero count yields an empty array, never null; the same pattern repeats for
                // contains strings and for segments.
                if (referenceCount == 0) {
                    referenceText = new String[]{};
                } else {
                    referenceText = new String[referenceCount];
                    for (int referenceIndex = 0; referenceIndex < referenceCount; referenceIndex++) {
                        referenceText[referenceIndex] = reader.readString();
                    }
                }

                int containsCount = reader.readVarint();
                String[] containsText;

                if (containsCount == 0) {
                    containsText = new String[]{};
                } else {
                    containsText = new String[containsCount];
                    for (int containsIndex = 0; containsIndex < containsCount; containsIndex++) {
                        containsText[containsIndex] = reader.readString();
                    }
                }

                String outlineText = reader.readString();
                int segmentCount = reader.readVarint();
                Segment[] segments;

                if (segmentCount == 0) {
                    segments = new Segment[]{};
                } else {
                    segments = new Segment[segmentCount];
                    for (int segmentIndex = 0; segmentIndex < segmentCount; segmentIndex++) {
                        // Each segment is five fields read in this exact order and passed to
                        // Segment in the same order.
                        int verseSource = reader.readVarint();
                        String lead = reader.readString();
                        int verseSerial = reader.readVarint();
                        int row = reader.readVarint();
                        int plainTextRow = reader.readVarint();
                        segments[segmentIndex] = new Segment(verseSource, lead, verseSerial, row, plainTextRow);
                    }
                }

                Heading heading = new Heading(referenceText, containsText, outlineText, segments);
                // Headings are keyed by chapter and verse serial, packed the same way as
                // paragraphs.
                headingMap.put(packPosition(chapterSn, verseSn), heading);
            }

            // Runs only after both blocks are read; a throw here, like any read above, is caught
            // below rather than propagated.
            reader.checkEnd();
            candidate = new BookIndex(paragraphMap, headingMap);
        } catch (Throwable throwable) {
            candidate = AppUtils.createFailure(throwable);
        }

        // Only a value that is not a Result is kept as the book; otherwise book stays null and the
        // method returns null.
        book = (BookIndex) (candidate instanceof Result ? null : candidate);
        if (book != null) {
            synchronized (bookCacheLock) {
                // Another thread may have parsed and stored the same book in the meantime; the
                // first stored instance wins, so callers share it.
                BookIndex existing = (BookIndex) bookCache.get(bookSn);
                if (existing != null) return existing;
                bookCache.put(bookSn, book);
            }
            return book;
        }

        return null;
    }

    /**
     * Moves verseClass verses from the given position: forward when positive, back when negative,
     * and for zero only checks that the verse text exists. Returns the landing book, chapter and
     * verse serials, or null when the book is unknown, the starting chapter has no verses, or the
     * walk runs past the first or last chapter.
     */
    public static Triple<Integer, Integer, Integer> stepVerse(int bookSn, int chapterSn, int verseSn, int verseClass) {
        BibleDatabase database = BibleDatabase.INSTANCE;
        if (BibleDatabase.books.isEmpty() || BibleDatabase.findBook(bookSn) == null) return null;
        if (verseClass == 0) {
            return BibleDatabase.loadVerseText(bookSn, chapterSn, verseSn) != null
                    ? new Triple<>(bookSn, chapterSn, verseSn) : null;
        }

        ArrayList verses = BibleDatabase.loadVerses(bookSn, chapterSn);
        if (verses.isEmpty()) return null;

        // Index of the starting verse in list order, or -1 when that serial is absent from the
        // chapter.
        int currentIndex = -1;
        int index = 0;
        for (Object verse : verses) {
            if (((Verse) verse).getVerseSn() == verseSn) {
                currentIndex = index;
                break;
            }
            index++;
        }

        if (verseClass > 0) {
            int availableInChapter;
            if (currentIndex >= 0) {
                // Counts the verses after the current one: at index 8 of 10 one is left, so a step
                // of 1 stays here and a step of 3 carries 2 steps into the next chapter.
                availableInChapter = verses.size() - 1 - currentIndex;
                if (verseClass <= availableInChapter) {
                    return new Triple<>(bookSn, chapterSn, ((Verse) verses.get(currentIndex + verseClass)).getVerseSn());
                }
            } else {
                // An absent serial counts from the first later verse: with serials 1, 2, 4, 5 and
                // verseSn 3, a step of 1 lands on 4.
                ArrayList laterVerses = new ArrayList();
                for (Object verse : verses) {
                    if (((Verse) verse).getVerseSn() > verseSn) {
                        laterVerses.add(verse);
                    }
                }
                if (verseClass <= laterVerses.size()) {
                    return new Triple<>(bookSn, chapterSn, ((Verse) laterVerses.get(verseClass - 1)).getVerseSn());
                }
                availableInChapter = laterVerses.size();
            }

            int remaining = verseClass - availableInChapter;
            // Each pass moves to the next chapter, possibly in the next book; empty chapters are
            // skipped without using up steps, and the remaining count is a 1-based index into the
            // chapter's verses.
            while (remaining > 0) {
                Pair<Integer, Integer> next = BibleDatabase.INSTANCE.nextChapter(bookSn, chapterSn);
                if (next == null) return null;
                bookSn = next.getFirst();
                chapterSn = next.getSecond();
                ArrayList chapterVerses = BibleDatabase.loadVerses(bookSn, chapterSn);
                if (chapterVerses.isEmpty()) continue;
                if (remaining <= chapterVerses.size()) {
                    return new Triple<>(bookSn, chapterSn,
                            ((Verse) chapterVerses.get(remaining - 1)).getVerseSn());
                }
                remaining -= chapterVerses.size();
            }
            return null;
        }

        int backSteps = -verseClass;
        int position = -1;
        int index2 = 0;
        for (Object verse : verses) {
            if (((Verse) verse).getVerseSn() == verseSn) {
                position = index2;
                break;
            }
            index2++;
        }

        int remaining2;
        // From index 1, going back 3 leaves 2 steps, which land on the second-to-last verse of the
        // previous non-empty chapter.
        if (position >= 0) {
            if (backSteps <= position) {
                return new Triple<>(bookSn, chapterSn, ((Verse) verses.get(position - backSteps)).getVerseSn());
            }
            remaining2 = backSteps - position;
        } else {
            // An absent serial counts back from the nearest earlier verse: with serials 1, 2, 4
            // and verseSn 3, one step back lands on 2.
            ArrayList earlierVerses = new ArrayList();
            for (Object verse : verses) {
                if (((Verse) verse).getVerseSn() < verseSn) {
                    earlierVerses.add(verse);
                }
            }
            if (backSteps <= earlierVerses.size()) {
                return new Triple<>(bookSn, chapterSn,
                        ((Verse) earlierVerses.get(earlierVerses.size() - backSteps)).getVerseSn());
            }
            remaining2 = backSteps - earlierVerses.size();
        }

        // Mirrors the forward loop through previous chapters, counting back from each chapter's
        // last verse.
        while (remaining2 > 0) {
            Pair<Integer, Integer> previous = BibleDatabase.INSTANCE.previousChapter(bookSn, chapterSn);
            if (previous == null) return null;
            bookSn = previous.getFirst();
            chapterSn = previous.getSecond();
            ArrayList chapterVerses = BibleDatabase.loadVerses(bookSn, chapterSn);
            if (chapterVerses.isEmpty()) continue;
            if (remaining2 <= chapterVerses.size()) {
                return new Triple<>(bookSn, chapterSn,
                        ((Verse) chapterVerses.get(chapterVerses.size() - remaining2)).getVerseSn());
            }
            remaining2 -= chapterVerses.size();
        }
        return null;
    }

    /**
     * 编码为整数：第一个值左移10位，低10位为第二个值的低10位。
     */
    public static int packPosition(int book, int chapter) {
        // For example packPosition(3, 7) is 3*1024 + 7 = 3079; a second value of 1025 keeps only
        // its low ten bits and packs like 1.
        return (book << 10) | (chapter & 0x3FF);
    }
}
