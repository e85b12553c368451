/*
 * Builds three static V.b_2 values at class load from AnnotationEntry.deleteDialogPart and
 * DialogComposables kinds 5 and 6, each with false and a fixed int.
 */
package app.bible2;

public abstract class PanelComposables {
    public static final V.b_2 firstLambda;
    public static final V.b_2 secondLambda;
    public static final V.b_2 thirdLambda;

    static {
        AnnotationEntry m = AnnotationEntry.deleteDialogPart;
        firstLambda = new V.b_2(m, false, -33481804);
        DialogComposables m1 = DialogComposables.deleteConfirmDialog;
        secondLambda = new V.b_2(m1, false, 1697523727);
        DialogComposables n = DialogComposables.deleteWarningDialog;
        thirdLambda = new V.b_2(n, false, 660407150);
    }
}
