/*
 * Creates four static V.b_2 values at class load, each with false and a distinct fixed int: two
 * from DialogComposables kinds 3 and 4, and two from AnnotationEntry.toolbarPart and
 * toolbarSecondPart.
 */
package app.bible2;

public abstract class ToolbarComposables {
    public static final V.b_2 firstLambda;
    public static final V.b_2 secondLambda;
    public static final V.b_2 thirdLambda;
    public static final V.b_2 fourthLambda;

    static {
        DialogComposables k = DialogComposables.clearSearchButton;
        firstLambda = new V.b_2(k, false, 1025381372);
        DialogComposables l = DialogComposables.deleteNoteDialog;
        secondLambda = new V.b_2(l, false, 1968719206);
        AnnotationEntry k1 = AnnotationEntry.toolbarPart;
        thirdLambda = new V.b_2(k1, false, 846265482);
        AnnotationEntry l1 = AnnotationEntry.toolbarSecondPart;
        fourthLambda = new V.b_2(l1, false, 174348207);
    }
}
