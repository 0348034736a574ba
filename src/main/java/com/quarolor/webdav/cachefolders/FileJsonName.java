/*
 * Keys for each file entry in the cached JSON array. CacheFoldersManager writes every FileInfo
 * property under these keys and reads them back by the same names, so renaming one makes that
 * property read back as its default from existing cache files.
 */
package com.quarolor.webdav.cachefolders;

public class FileJsonName {

    public static final String NAME = "name";

    public static final String PATH = "path";

    public static final String PARENT = "parent";

    public static final String ISDIR = "isDir";

    public static final String ISFILE = "isFile";

    public static final String CREATE_TIME = "createTime";

    public static final String LAST_MODIFIED = "lastModified";

    public static final String SIZE = "size";

    public static final String CANREAD = "canRead";

    public static final String CANWRITE = "canWrite";

    public static final String EXISTS = "exists";

    public static final String URI = "uri";

    public static final String SUFFIX = "suffix";

    public static final String CATEGORY = "category";
}
