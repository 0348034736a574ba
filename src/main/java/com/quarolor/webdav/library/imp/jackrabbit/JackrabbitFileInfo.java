/*
 * Turns one entry of a PROPFIND multistatus response into an unchanging FileInfo. The constructor
 * reads the 200-status property set once: first whether the resource is a collection, then the
 * size, then the two dates. Every getter afterwards only returns those fields or derives a value
 * from the stored path. Dates are parsed with Jackrabbit's HTTP date formats. exists, canRead and
 * canWrite answer true without asking the server.
 */
package com.quarolor.webdav.library.imp.jackrabbit;

import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.library.util.FileUtil;
import com.quarolor.webdav.library.util.PathUtil;
import com.quarolor.webdav.utils.Utils;

import org.apache.jackrabbit.webdav.MultiStatusResponse;
import org.apache.jackrabbit.webdav.property.DavProperty;
import org.apache.jackrabbit.webdav.property.DavPropertyName;
import org.apache.jackrabbit.webdav.property.DavPropertySet;
import org.apache.jackrabbit.webdav.util.EncodeUtil;
import org.apache.jackrabbit.webdav.util.HttpDateFormat;
import org.w3c.dom.Element;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;

/**
 * A file or directory on the WebDAV server, read from its PROPFIND response. getPath is the decoded
 * server path ("/USB-disk-1/a b/" for a directory), getUri the same path percent-encoded, to be put
 * after "http://host". A missing date reads as 1970; a missing creation date as the last change.
 */
public class JackrabbitFileInfo implements FileInfo {

    private final String mPath;
    private final boolean mIsDir;
    private final long mSize;
    private final Calendar mLastModified;
    private final Calendar mCreateTime;

    JackrabbitFileInfo(String path, MultiStatusResponse response) {
        DavPropertySet props = response.getProperties(200);
        mIsDir = isCollection(props);
        // Directory paths get a trailing "/" through appendPath, which also drops empty segments,
        // so "/a b" and "/a//b" give "/a b/" and "/a/b/". File paths are kept exactly as given.
        mPath = mIsDir ? PathUtil.appendPath(true, path) : path;
        Object length = value(props, DavPropertyName.GETCONTENTLENGTH);
        // Directories always report 0, and so does a missing getcontentlength. The text is trimmed
        // first, so " 1024 " gives 1024. A non-numeric value throws NumberFormatException out of
        // the constructor.
        mSize = mIsDir || length == null ? 0 : Long.parseLong(length.toString().trim());
        mLastModified = date(props, DavPropertyName.GETLASTMODIFIED, HttpDateFormat.modificationDateFormat(), null);
        // mLastModified must be set before this line, because it is the fallback when the creation
        // date is missing or unparseable.
        mCreateTime = date(props, DavPropertyName.CREATIONDATE, HttpDateFormat.creationDateFormat(), mLastModified);
    }

    /**
     * True when the resourcetype holds a collection element.
     */
    static boolean isCollection(DavPropertySet props) {
        Object type = value(props, DavPropertyName.RESOURCETYPE);
        // resourcetype may hold a single node or a collection of nodes, so a single value is
        // wrapped to let one loop handle both. A missing property wraps null, which fails the
        // instanceof test and gives false.
        Collection<?> nodes = type instanceof Collection ? (Collection<?>) type : Collections.singleton(type);
        for (Object node : nodes) {
            if (node instanceof Element && "collection".equals(((Element) node).getLocalName())) {
                return true;
            }
        }
        return false;
    }

    private static Object value(DavPropertySet props, DavPropertyName name) {
        DavProperty<?> prop = props.get(name);
        return prop == null ? null : prop.getValue();
    }

    private static Calendar date(DavPropertySet props, DavPropertyName name, DateFormat format, Calendar fallback) {
        // A new Calendar is built on every call and only the fallback's millis are copied, so
        // mCreateTime never shares an instance with mLastModified. With no fallback it starts at
        // epoch 0.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(fallback == null ? 0 : fallback.getTimeInMillis());
        Object text = value(props, name);
        if (text != null) {
            try {
                // On a ParseException, c still holds the fallback time.
                c.setTime(format.parse(text.toString().trim()));
            } catch (ParseException e) {
                // keeps the fallback
            }
        }
        return c;
    }

    @Override
    public String getName() {
        return PathUtil.getName(mPath);
    }

    @Override
    public String getUri() {
        // The path is escaped on every call, so "/a b/" comes back with its space percent-encoded.
        return EncodeUtil.escapePath(mPath);
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public String getParent() {
        return PathUtil.getParent(mPath);
    }

    @Override
    public boolean isDir() {
        return mIsDir;
    }

    @Override
    public boolean isFile() {
        return !mIsDir;
    }

    @Override
    public Calendar lastModified() {
        return mLastModified;
    }

    @Override
    public Calendar createTime() {
        return mCreateTime;
    }

    @Override
    public long size() {
        return mSize;
    }

    @Override
    public FileCategory category() {
        // Directories are OTHERS whatever their name. For files the category comes from the name's
        // extension.
        return mIsDir ? FileCategory.OTHERS : FileUtil.filterFileCategory(getName());
    }

    @Override
    public String suffix() {
        return mIsDir ? "" : Utils.extension(getName());
    }

    @Override
    public boolean exists() {
        return true;
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canWrite() {
        return true;
    }
}
