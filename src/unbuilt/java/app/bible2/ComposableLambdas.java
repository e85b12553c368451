/*
 * Holds three static V.b_2 values built once at class load from AnnotationEntry.discardDialogPart
 * and DialogComposables kinds 0 and 1, each with false and its own fixed int.
 */
package app.bible2;

public abstract class ComposableLambdas {
    public static final V.b_2 firstLambda;
    public static final V.b_2 secondLambda;
    public static final V.b_2 thirdLambda;

    static {
        AnnotationEntry h = AnnotationEntry.discardDialogPart;
        firstLambda = new V.b_2(h, false, 369218885);
        DialogComposables h1 = DialogComposables.discardChangesDialog;
        secondLambda = new V.b_2(h1, false, 1394889098);
        DialogComposables i = DialogComposables.unsavedNotesHint;
        thirdLambda = new V.b_2(i, false, -301134261);
    }
}
