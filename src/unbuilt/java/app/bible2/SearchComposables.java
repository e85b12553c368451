/*
 * Creates three static V.b_2 values once at class load from DialogComposables kind 2 and
 * AnnotationEntry.searchPart and searchSecondPart, each with false and its own fixed int.
 */
package app.bible2;

public abstract class SearchComposables {
    public static final V.b_2 firstLambda;
    public static final V.b_2 secondLambda;
    public static final V.b_2 thirdLambda;

    static {
        DialogComposables j = DialogComposables.emptySearchLabel;
        firstLambda = new V.b_2(j, false, 1742332725);
        AnnotationEntry i = AnnotationEntry.searchPart;
        secondLambda = new V.b_2(i, false, 1588806978);
        AnnotationEntry j1 = AnnotationEntry.searchSecondPart;
        thirdLambda = new V.b_2(j1, false, -2130732154);
    }
}
