package com.quarolor.webdav.lib.resources.files;

/**
 * A directory on the WebDAV server, named by its decoded path with a trailing "/", e.g.
 * "/USB-disk-1/DCIM/"; FileExplorer.getmCurrentDir() hands one out for the current directory.
 */
public class RemoteFile {

    private final String mRemotePath;

    public RemoteFile(String remotePath) {
        mRemotePath = remotePath;
    }

    public String getRemotePath() {
        return mRemotePath;
    }
}
