/*
 * Coroutine body that, when the captured state holds a triple, saves the reading position and
 * opens the "read" route; a null state leaves everything unchanged. create copies the state and
 * controller into a new task. invoke runs invokeSuspend directly with the unit value, so the whole
 * step finishes without suspending.
 */
package app.ui;

import N.d1_2;
import N.e0_2;
import N.m0_2;

import app.bible.AppSettings;

import com.telrivia.bible.MainActivity;

import android.content.SharedPreferences;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class ReadPositionTask extends X1.i_2 implements e2.e_2 {
    public final d1_2 state;
    public final r1.y_2 navController;

    public ReadPositionTask(e0_2 state, r1.y_2 navController, V1.e_2 continuation) {
        super(2, continuation);
        this.state = state;
        this.navController = navController;
    }

    @Override
    public final V1.e_2 create(Object obj, V1.e_2 continuation) {
        return new ReadPositionTask((e0_2) this.state, this.navController, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ReadPositionTask) create((CoroutineScope) scope, (V1.e_2) continuation)).invokeSuspend(Q1.x_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        W1.a_2 suspended = W1.a_2.COROUTINE_SUSPENDED;
        R1.o_2.t0(result);
        List routes = MainScreenKt.routes;
        Q1.n_2 target = (Q1.n_2) this.state.getValue();
        if (target != null) {
            // All three ints are read before MainActivity.readRequest is cleared. Only book and
            // chapter are written to settings; the verse travels only through
            // ReadNavigation.target.
            int book = ((Number) target.e).intValue();
            int chapter = ((Number) target.h).intValue();
            int verse = ((Number) target.i).intValue();
            MainActivity.readRequest.setValue(null);
            SharedPreferences prefs = AppSettings.sp;
            AppSettings.setReadBook(book);
            AppSettings.setReadChapter(chapter);
            m0_2 pending = ReadNavigation.target;
            // For a target of (43, 3, 16), settings get book 43 and chapter 3, and
            // ReadNavigation.target becomes a new triple (43, 3, 16) before navigation.
            Q1.n_2 position = new Q1.n_2(new Integer(book), new Integer(chapter), new Integer(verse));
            ReadNavigation.target.setValue(position);
            MainScreenKt.navigateTo(this.navController, "read");
        }
        return Q1.x_2.a;
    }
}
