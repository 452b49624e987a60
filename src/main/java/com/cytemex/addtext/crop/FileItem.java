/*
 * Serializable record of a key, a title and a flag; two items are equal when both key and flag
 * match, and the title is ignored.
 */
package com.cytemex.addtext.crop;

import java.io.Serializable;

public class FileItem implements Serializable {
    public String key;
    public String title;
    public boolean flagged;

    @Override
    public boolean equals(Object o) {
        boolean same = false;
        if (o instanceof FileItem) {
            FileItem item = (FileItem)o;
            if (key.equals(item.key) && flagged == item.flagged) {
                same = true;
            }
        }

        return same;
    }
}
