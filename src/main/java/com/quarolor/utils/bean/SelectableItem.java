/*
 * Base for selectable file items. It holds a public selection flag, a path, and one static sort
 * order shared by every instance, which starts as SORT_BY_TIME_DES.
 */
package com.quarolor.utils.bean;

import java.io.Serializable;

public abstract class SelectableItem implements Comparable<IBigFile>,Serializable {
    public static enum SortBy {
        SORT_BY_NAME_ASC,
        SORT_BY_NAME_DES,
        SORT_BY_TIME_ASC,
        SORT_BY_TIME_DES;
    }

    public boolean selected = false;
    public static SortBy mSortBy = SortBy.SORT_BY_TIME_DES;
    public String mPath;

}
