/*
 * Coroutine body that, when the captured Boolean state is true, starts playback and moves to the
 * "player" route; when the state is false it does nothing. create builds a fresh task that shares
 * the same state and controller. invoke runs that task's invokeSuspend at once with the unit
 * value, and the body never returns COROUTINE_SUSPENDED.
 */
package app.ui;

import N.d1_2;
import N.e0_2;

import app.bible.ReadingStats;

import com.telrivia.bible.MainActivity;

import app.player.PlayerController;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class PlayerResumeTask extends X1.i_2 implements e2.e_2 {
    public final d1_2 state;
    public final r1.y_2 navController;

    public PlayerResumeTask(e0_2 state, r1.y_2 navController, V1.e_2 continuation) {
        super(2, continuation);
        this.state = state;
        this.navController = navController;
    }

    @Override
    public final V1.e_2 create(Object obj, V1.e_2 continuation) {
        return new PlayerResumeTask((e0_2) this.state, this.navController, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((PlayerResumeTask) create((CoroutineScope) scope, (V1.e_2) continuation)).invokeSuspend(Q1.x_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        W1.a_2 suspended = W1.a_2.COROUTINE_SUSPENDED;
        R1.o_2.t0(result);
        d1_2 requested = (e0_2) this.state;
        List routes = MainScreenKt.routes;
        if ((Boolean) requested.getValue()) {
            MainActivity.playerRequest.setValue(Boolean.FALSE);
            PlayerController player = PlayerController.INSTANCE;
            List entries = ReadingStats.entries;
            int index = ReadingStats.getCurrentIndex();
            Q1.h_2 position;
            // A negative current index skips the chapter lookup, so position stays null and the
            // player resumes. With index 2, R1.n_2.F0 over ReadingStats.getChapters(2) supplies
            // the e and h parts, which become the first two arguments to playChapter.
            if (index >= 0) {
                position = (Q1.h_2) R1.n_2.F0(ReadingStats.getChapters(index));
            } else {
                position = null;
            }
            if (position != null) {
                player.playChapter(((Number) position.e).intValue(), ((Number) position.h).intValue(), 1);
            } else {
                player.resume();
            }
            MainScreenKt.navigateTo(this.navController, "player");
        }
        return Q1.x_2.a;
    }
}
