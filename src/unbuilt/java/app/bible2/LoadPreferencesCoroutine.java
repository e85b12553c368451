/*
 * Coroutine body that copies stored settings into four Compose states. invokeSuspend reads four
 * values from AppSettings and writes each into its state: dark mode, pinyin, the compare-KJV flag,
 * and whether the Bible version is "kjv". The body never suspends, so invoke runs it synchronously
 * and returns Unit.
 */
package app.bible2;

import android.content.SharedPreferences;

import androidx.compose.runtime.MutableState;
import app.bible.AppSettings;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadPreferencesCoroutine extends SuspendLambda implements Function2 {
    public final MutableState $darkMode;
    public final MutableState $kjvOnly;
    public final MutableState $pinyinEnabled;
    public final MutableState $verseColorsEnabled;

    public LoadPreferencesCoroutine(MutableState darkMode, MutableState pinyinEnabled, MutableState verseColorsEnabled, MutableState kjvOnly, Continuation continuation) {
        super(2, continuation);
        this.$darkMode = darkMode;
        this.$pinyinEnabled = pinyinEnabled;
        this.$verseColorsEnabled = verseColorsEnabled;
        this.$kjvOnly = kjvOnly;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        MutableState verseColorsEnabled = this.$verseColorsEnabled;
        MutableState kjvOnly = this.$kjvOnly;
        return new LoadPreferencesCoroutine(this.$darkMode, this.$pinyinEnabled, verseColorsEnabled, kjvOnly, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        LoadPreferencesCoroutine loadPreferencesCoroutine = (LoadPreferencesCoroutine) create((CoroutineScope) p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        loadPreferencesCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure result before any state is written.
        ResultKt.throwOnFailure(result);
        SharedPreferences prefs = AppSettings.sp;
        boolean darkMode = AppSettings.isDarkMode();
        List screenItems = BibleScreensKt.screenItems;
        this.$darkMode.setValue(Boolean.valueOf(darkMode));
        this.$pinyinEnabled.setValue(AppSettings.isPinyin());
        // The state named verseColorsEnabled receives the value of AppSettings.isCompareKjv.
        this.$verseColorsEnabled.setValue(AppSettings.isCompareKjv());
        // equals is case-sensitive, so only the exact string "kjv" sets this state to true; "KJV"
        // gives false.
        this.$kjvOnly.setValue(Boolean.valueOf(AppSettings.getBibleVersion().equals("kjv")));
        return Unit.INSTANCE;
    }
}
