/*
 * For one verse, finds the annotation entry in its chapter whose verse range covers it most
 * narrowly, looks up the book's note for that chapter, and returns both as a pair. The annotation
 * part is null when nothing covers the verse. The body never suspends, so invokeSuspend returns
 * the result directly, and create gives each run a fresh instance with the same book, chapter and
 * verse.
 */
package app.bible2;

import app.bible.AnnotationStore;
import app.bible.Verse;
import app.bible.VerseAnnotation;
import app.bible.VerseEntry;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;
import java.util.Map;

public final class LoadRangeCoroutine extends SuspendLambda implements Function2 {
    public final int $book;
    public final int $chapter;
    public final Verse $verse;

    public LoadRangeCoroutine(int book, int chapter, Verse verse, Continuation continuation) {
        super(2, continuation);
        this.$book = book;
        this.$chapter = chapter;
        this.$verse = verse;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadRangeCoroutine(this.$book, this.$chapter, this.$verse, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadRangeCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        R1.o_2.t0(obj);
        AnnotationStore annotationStore = AnnotationStore.INSTANCE;
        int verseSn = this.$verse.verseSn;
        int book = this.$book;
        Map sections = AnnotationStore.getSections(book);
        int chapter = this.$chapter;
        // A chapter with no entries gives a null list, and the annotation part of the result stays
        // null.
        List list = (List) sections.get(chapter);
        VerseAnnotation verseAnnotation = null;
        if (list != null) {
            int bestSpan = Integer.MAX_VALUE;
            VerseEntry best = null;
            for (VerseEntry entry : (List<VerseEntry>) list) {
                int fromVerse = entry.fromVerse;
                int toVerse = entry.toVerse;
                // Range bounds are inclusive, so verse 5 matches entries 5–5, 3–7 and 1–10.
                if (verseSn <= toVerse && fromVerse <= verseSn) {
                    // Span is the bound difference. For verse 5, entry 3–7 (span 4) beats 1–10
                    // (span 9), and 5–5 (span 0) beats both.
                    int span = toVerse - fromVerse;
                    // Keep the narrowest range; on equal width a non-fallback entry wins
                    if (best != null && span >= bestSpan && (span != bestSpan || !best.isFallback || entry.isFallback)) {
                        continue;
                    }
                    // The first covering entry is always taken, because best is still null at that
                    // point.
                    best = entry;
                    bestSpan = span;
                }
            }
            if (best != null) {
                verseAnnotation = new VerseAnnotation(best.fromVerse, best.toVerse, best.text, best.sectionTitle);
            }
        }
        AnnotationStore annotationStore2 = AnnotationStore.INSTANCE;
        // The note key is the book and chapter joined by a colon; for example, book 43, chapter 3
        // gives "43:3".
        String note = (String) AnnotationStore.getNotes(book).get(book + ":" + chapter);
        return new Pair(verseAnnotation, note);
    }
}
