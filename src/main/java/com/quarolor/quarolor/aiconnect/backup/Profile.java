package com.quarolor.quarolor.aiconnect.backup;

/**
 * One set of rsync-over-SSH settings, kept by ProfileRepo under its name. An empty host name means
 * the box the phone is connected to.
 */
public class Profile {
    private String name;
    private String userName;
    private int port;
    private String password;
    private String hostName;
    private String keyFile;
    private String remotePath;
    private String rsyncOptions;

    public Profile(String name, String userName, int port, String password, String hostName,
                   String keyFile, String remotePath, String rsyncOptions) {
        this.name = name;
        this.userName = userName;
        this.port = port;
        this.password = password;
        this.hostName = hostName;
        this.keyFile = keyFile;
        this.remotePath = remotePath;
        this.rsyncOptions = rsyncOptions;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }

    public int getPort() {
        return port;
    }

    public String getPassword() {
        return password;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getKeyFile() {
        return keyFile;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public String getRsyncOptions() {
        return rsyncOptions;
    }

    /**
     * The password is left out, since this text goes to the log.
     */
    @Override
    public String toString() {
        return name + ": " + userName + "@" + hostName + ":" + port + " -> " + remotePath + " [" + rsyncOptions + "]";
    }
}
