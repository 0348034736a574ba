package com.quarolor.webdav.library;

import android.content.Context;

import com.quarolor.webdav.library.exception.ConstructorException;
import com.quarolor.webdav.library.exception.IllegalDirectoryPathException;
import com.quarolor.webdav.library.exception.PathNotFoundException;
import com.quarolor.webdav.library.imp.jackrabbit.JackrabbitFileExplorer;
import com.quarolor.webdav.library.imp.jackrabbit.JackrabbitPath;
import com.quarolor.webdav.library.util.PathUtil;
import com.quarolor.webdav.utils.Utils;

/**
 * Builds file explorers. Building one asks the server for its root directory, so it must not run
 * on the main thread. The context is not needed by the WebDAV client.
 */
public class FileBrowserFactory {

    public static FileExplorer createJackrabbitFileExplorer(JackrabbitPath path, Context context)
            throws PathNotFoundException, IllegalDirectoryPathException, ConstructorException {
        return new JackrabbitFileExplorer(path);
    }

    /**
     * An explorer rooted at "/" on the current device (Utils.getCurrentUrl()), without credentials.
     */
    public static FileExplorer createJackrabbitFileExplorer(Context context)
            throws PathNotFoundException, IllegalDirectoryPathException, ConstructorException {
        JackrabbitPath path = new JackrabbitPath(Utils.getCurrentUrl(), PathUtil.appendPath(true, "/"), "", "");
        return createJackrabbitFileExplorer(path, context);
    }
}
