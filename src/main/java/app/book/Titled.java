/*
 * Lets a type expose a title string through one getter.
 */
package app.book;

public interface Titled {

    String getTitle();
}
