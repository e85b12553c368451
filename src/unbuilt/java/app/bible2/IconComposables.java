/*
 * Holds one static V.b_2 built at class load from DialogComposables kind 7.
 */
package app.bible2;

public abstract class IconComposables {
    public static final V.b_2 iconLambda;

    static {
        DialogComposables o = DialogComposables.clearSelectionDialog;
        iconLambda = new V.b_2(o, false, -1417262565);
    }
}
