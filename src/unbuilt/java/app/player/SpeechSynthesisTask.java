/*
 * Pre-renders speech for every segment returned by PlayerController.loadSegments(voiceId,
 * speedIndex). Each segment with non-blank normalized text and no cached PCM under its key is
 * synthesized through EdgeTts and written to AudioCache. Progress is published to
 * PlayerController.lastError as an (index, total) pair. The finally block clears that pair and
 * resets idle, whether the run completes or throws.
 */
package app.player;

import app.bible.ReadingStats;
import app.bible.Verse;
import app.bible.VoiceProfile;

import app.bible.ui.AppUtils;

import app.narration.AudioCache;
import app.narration.EdgeTts;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import android.util.Log;

import java.util.List;

import text.StringUtils;

public final class SpeechSynthesisTask implements Function0 {
    public final int voiceId;
    public final int speedIndex;
    public final VoiceProfile profile;
    public final float pitch;
    public final String text;

    public SpeechSynthesisTask(int voiceId, int speedIndex, VoiceProfile profile, float pitch, String text) {
        this.voiceId = voiceId;
        this.speedIndex = speedIndex;
        this.profile = profile;
        this.pitch = pitch;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        final int voiceId = this.voiceId;
        final int verseSn = this.speedIndex;
        final VoiceProfile profile = this.profile;
        final float speedKey = this.pitch;
        final String text = this.text;
        try {
            List verses = PlayerController.loadSegments(voiceId, verseSn);
            int idx = 0;
            for (Object element : verses) {
                int index = idx + 1;
                if (idx < 0) {
                    AppUtils.throwIndexOverflow();
                    throw null;
                }
                Verse verse = (Verse) element;
                // Set before the segment is processed, so values run from (0, n) to (n-1, n) and
                // never reach (n, n).
                PlayerController.lastError.setValue(new Pair(Integer.valueOf(idx), Integer.valueOf(verses.size())));
                String displayText = ReadingStats.normalizeText(verse.text);
                boolean hasText = !StringUtils.isBlank(displayText);
                if (hasText) {
                    AudioCache audioCache = AudioCache.INSTANCE;
                    int verseSn2 = verse.verseSn;
                    // The cache key is profileId, pitch, voiceId, speedIndex, the segment's
                    // verseSn and the task text; a cache hit skips synthesis.
                    if (AudioCache.readPcm(profile.profileId, speedKey, voiceId, verseSn, verseSn2, text) == null) {
                        short[] result = null;
                        boolean notBlank = !StringUtils.isBlank(displayText);
                        if (notBlank) {
                            try {
                                result = EdgeTts.synthesize(speedKey, displayText, profile.speakerName);
                            } catch (Throwable e) {
                                Log.e("TtsEngine", "synth failed: " + StringUtils.truncate(20, displayText), e);
                            }
                        }
                        if (result != null) {
                            int i = verse.verseSn;
                            audioCache.writePcm(profile.profileId, speedKey, voiceId, verseSn, i, result, text);
                        }
                    }
                }
                idx = index;
            }
        } finally {
            // Runs even if loadSegments or the cache throws, so no stale progress pair is left
            // behind.
            PlayerController.lastError.setValue(null);
            PlayerController.idle = false;
        }
        return Unit.INSTANCE;
    }
}
