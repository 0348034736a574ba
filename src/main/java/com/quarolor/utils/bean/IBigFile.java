/*
 * Describes one file or directory by name, path, size, modification time, hidden flag, storage
 * location and category, and inherits its selection state from SelectableItem. The category is
 * either set by index or worked out from the path on first use. Timestamps are formatted on
 * demand, and the parent path and parent name are cut from mPath by string search.
 */
package com.quarolor.utils.bean;

import com.quarolor.utils.utils.IBigFileCategoryType;
import com.quarolor.utils.utils.IBigFileTypeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IBigFile extends SelectableItem {

    public long mSize;
    public long mLastModify;
    public boolean isDir;
    /**
     * Declares its own mPath, which hides SelectableItem.mPath; the getters and setters here only
     * touch this one.
     */
    public String mPath;
    public String mName;
    public boolean mHidden;
    public IBigFileCategoryType mType;

    public static final int LOCATION_LOCAL = 0;//本地文件
    public static final int LOCATION_UDISK = 1;//U盘文件
    public static final int LOCATION_DROPBOX = 2;//dropbox

    /**
     * A new instance counts as LOCATION_LOCAL until a caller assigns another location constant.
     */
    public int mLocation = LOCATION_LOCAL;

    public IBigFile() {

    }

    public IBigFile(String name, String path, boolean isDir, boolean hidden,
                    long size, long lastModify) {
        mSize = size;
        mLastModify = lastModify;
        this.isDir = isDir;
        mHidden = hidden;
        mName = name;
        mPath = path;
    }

    public IBigFile(String name, String path, boolean isDir,
                    long size, long lastModify, IBigFileCategoryType type) {
        mSize = size;
        mLastModify = lastModify;
        this.isDir = isDir;
        mName = name;
        mPath = path;
        mType = type;
    }

    /**
     * Integer flags become booleans by sign: any value above zero is true, so 0 and negative
     * values are false.
     */
    public IBigFile(String name, String path, int isDir, int hidden,
                    long size, long lastModify) {
        mSize = size;
        mLastModify = lastModify;
        this.isDir = (isDir > 0);
        mHidden = (hidden > 0);
        mName = name;
        mPath = path;
    }


    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public long getLastModify() {
        return mLastModify;
    }

    public void setLastModify(long lastModify) {
        this.mLastModify = lastModify;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setDir(boolean isDir) {
        this.isDir = isDir;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public synchronized String getLastModified() {
        return getLastModified("yyyy-MM-dd HH:mm:ss");
    }

    public synchronized String getLastModified(String pattern) {
        // Zero or negative times render as "--". Other values are read as milliseconds since the
        // epoch and formatted with a new formatter on each call, using the default locale and time
        // zone.
        if (mLastModify <= 0) {
            return "--";
        } else {
            SimpleDateFormat mDataFormater = new SimpleDateFormat(pattern);
            return mDataFormater.format(new Date(mLastModify));
        }
    }

    @Override
    public int compareTo(IBigFile another) {
        return 0;
    }


    public void setType(int typeIndex) {
        IBigFileCategoryType[] types = IBigFileCategoryType.values();
        // Out-of-range indexes, such as -1 or values().length, fall back to E_OTHER_CATEGORY.
        if (typeIndex >= 0 && typeIndex < types.length) {
            mType = types[typeIndex];
        } else {
            mType = IBigFileCategoryType.E_OTHER_CATEGORY;
        }
    }

    public IBigFileCategoryType getType() {
        // Works out the category from the path on first use and caches it, so a later setPath does
        // not change a type that is already resolved.
        if (mType == null) {
            mType = IBigFileTypeUtils.getFileCategoryTypeByName(mPath);
        }
        return mType;
    }

    /**
     * @return Parent path of this file ending with "/", or null if it has none.
     */
    public String getParent() {
        int index;
        // Trims one trailing slash before searching, e.g. "/a/b/" searches "/a/b", finds index 2
        // and returns "/a/"; "/a/b.txt" also gives "/a/", and "name" gives null.
        if (mPath.endsWith("/"))
            index = mPath.substring(0, mPath.length() - 1)
                    .lastIndexOf("/");
        else
            index = mPath.lastIndexOf("/");
        return index == -1 ? null : mPath.substring(0, index + 1);
    }

    public String getParentName() {
        String parentName = getParent();
        // split drops trailing empty strings, so "/a/" gives ["", "a"] and the name "a", while "/"
        // gives no segments and the parent "/" is returned unchanged.
        String[] segments = parentName.split("/");
        if (segments != null && segments.length > 0) {
            parentName = segments[segments.length - 1];
        }
        return parentName;
    }

    private int comp(String s1, String s2) {
        char[] chs1 = s1.toCharArray();
        char[] chs2 = s2.toCharArray();
        int len = Math.min(chs1.length, chs2.length);
        for (int i = 0; i < len; i++) {
            char c1 = chs1[i];
            char c2 = chs2[i];
            if (c1 != c2) {
                if (c1 >= '\u4E00' && c1 <= '\u9FBB' && c2 >= '\u4E00' && c2 <= '\u9FBB') {
                    return c1 - c2;
                } else if (c1 >= '\u4E00' && c1 <= '\u9FBB' && (c2 < '\u4E00' || c2 > '\u9FBB')) {
                    return -1;
                } else if (c1 >= '\u4E00' && c1 <= '\u9FBB' || (c2 < '\u4E00' || c2 > '\u9FBB')) {
                    return c1 - c2;
                } else {
                    return 1;
                }
            }
        }
        return chs1.length - chs2.length;
    }
}
