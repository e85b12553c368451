package app.optical

class GaugeDrawer(
    val defaultValue: Int,
    val colors: PourPhase,
    val valueProvider: Function0<*>?,
): Function1<i0.d_2, Unit> {
    operator override fun invoke(drawScope: i0.d_2) {
        // A non-null provider takes precedence over defaultValue and must return a Number, or the
        // cast fails.
        val provider = valueProvider;
        val rawValue: Float;
        if (provider != null) {
            rawValue = (provider.invoke() as Number).toFloat();
        } else {
            rawValue = defaultValue.toFloat();
        }

        // Clamped to 0..1, so an Int defaultValue yields only 0 or 1, and negatives give 0.
        val value =
            Y1.b_2.u(rawValue, 0.0f, 1.0f);

        val halfWidth = f0.f_2.d(drawScope.e()) / 2.0f;
        // The highlight is half the width wide and starts at halfWidth*value: 0 covers the left
        // half, 0.5 the middle and 1 the right half.
        i0.d_2.H(
            drawScope,
            colors.highlightColor,
            a.a_2.e(halfWidth * value, 0.0f),
            Y1.b_2.g(halfWidth, f0.f_2.b(drawScope.e())),
            0.0f,
            120
        );
        // The centre line fades in as the value moves away from the middle.
        val lineAlpha =
            Y1.b_2.u(
                Math.abs(value - 0.5f) * 2.0f,
                0.0f,
                1.0f
            );
        // When value is within 0.005 of the middle, lineAlpha is below 0.01 and no line is drawn;
        // 0.75 gives alpha 0.5.
        if (lineAlpha > 0.01f) {
            val lineWidth =
                drawScope.R(0.75f);
            val lineColor =
                colors.baseColor;
            i0.d_2.h0(
                drawScope,
                g0.v_2.c(g0.v_2.e(lineColor) * lineAlpha, lineColor),
                a.a_2.e(halfWidth, 0.0f),
                a.a_2.e(halfWidth, f0.f_2.b(drawScope.e())),
                lineWidth,
                0,
                null,
                0, 496
            );
        }
    }

}
