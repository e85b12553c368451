package app.optical

class TickMarksDrawer(
    val progress: Float,
    val count: Int,
    val colors: PourPhase,
): Function1<i0.d_2, Unit> {
    operator override fun invoke(drawScope: i0.d_2) {
        val width = f0.f_2.d(drawScope.e());
        val height = f0.f_2.b(drawScope.e());
        val tickColor = colors.tickColor;
        val tickWidth = drawScope.R(1.0f);
        val markerWidth = drawScope.R(2.0f);
        // With fewer than two ticks there is no spacing (count - 1 would be zero), so only the
        // marker is drawn.
        if (count >= 2) {
            var index = 0;
            do {
                // Fractions run evenly from 0 to 1 inclusive; a count of 5 gives 0, 0.25, 0.5,
                // 0.75 and 1.
                val fraction =
                    index++.toFloat() / (count - 1);
                val x = width * fraction;
                // Skip ticks that would sit under the marker.
                if (!(Math.abs(fraction - progress) < 0.025f)) {
                    // Ticks run from 0.42 of the height down to the bottom edge.
                    i0.d_2.h0(
                        drawScope, tickColor,
                        a.a_2.e(x, 0.42f * height),
                        a.a_2.e(x, height),
                        tickWidth, 0, null, 0, 496
                    );
                }
            } while (index < count);
        }

        // The marker spans the full height and is drawn whatever count is.
        val markerX = width * progress;
        i0.d_2.h0(
            drawScope, colors.markerColor,
            a.a_2.e(markerX, 0.0f),
            a.a_2.e(markerX, height),
            markerWidth, 0, null, 0, 496
        );
    }

}
