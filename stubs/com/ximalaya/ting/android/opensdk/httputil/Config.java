/*
 * Stand-in for the Ximalaya open SDK's HTTP Config (a content service that can't be had here): the
 * fields XimalayaActivity sets. The stand-in's CommonRequest answers from a local catalogue, so it
 * keeps the config but opens no connection.
 */
package com.ximalaya.ting.android.opensdk.httputil;

public class Config {
    public boolean useProxy;
    public String proxyHost;
    public int proxyPort;
    public int connectionTimeOut;
    public int readTimeOut;
}
