/*
 * Sends cached thumbnails to the connected device's USB disk over HTTP on port 80.
 * uploadSingleFile records the file name in a shared pending set so duplicate requests are
 * dropped, then queues the work on a four-thread pool. That work creates the remote directory with
 * a hand-written MKCOL request, PUTs the bitmap as JPEG, and releases the name. A separate path
 * compresses bitmaps from GlobalApplication.thumbMaps into local files, then uploads each local
 * file and deletes it. Both paths do nothing unless a device is set.
 */
package com.quarolor.utils.thumb;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.RequestEntity;

public class ThumbBackupManager implements IThumbBackup {
    /**
     * Target of MKCOL and prefix of every PUT URL; file names are appended directly after its
     * trailing slash.
     */
    private static String UDISK_PATH = "/USB-disk-1/.thumb/";
    private static final String TAG = "ThumbUtils";
    private static final int SAVE_BITMAP_START = 13 * 1000;
    private static final int DELAY_TIME = 10 * 1000;
    private static final int UPLOAD_IMG_TO_SERVER = 15 * 1000;
    private static final int PORT = 80;
    private Timer saveBtimapTimber, uploadImgToServer;
    private Runnable runnable;
    private final int THREAD_POOL_SIZE = 4;
    /**
     * Static, but only created by the private constructor, so it exists once getInstance has been
     * called.
     */
    private static ExecutorService executorService;
    /**
     * Names whose upload is queued or running; every access synchronizes on the set itself.
     */
    private static HashSet<String> hashSet;

    private ThumbBackupManager() {
        executorService = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
        hashSet = new HashSet<>();
    }

    /**
     * The holder class is initialized by the JVM on the first getInstance call, so exactly one
     * instance is built.
     */
    private static class SingletonHolder {
        private static final ThumbBackupManager INSTANCE = new ThumbBackupManager();
    }

    public static ThumbBackupManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void startBackup() {
    }

