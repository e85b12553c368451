/*
 * Coroutine body that reads two strings for one verse from BibleDatabase2 and returns them as a
 * Pair. create stores the coroutine scope in a field before invokeSuspend runs. invokeSuspend
 * first fetches the verse text unless the boolean flag is set, then queries the Lection column
 * with a parameterised statement. Each read catches its own exceptions, so a failure in one does
 * not stop the other.
 */
package app.bible2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.bible.BibleDatabase2;
import app.bible.Verse;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class VerseTextLoader extends SuspendLambda implements Function2 {
    public Object scope;
    public final int $chapter;
    /**
     * Only its verseSn is read, and it is used for both lookups.
     */
    public final Verse $currentVolume;
    /**
     * When true, the verse-text lookup is skipped and the first element of the result is null.
     */
    public final boolean $verses;
    public final int $volume;

    public VerseTextLoader(boolean verses, int volume, int chapter, Verse verse, Continuation continuation) {
        super(2, continuation);
        this.$chapter = chapter;
        this.$currentVolume = verse;
        this.$verses = verses;
        this.$volume = volume;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        int chapter = this.$chapter;
        Verse verse = this.$currentVolume;
        VerseTextLoader verseTextLoader = new VerseTextLoader(this.$verses, this.$volume, chapter, verse, continuation);
        // scope is set here and read at the start of invokeSuspend, which relies on create having
        // run first.
        verseTextLoader.scope = value;
        return verseTextLoader;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        // Unlike the other coroutines in this package, this returns invokeSuspend's value, the
        // Pair, instead of Unit.
        return ((VerseTextLoader) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Loads the verse text (skipped when {@code $verses} is set) and the Lection column of the
     * same verse; failures and blank values become null.
     */
    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        String verseText;
        Object lection;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        final CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        if (!this.$verses) {
            Object loaded;
            try {
                BibleDatabase2 bibleDatabase = BibleDatabase2.INSTANCE;
                loaded = BibleDatabase2.getVerseText(this.$volume, this.$chapter, this.$currentVolume.verseSn);
            } catch (Throwable error) {
                // An exception becomes a Result.Failure value, so the check below maps it to null
                // instead of propagating it.
                loaded = ResultKt.createFailure(error);
            }
            verseText = (String) (loaded instanceof Result.Failure ? null : loaded);
            // A whitespace-only string such as "  " is treated the same as a missing one.
            if (verseText == null || StringsKt.isBlank(verseText)) {
                verseText = null;
            }
        } else {
            verseText = null;
        }
        try {
            BibleDatabase2 bibleDatabase = BibleDatabase2.INSTANCE;
            int verseSn = this.$currentVolume.verseSn;
            // If openDatabase returns null, no query runs and found stays null.
            SQLiteDatabase openDatabase = BibleDatabase2.openDatabase();
            String found = null;
            if (openDatabase != null) {
                // The three numbers are bound as string selection arguments instead of being
                // concatenated into the SQL.
                Cursor rawQuery = openDatabase.rawQuery("SELECT Lection FROM Bible WHERE VolumeSN=? AND ChapterSN=? AND VerseSN=?", new String[]{String.valueOf(this.$volume), String.valueOf(this.$chapter), String.valueOf(verseSn)});
                try {
                    // Only the first matching row is read; with no row, found stays null.
                    found = rawQuery.moveToFirst() ? rawQuery.getString(0) : null;
                } catch (Throwable error) {
                    // On error, the cursor is closed with the error attached, and the error is
                    // rethrown to the outer catch, which turns it into a failure value.
                    try {
                        throw error;
                    } finally {
                        CloseableKt.closeFinally(rawQuery, error);
                    }
                }
                // On success the cursor is closed here; the error path closes it in the finally
                // block instead, so either path closes it exactly once.
                CloseableKt.closeFinally(rawQuery, null);
            }
            lection = found;
        } catch (Throwable error) {
            lection = ResultKt.createFailure(error);
        }
        String lectionText = (String) (lection instanceof Result.Failure ? null : lection);
        if (lectionText == null || StringsKt.isBlank(lectionText)) {
            lectionText = null;
        }
        // Either element may be null. For example, with $verses true and a blank Lection, the
        // result is (null, null).
        return new Pair(verseText, lectionText);
    }
}
