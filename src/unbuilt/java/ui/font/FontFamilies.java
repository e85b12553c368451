/*
 * Shared font family constants: two named families, each built from a platform family name and a
 * label, and one default family.
 */
package ui.font;

public abstract class FontFamilies {

    public static final NamedFontFamily sansSerif = new NamedFontFamily("sans-serif", "FontFamily.SansSerif");
    public static final NamedFontFamily serif = new NamedFontFamily("serif", "FontFamily.Serif");
    public static final DefaultFontFamily defaultFamily = new DefaultFontFamily();

}