    /**
     * 保存压缩图片到本地
     */
    private synchronized void saveBitmapToLocal() {
        // Synchronized on the manager, so it never overlaps uploadImgToServer. Entries are read
        // through weak references.
        LogUtils.i(TAG, "save bitmap to local :" + GlobalApplication.thumbMaps.size() + " thread name :" + Thread.currentThread().getName());
        // 当前连接不存在时，取消保存图片到本地的动作
        if (GlobalApplication.mCurrentConnectDevice == null || GlobalApplication.connectType != ConnectType.Init) {
            return;
        }
        Iterator<Map.Entry<String, WeakReference<Bitmap>>> iterator = GlobalApplication.thumbMaps.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WeakReference<Bitmap>> data = iterator.next();
            String saveName = data.getKey();
            Bitmap bitmap = data.getValue().get();
            LogUtils.i(TAG, "save name :" + saveName);
            // Cleared or recycled bitmaps are skipped and stay in the map; only compressed entries
            // are removed.
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            // compressBitmap recycles the bitmap, so the entry is removed right after.
            ThumbUtils.compressBitmap(bitmap, ThumbUtils.MAX_THUMB_IMAGE_SIZE, saveName);

            // 移除内存hashmap中的图片数据
            GlobalApplication.removeThumbBitmap(saveName);
        }
    }

    /**
     * 将保存本地的图片进项上传到服务器
     */
    private synchronized void uploadImgToServer() {
        // 当前连接不存在时，取消上传图片到服务器的动作
        if (GlobalApplication.mCurrentConnectDevice == null || GlobalApplication.connectType != ConnectType.Init) {
            return;
        }
        // 创建文件夹
        boolean thumbDirReady = mkdirThumbDir();
        LogUtils.i(TAG, "is file :" + thumbDirReady);
        if (!thumbDirReady) {
            // 目录没有创建成功
            return;
        }
        // 上传文件
        realUploadFile();
    }

    /**
     * 创建服务器的缩略图目录
     */
    private boolean mkdirThumbDir() {
        // Returns true only when the status line's second token is 201 or 405. For example
        // "HTTP/1.1 405 Method Not Allowed" gives "405", meaning the directory already exists.
        // Returns false when no device is set.
        boolean thumbDirReady = false;
        Socket socket = null;
        try {
            // 连接当前设备的PORT端口
            if (GlobalApplication.mCurrentConnectDevice != null) {
                socket = new Socket(GlobalApplication.mCurrentConnectDevice.getDeviceIp(), PORT);
                socket.setSoTimeout(3000);
                // 向服务器发送信息
                OutputStreamWriter outputStream = new OutputStreamWriter(socket.getOutputStream());
                outputStream.write("MKCOL " + UDISK_PATH + " HTTP/1.1\r\n");
                if (GlobalApplication.mCurrentConnectDevice != null) {
                    outputStream.write("host:" + GlobalApplication.mCurrentConnectDevice.getDeviceIp() + "\r\n\r\n");
                } else {
                    outputStream.write("host:192.168.222.254\r\n\r\n");
                }
                // 读取服务器返回的消息
                InputStream inputStream = socket.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                // Flushing before the half-close ensures the request leaves before the output is
                // shut. Only the status line is read.
                outputStream.flush();
                socket.shutdownOutput();
                String ret = br.readLine();
                LogUtils.i(TAG, "接收服务器的信息：" + ret);
                // 开始分析ret, 201为创建成功, 405为目录已存在
                if (!TextUtils.isEmpty(ret)) {
                    String[] statusParts = ret.split(" ");
                    // A status line with fewer than three space-separated tokens leaves the result
                    // false.
                    if (statusParts != null && statusParts.length >= 3) {
                        String code = statusParts[1];
                        if ("201".equalsIgnoreCase(code) || "405".equalsIgnoreCase(code)) {
                            thumbDirReady = true;
                        } else {
                            thumbDirReady = false;
                        }
                    }
                }
                // 关闭各种输入输出流
                br.close();
                inputStream.close();
                outputStream.close();
                socket.close();
            }
        } catch (UnknownHostException e) {
            LogUtils.i(TAG, "un know host exception " + e.getMessage());
            thumbDirReady = false;
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.i(TAG, "other exception such as time out exception:" + e.getMessage());
            thumbDirReady = false;
            e.printStackTrace();
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return thumbDirReady;
    }

    /**
     * Each local file is deleted once executeMethod returns without an exception; the response
     * status is not read.
     */
    private void realUploadFile() {
        if (GlobalApplication.mCurrentConnectDevice != null) {
            try {
                // Same directory as ThumbUtils.THUMB_PATH, where compressBitmap writes.
                String thumbPath = Environment.getExternalStorageDirectory().toString() + File.separator + "quarolor" + File.separator + "thumb";
                File file = new File(thumbPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File[] files = file.listFiles();
                // 不存在文件直接跳出
                if (files == null || files.length <= 0) {
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    LogUtils.i(TAG, "path upload :" + files[i]);
                    File data = files[i];
                    HttpClient httpClient = new HttpClient();
                    PutMethod Upload;
                    if (GlobalApplication.mCurrentConnectDevice != null) {
                        Upload = new PutMethod(FileInfoUtils.encodeUri("http://" + GlobalApplication.mCurrentConnectDevice.getDeviceIp() + UDISK_PATH + data.getName()));
                    } else {
                        Upload = new PutMethod(FileInfoUtils.encodeUri("http://192.168.222.254" + UDISK_PATH + data.getName()));
                    }
                    if (data.exists()) {
                        FileInputStream fis = new FileInputStream(data);
                        try {
                            RequestEntity requestEntity = new InputStreamRequestEntity(fis);
                            Upload.setRequestEntity(requestEntity);
                            // An exception on any file exits the whole loop through the outer
                            // catch; the remaining files stay on disk for a later run.
                            httpClient.executeMethod(Upload);
                        } finally {
                            fis.close();
                            Upload.releaseConnection();
                        }
                        // 删除该文件
                        deleteLocalFile(data);
                    }
                }
            } catch (Exception e) {
                LogUtils.i(TAG, "upload file exception " + e.getMessage() + "  ");
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除本地文件的指定文件
     */
    private void deleteLocalFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Removing the name allows the same file name to be uploaded again.
     */
    private static void releasePending(String file) {
        synchronized (hashSet) {
            hashSet.remove(file);
        }
    }

    @Override
    public void stopBackUp() {
        // Cancels whichever timers exist; null ones are skipped.
        if (saveBtimapTimber != null) {
            saveBtimapTimber.cancel();
        }
        if (uploadImgToServer != null) {
            uploadImgToServer.cancel();
        }
    }

    /**
     * 上传压缩文件至服务器上
     */
    public void uploadSingleFile(String file, Bitmap bitmap) {
        // The call takes over the bitmap: it is recycled at once for a duplicate name, and after a
        // PUT that completes without exception.
        synchronized (hashSet) {
            if (!hashSet.contains(file)) {
                hashSet.add(file);
            } else {
                bitmap.recycle();
                return;
            }
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 已连接时先创建目录
                if (GlobalApplication.mCurrentConnectDevice != null && GlobalApplication.connectType == ConnectType.Init) {
                    boolean thumbDirReady = mkdirThumbDir();
                    LogUtils.i(TAG, "is file :" + thumbDirReady);
                    if (!thumbDirReady) {
                        // 目录没有创建成功
                        releasePending(file);
                        return;
                    }
                }
                // 当前连接不存在时，取消上传
                if (GlobalApplication.mCurrentConnectDevice == null) {
                    releasePending(file);
                    return;
                }
                HttpClient httpClient = new HttpClient();
                PutMethod Upload = new PutMethod(FileInfoUtils.encodeUri("http://" + GlobalApplication.mCurrentConnectDevice.getDeviceIp() + UDISK_PATH + file));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The whole JPEG at quality 100 is built in memory and sent from a byte array.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                Log.e(TAG, "当前上传的缩略图片" + file);
                RequestEntity requestEntity = new InputStreamRequestEntity(
                        new ByteArrayInputStream(baos.toByteArray()));
                Upload.setRequestEntity(requestEntity);
                try {
                    httpClient.executeMethod(Upload);
                    baos.close();
                    bitmap.recycle();
                } catch (InterruptedIOException e) {
                    LogUtils.i(TAG, "线程中断");
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path after the request is built, so a failed upload can be
                    // retried under the same name.
                    releasePending(file);
                    Upload.releaseConnection();
                }

            }
        };
        // At most four uploads run at once; further ones wait in the pool's queue.
        executorService.execute(runnable);
    }
}
