/*
 * Orders files newest first by comparing b's lastModified against a's, so larger timestamps sort
 * earlier.
 */
package app.bible2;

import java.io.File;
import java.util.Comparator;

/**
 * 按最后修改时间从新到旧排列文件。
 */
public final class FileModifiedComparator implements Comparator<File> {

    @Override
    public final int compare(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
