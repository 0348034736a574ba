/*
 * Keeps one shared FileExplorer for the WebDAV server of the currently connected device and
 * creates it on first request. getFileExplorer triggers initFileExplorer, which builds a
 * JackrabbitPath from the global connection type and device and passes it to the factory. State is
 * static, so the instance returned by getInstance carries nothing of its own. Once built, the
 * explorer is kept even if the connection type or device changes later.
 */
package com.quarolor.webdav.utils;

import android.content.Context;
import android.util.Log;

import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.webdav.library.FileBrowserFactory;
import com.quarolor.webdav.library.FileExplorer;
import com.quarolor.webdav.library.exception.ConstructorException;
import com.quarolor.webdav.library.exception.IllegalDirectoryPathException;
import com.quarolor.webdav.library.exception.PathNotFoundException;
import com.quarolor.webdav.library.imp.jackrabbit.JackrabbitPath;
import com.quarolor.webdav.library.util.PathUtil;

/**
 * <p>Description:抽象文件查询类</p>
 */

public class FileExplorerUtils {
    private static FileExplorerUtils instance = new FileExplorerUtils();
    private static FileExplorer fileExplorer;

    private FileExplorerUtils() {
    }

    public static FileExplorerUtils getInstance() {
        return instance;
    }

    /**
     * Each creation failure is only logged, leaving fileExplorer null; getFileExplorer then
     * returns null, and the next call tries to build it again.
     */
    private static void initFileExplorer(Context context) {
        JackrabbitPath jackrabbitPath = getJackRabbitPath();
        try {
            fileExplorer = FileBrowserFactory.createJackrabbitFileExplorer(jackrabbitPath,context);
        } catch (PathNotFoundException e) {
            Log.e("TAG", "创建fileExplorer的时候出错了" + e.getMessage());
            e.printStackTrace();
        } catch (IllegalDirectoryPathException e) {
            Log.e("TAG", "创建fileExplorer的时候出错了" + e.getMessage());
            e.printStackTrace();
        } catch (ConstructorException e) {
            Log.e("TAG", "创建fileExplorer的时候出错了" + e.getMessage());
            e.printStackTrace();
        }
    }

    private static JackrabbitPath getJackRabbitPath() {
        // Domain stays empty when the connection type is neither outLane nor Init, and the path is
        // still built.
        String domain = "", path;
        if (GlobalApplication.connectType == ConnectType.outLane) {

            // outLane connections use the device's getOrayurl value; Init connections use its
            // local IP address.
            domain = GlobalApplication.mCurrentConnectDevice.getOrayurl();
        } else if (GlobalApplication.connectType == ConnectType.Init) {
            domain = GlobalApplication.mCurrentConnectDevice.getDeviceIp();
        }
        path = PathUtil.appendPath(true, "/");
        // The two empty strings are passed for the last two JackrabbitPath arguments.
        return new JackrabbitPath(domain,path, "", "");
    }

    /**
     * The context is used only when the explorer has to be built; after that it is ignored.
     */
    public static FileExplorer getFileExplorer(Context context) {
        if (fileExplorer == null) {
            initFileExplorer(context);
        }
        return fileExplorer;
    }
}
