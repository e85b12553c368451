/*
 * Runs one of three actions chosen by an integer id and casts the two captured objects to match
 * that id. Id 0 passes a book's sn to a state holder, and id 1 passes a parsed word's id to a
 * callback. Any other id cancels all narration downloads, shows a toast and increments an integer
 * state.
 */
package app.bible2;

import android.content.Context;

import app.bible.BookInfo;
import app.book.ParseWord;
import app.download.ui.DownloadScreenKt;
import app.narration.NarrationDownloader;
import app.ui.ToastHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import N.e0_2;
import N.j0_2;

public final class DispatchAction implements Function0 {
    public final Object $current;
    public final Object $live;
    public final int $actionId;

    public DispatchAction(int actionId, Object live, Object current) {
        super();
        this.$actionId = actionId;
        this.$live = live;
        this.$current = current;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Object obj = this.$current;
        Object obj2 = this.$live;
        // The captured objects must have the types the id expects; any other types make the casts
        // throw ClassCastException.
        switch (this.$actionId) {
            case 0:
                ((j0_2) obj).h(((BookInfo) obj2).sn);
                break;
            case 1:
                ((Function1) obj2).invoke(((ParseWord) obj).wid);
                break;
            default:
                NarrationDownloader narrationDownloader = NarrationDownloader.INSTANCE;
                NarrationDownloader.cancelAllDownloads();
                ToastHelper.showToast((Context) obj2, "已停止下载", false);
                e0_2 mutableState = (e0_2) obj;
                // Adds one to the counter after the downloads are cancelled, so for example 4
                // becomes 5.
                mutableState.setValue(DownloadScreenKt.unwrapInt(mutableState) + 1);
                break;
        }
        return unit;
    }
}
