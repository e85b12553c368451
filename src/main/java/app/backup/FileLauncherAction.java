/*
 * Wraps an activity-result launcher as a no-argument Kotlin function that starts one of two file
 * pickers. Kind 0 launches with a suggested JSON file name built from today's date; any other kind
 * launches with a list of MIME types to choose from.
 */
package app.backup;

import androidx.activity.result.ActivityResultLauncher;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public final class FileLauncherAction implements Function0 {
    public final int kind;
    public final ActivityResultLauncher launcher;

    public FileLauncherAction(ActivityResultLauncher fileLauncher, int i) {
        this.kind = i;
        this.launcher = fileLauncher;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // BASIC_ISO_DATE formats the local date as yyyyMMdd digits, so the name ends in
                // eight digits before the extension; this branch needs a launcher whose input type
                // is a String.
                this.launcher.launch("telrivia-bible-backup-" + DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.now()) + ".json");
                return Unit.INSTANCE;
            default:
                // Any non-zero kind passes a String array, so the launcher here must accept an
                // array of types; the final wildcard entry lets any file be picked.
                this.launcher.launch(new String[]{"application/json", "text/plain", "*/*"});
                return Unit.INSTANCE;
        }
    }
}
