/*
 * Declares file-tree operations that are named after shell commands and address entries by string
 * paths. They cover moving the current location, listing, creating, copying, moving, renaming and
 * removing entries. The mutating calls return a boolean and declare checked exceptions from the
 * library's exception package, so callers must handle each failure kind. isFileExists, isRoot,
 * getRootPath, pwd and the two current-directory getters declare none. Listing yields FileInfo
 * values, while the current directory is exposed both as a String and as a RemoteFile.
 */
package com.quarolor.webdav.library;

import com.quarolor.webdav.lib.resources.files.RemoteFile;
import com.quarolor.webdav.library.exception.AccessViolationException;
import com.quarolor.webdav.library.exception.DirectoryAlreadyExistsException;
import com.quarolor.webdav.library.exception.FileAlreadyExistsException;
import com.quarolor.webdav.library.exception.IllegalDirectoryPathException;
import com.quarolor.webdav.library.exception.NoSuchFileException;
import com.quarolor.webdav.library.exception.PathNotFoundException;

import java.security.InvalidParameterException;
import java.util.List;

public interface FileExplorer {

    void cd(String path) throws IllegalDirectoryPathException, PathNotFoundException, AccessViolationException;

    boolean cp(String src, String dest) throws AccessViolationException, IllegalDirectoryPathException, PathNotFoundException, NoSuchFileException, DirectoryAlreadyExistsException;

    boolean isFileExists(String path);

    boolean isRoot();

    FileInfo getRootPath();

    boolean mkdir(String path) throws DirectoryAlreadyExistsException, AccessViolationException;

    boolean mv(String src, String dest) throws IllegalDirectoryPathException, AccessViolationException, PathNotFoundException, NoSuchFileException, DirectoryAlreadyExistsException;

    String pwd(Boolean withRoot);

    boolean renameFileOrDir(String srcPath, String targetPath) throws AccessViolationException, PathNotFoundException, IllegalDirectoryPathException, NoSuchFileException;

    boolean rm(String path) throws AccessViolationException, NoSuchFileException;

    boolean touch(String path) throws FileAlreadyExistsException, AccessViolationException;

    String getCurrentDir();

    RemoteFile getmCurrentDir();

    /**
     * ls accepts any number of paths, including none. Besides the checked
     * AccessViolationException, it names java.security's unchecked InvalidParameterException.
     */
    List<FileInfo> ls(String... paths) throws InvalidParameterException, AccessViolationException;

}
