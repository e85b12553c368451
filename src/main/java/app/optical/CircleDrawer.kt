package app.optical

/**
 * Both drawMode branches draw the same thing, so every drawMode value gives the same result.
 */
class CircleDrawer(
    val fillFraction: Float,
    val drawMode: Int,
    val colors: PourPhase,
): Function1<i0.d_2, Unit> {
    operator override fun invoke(drawScope: i0.d_2) {
        when (drawMode) {
            0 -> {
                // The radius is half the height, so a wide track gets round ends; a 40x10 size
                // uses radius 5.
                val cornerRadius =
                    Y1.b_2.d(
                        f0.f_2.b(drawScope.e()) / 2.0f,
                        f0.f_2.b(drawScope.e()) / 2.0f
                    );
                i0.d_2.C(drawScope, colors.baseColor, 0L, 0L, cornerRadius, null, 246);
                // Zero or negative fillFraction draws only the base. The fill starts at the left
                // edge, and its width is width times fillFraction; 40 and 0.25 give 10.
                if (fillFraction > 0.0f) {
                    val fillSize =
                        Y1.b_2.g(
                            f0.f_2.d(drawScope.e()) * fillFraction,
                            f0.f_2.b(drawScope.e())
                        );
                    i0.d_2.C(drawScope, colors.fillColor, 0L, fillSize, cornerRadius, null, 242);
                }
            }

            else -> {
                val cornerRadius =
                    Y1.b_2.d(
                        f0.f_2.b(drawScope.e()) / 2.0f,
                        f0.f_2.b(drawScope.e()) / 2.0f
                    );
                i0.d_2.C(drawScope, colors.baseColor, 0L, 0L, cornerRadius, null, 246);
                if (fillFraction > 0.0f) {
                    val fillSize =
                        Y1.b_2.g(
                            f0.f_2.d(drawScope.e()) * fillFraction,
                            f0.f_2.b(drawScope.e())
                        );
                    i0.d_2.C(drawScope, colors.fillColor, 0L, fillSize, cornerRadius, null, 242);
                }
            }
        }
    }

}
