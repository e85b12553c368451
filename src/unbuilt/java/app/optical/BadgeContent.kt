/*
 * Runs as a two-argument function of a composer and a changed bitmask. Unless the skip check at
 * the start passes, it builds a modifier chain from modifier, shape, backgroundColor, 0.85f and
 * borderColor. It then makes a series of composer calls that write the measure policy, the local
 * map, the key hash and the materialized modifier in that order, and finally invokes content with
 * columnScope before closing with composer.r(true).
 */
package app.optical

import A.Q_2
import N.q0_2

class BadgeContent(
    val modifier: Z.q_2,
    val shape: z.d_2,
    val backgroundColor: Long,
    val borderColor: Long,
    content: V.b_2,
): Function2<N.q_2, Int, Unit> {
    val content: Function3<Any?, Any?, Any?, Any?> = content

    operator override fun invoke(composer: N.q_2, changed: Int) {
        // The early branch runs only when the low two bits of changed equal 2 and composer.H()
        // returns true; in that case composer.W() is the only call.
        if ((changed and 3) == 2 && composer.H()) {
            composer.W();
        } else {
            val filled =
                androidx.compose.foundation.layout.c_2.f(modifier, 1.0f);
            // Clip to the shape, then fill the background and draw the border.
            val decorated =
                W1.h_2.m(
                    androidx.compose.foundation.a_2.b(X0.b_2.j(filled, shape), backgroundColor, shape),
                    0.85f,
                    borderColor,
                    shape
                );
            val measurePolicy =
                s.w_2.a(s.m_2.c, Z.b_2.s, composer, 0);
            val compoundKeyHash = composer.P;
            val localMap: q0_2 = composer.n();
            val materialized = Z.a_2.d(composer, decorated);
            val factory: x0.i_2 = x0.j_2.b;
            // When composer.a_3 is not an N.e_2, N.d_2.E() is called and a NullPointerException is
            // thrown, so the writes below run only in the other case.
            if (composer.a_3 !is N.e_2) {
                N.d_2.E();
                throw NullPointerException();
            }
            composer.f0();
            // The composer.O_3 flag chooses between composer.m(factory) and composer.o0(), and the
            // same flag also forces the key-hash write at the check below.
            if (composer.O_3) {
                composer.m(factory);
            } else {
                composer.o0();
            }
            N.d_2.W(composer, x0.j_2.f, measurePolicy);
            N.d_2.W(composer, x0.j_2.e, localMap);
            val setCompositeKeyHash: x0.h_2 = x0.j_2.g;
            // The key hash is written when O_3 is set or when composer.R() differs from the value
            // read into compoundKeyHash earlier.
            if (composer.O_3 || composer.R() != compoundKeyHash) {
                Q_2.t(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash);
            }
            N.d_2.W(composer, x0.j_2.d, materialized);
            val columnScope = s.z_2.a;
            // content receives columnScope, the composer and the value 6, after all the node
            // writes and before composer.r(true).
            content.invoke(columnScope, composer, 6);
            composer.r(true);
        }
    }

}
