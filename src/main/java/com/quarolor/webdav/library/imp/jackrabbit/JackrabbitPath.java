package com.quarolor.webdav.library.imp.jackrabbit;

/**
 * Where a JackrabbitFileExplorer works: the server's host (an address, optionally with ":port"),
 * the root directory on it (e.g. "/"), and the user name and password (empty for the box).
 */
public class JackrabbitPath {

    private final String mHost;
    private final String mPath;
    private final String mUser;
    private final String mPassword;

    public JackrabbitPath(String host, String path, String user, String password) {
        mHost = host;
        mPath = path;
        mUser = user;
        mPassword = password;
    }

    public String getHost() {
        return mHost;
    }

    public String getPath() {
        return mPath;
    }

    public String getUser() {
        return mUser;
    }

    public String getPassword() {
        return mPassword;
    }

    @Override
    public String toString() {
        return "http://" + mHost + mPath;
    }
}
