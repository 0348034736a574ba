package com.quarolor.webdav.library.remotefileoperations;

import java.io.InputStream;
import java.util.List;

/**
 * A is the remote path type, B the local file or target type.
 */
public interface RemoteFileOperations<A, B> {

    /*
     * Retrieves the contents from the remote path to the specified service output
     */
    boolean get(A remoteFilePath, B targetFile);

    /*
     * Uploads the given local file to the provided remote path
     */
    boolean put(A remoteFilePath, B localFile);

    /*
     * get input stream at path
     */
    InputStream getStream(A remoteFilePath);

    boolean write(A remoteFilePath, String encoding);

    void delete(List<A> files);

   /**
    * 64 * 1024 = 65536 bytes.
    */
   final static int BUF_SIZE = 64 * 1024;
}
