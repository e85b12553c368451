/*
 * Holds small and large spacing values copied from their tokens, and a default padding with
 * PaddingTokens.HORIZONTAL in the first and third positions and zero in the second and fourth.
 */
package app.ui.theme;

import layout.Padding;
import tokens.LargeSpacingToken;
import tokens.SmallSpacingToken;

/** Shared spacing and padding values used by components. */
public abstract class ComponentDefaults {

    public static final float SpacingSmall = SmallSpacingToken.VALUE;

    public static final float SpacingLarge = LargeSpacingToken.VALUE;

    public static final Padding DefaultPadding;

    static {
        float horizontal = PaddingTokens.HORIZONTAL;
        float none = 0;
        DefaultPadding = new Padding(horizontal, none, horizontal, none);
    }
}
