/*
 * Runs the whole job on a background thread, then reports the result on the main thread.
 * doInBackground calls makeCfgFile, which prepares the local file and calls uploadCfgFile. The
 * only state these methods share is mUploadOk, which starts false and becomes true only when the
 * PUT gets a 2xx reply. onPostExecute turns the result into an UploadResetBinEventBus posted on
 * the default EventBus. A missing connected device makes the URL build throw inside uploadCfgFile;
 * that exception is caught there, so the result stays false.
 */
package com.quarolor.quarolor.aboutme.async;

import android.os.AsyncTask;
import android.os.Environment;

import com.quarolor.quarolor.aboutme.eventbus.UploadResetBinEventBus;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.jackrabbit.webdav.client.methods.PutMethod;
import org.greenrobot.eventbus.EventBus;

/**
 * Creates an empty "$$reset$$.bin" under the external quarolor/contacts folder, PUTs it to the
 * connected device's USB-disk-1 path and deletes the local copy.
 */
public class UploadResetBinAsyncTask extends AsyncTask<Void, Void, Object> {
    private static final String TAG = UploadResetBinAsyncTask.class.getSimpleName();
    /**
     * Stays false on every failure path: folder or file creation errors, a missing device, I/O
     * errors, and non-2xx replies.
     */
    private boolean mUploadOk;

    @Override
    protected Object doInBackground(Void... params) {


        makeCfgFile();
        // Upload errors are logged, and the result is true only when the device accepted the PUT.
        return mUploadOk;
    }

    private void makeCfgFile(){
        LogUtils.i(TAG, "write file 111");
        String contactPath = Environment.getExternalStorageDirectory().toString() + File.separator + "quarolor" + File.separator + "contacts";
        File file = new File(contactPath);
        // The mkdirs result is not checked; if the folder cannot be made, createNewFile throws and
        // the catch below logs the error, leaving the result false.
        if (!file.exists()) {
            file.mkdirs();
        }
        String path = contactPath + File.separator + "$$reset$$.bin";
        File cfg = new File(path);
        // Both branches end in uploadCfgFile. Only the creation of an empty file differs, and an
        // existing file is uploaded with whatever content it already has.
        if (!cfg.exists()) {
            try {
                cfg.createNewFile();
                cfg.canWrite();
                cfg.canRead();
                cfg.canExecute();
                cfg.setWritable(true);

                uploadCfgFile(path);
            } catch (Exception e) {
                LogUtils.i(TAG, "write file 111" + e.getMessage());

                e.printStackTrace();
            }
        } else {
            try {
                cfg.canWrite();
                cfg.canRead();
                cfg.canExecute();
                cfg.setWritable(true);
                uploadCfgFile(path);
            } catch (Exception e) {
                LogUtils.i(TAG, "write file 111" + e.getMessage());

                e.printStackTrace();
            }
        }
    }

    private void uploadCfgFile(String path) {

        LogUtils.i(TAG, "iploaf file ");
        try {
            HttpClient httpClient = new HttpClient();
            // The device IP is read here, so a null current device throws at this point and is
            // caught by the outer catch.
            PutMethod Upload = new PutMethod(FileInfoUtils.encodeUri("http://" + GlobalApplication.mCurrentConnectDevice.getDeviceIp() + "/USB-disk-1/" + "$$reset$$.bin"));
            new File(path);
            LogUtils.i(TAG, "path upload :" + path);
            File f = new File(path);

            if (f.exists()) {
                FileInputStream in = new FileInputStream(f);
                try {
                    RequestEntity requestEntity = new InputStreamRequestEntity(in);
                    Upload.setRequestEntity(requestEntity);
                    int status = httpClient.executeMethod(Upload);
                    // Example: a 201 or 204 reply gives true, while a 404 or 500 reply gives
                    // false.
                    mUploadOk = status >= 200 && status < 300;
                } finally {
                    // The finally block releases the connection and closes the stream even when
                    // executeMethod throws.
                    Upload.releaseConnection();
                    in.close();
                }
            }
        }catch (Exception e){
            LogUtils.i(TAG,"iploaf file exceprion "+e.getMessage() +"  ");
            e.printStackTrace();
        }

        // The local file is deleted whether or not the upload worked, so each run recreates it.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        // o is the boxed mUploadOk from doInBackground. This method runs on the main thread, so
        // event subscribers are notified from there.
        if (o != null) {
            Boolean uploadOk = (Boolean) o;
            if (uploadOk) {
                EventBus.getDefault().post(new UploadResetBinEventBus(true));
            } else {
                EventBus.getDefault().post(new UploadResetBinEventBus(false));
            }
            LogUtils.i("MACDATA", "internet mac :" + uploadOk);
        } else {
            EventBus.getDefault().post(new UploadResetBinEventBus(false));

        }

        super.onPostExecute(o);
    }
}
