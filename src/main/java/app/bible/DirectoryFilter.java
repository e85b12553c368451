/*
 * A FileFilter that accepts a path only when File.isDirectory reports it as a directory.
 */
package app.bible;

import java.io.File;
import java.io.FileFilter;

public final class DirectoryFilter implements FileFilter {
    @Override // java.io.FileFilter
    public final boolean accept(File pathname) {
        return pathname.isDirectory();
    }
}
