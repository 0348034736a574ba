/*
 * Unbinds a device and reports the loading, success or failure state to the screen. onDeleteDevice
 * goes straight to DeleteDeviceModel. onUnBindDeviceBySocket first sends a length-prefixed JSON
 * request over TCP from a worker thread. Only when the reply's code is 0 does it wipe the local
 * upload and download records and then hand the serial to the model. The serial and deviceIp
 * fields are shared by both entry methods, the worker thread and messageToJson, so each entry
 * method sets them before anything reads them.
 */
package com.quarolor.quarolor.aboutme.presenter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.quarolor.quarolor.aboutme.module.DeleteDeviceModel;
import com.quarolor.quarolor.aboutme.view.DeleteDeviceView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.download.DownLoadService;
import com.quarolor.webdav.download.dbcontrol.DataKeeper;
import com.quarolor.webdav.presenter.DownloadTaskPresenter;
import com.quarolor.webdav.upload.uploadmanager.UploadManager;
import com.quarolor.webdav.uploadanddownload.UploadInfoRepository;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unbinds a device either through DeleteDeviceModel or over a TCP socket to deviceIp on PORT,
 * followed, once the device accepts, by DeleteDeviceModel for the cloud. The view is held weakly,
 * so a closed screen is not kept alive, and every view call is skipped once it is gone.
 */
public class DeleteDevicePresenter implements IDeleteDevicePresenter {
    private WeakReference<DeleteDeviceView> reference = null;
    private DeleteDeviceModel model;
    private String serial;
    private String deviceIp;
    /**
     * Both streams are assigned and closed by the worker thread in ubBindBySocket; nothing else in
     * this class reads them.
     */
    private OutputStream outputStream;
    private InputStream inputStream;
    /**
     * Kept for clearing the local transfer databases after the device accepts a socket unbind.
     */
    private Context mContext;
    /**
     * Port opened on deviceIp for the unbind request.
     */
    public static final int PORT = 14843;


    public DeleteDevicePresenter(DeleteDeviceView view,Context mContext) {
        reference = new WeakReference<>(view);
        this.mContext = mContext;
        model = new DeleteDeviceModel(this);
    }

    /**
     * Path that uses only the model: no socket is opened and local transfer data is left as it is.
     * deviceIp is stored even though this path does not read it.
     */
    @Override
    public void onDeleteDevice(String serial,String deviceIp) {
        this.serial = serial;
        this.deviceIp = deviceIp;
        // The loading state is shown before the model is asked.
        if (reference.get() != null)
            reference.get().onDeleteing();
        model.onDeleteDevice(serial);
    }

    /**
     * Unbinds over the socket, then through the model. serial and deviceIp are stored in fields first
     * because the worker thread and messageToJson read them from there.
     */
    public void onUnBindDeviceBySocket(String serial,String deviceIp){
        this.serial = serial;
        this.deviceIp = deviceIp;
        if (reference.get() != null)
            reference.get().onDeleteing();
        // Returns at once; the outcome reaches the view later, from the worker thread.
        ubBindBySocket();
    }

    @Override
    public void onDeleteSuccess() {
        if (reference.get() != null)
            reference.get().onDeleteSuccess();
    }

    /**
     * desc is passed on unchanged. The socket path does not use this method and reports its own
     * fixed text instead.
     */
    @Override
    public void onError(String desc) {
        if (reference.get() != null)
            reference.get().onDeleteError(desc);

    }

    /**
     * 通过socket接口解绑设备
     */
    private void ubBindBySocket(){
        // Connecting and reading block, so this runs on its own thread. The socket's error
        // callbacks are therefore made on this worker thread, not the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                // new Socket blocks until the connection is made or fails. An unresolvable host
                // ends in the UnknownHostException branch; a refused or failed connection ends in
                // the IOException branch.
                try {
                    //1.需要服务端的Ip地址和端口号
                    socket = new Socket(deviceIp, PORT);
                    //2.获得一个输出流，向服务端发送信息
                    //OutPutStream-->字节流
                    //PrintWriter --->字符流
                    outputStream = socket.getOutputStream();
                    // The writer buffers text, so the request only leaves once flush runs.
                    // shutdownOutput acts on the socket, not on this writer, so without the flush
                    // the stream would close with the request still in the buffer.
                    PrintWriter pw = new PrintWriter(outputStream);
                    //3.获得一个输入流，用于接收服务端的响应
                    inputStream = socket.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                    //4.发送解绑请求
                    pw.write(messageToJson());
                    //刷新缓冲区,防止由于阻塞而数据不能发出去
                    pw.flush();
                    // 关闭 不关闭服务器端无法收到结束符
                    socket.shutdownOutput();
                    // By here the request is sent and only the output side is closed, which ends
                    // the request for the device while the input side stays open for its reply.
                    LogUtils.i("DATA","socket ");
                    //5.服务器消息返回
                    String info = br.readLine();
                    // readLine blocks until a full line or the end of the stream. A null means the
                    // device closed without replying; then nothing is reported to the view and the
                    // streams are only closed.
                    if (info != null){
                        // The reply's first four characters are cut off before parsing, so 4
                        // characters followed by {"code":0} reaches replyTOView as {"code":0}.
                        LogUtils.i("DATA", "接收服务器的信息：" + info);
                        //服务器返回的信息不要包含前四个字节
                        replyTOView(info.substring(4,info.length()));
                    }
                    //注意关闭顺序
                    br.close();
                    inputStream.close();
                    pw.close();
                    outputStream.close();
                    socket.close();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    if (reference.get() != null)
                        reference.get().onDeleteError("解除绑定失败");
                } catch (CloneNotSupportedException e) {
                    // Caught here because replyTOView declares it; all three branches report the
                    // same fixed text.
                    e.printStackTrace();
                    if (reference.get() != null)
                        reference.get().onDeleteError("解除绑定失败");
                } catch (IOException e) {
                    e.printStackTrace();
                    if (reference.get() != null)
                        reference.get().onDeleteError("解除绑定失败");
                } finally {
                    // Runs on every outcome, including a success that already closed the socket;
                    // closing a closed socket does nothing.
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 格式化请求的json数据
     *
     * @return String
     */
    private String messageToJson() {
        //1.json数据
        //2.前面加上4位16进制的json长度
        String jsonSerial;
        // Wire format: four lowercase hex digits giving the character count of the JSON text, then
        // the JSON itself. For example, a 75-character object is sent as 004b followed by the
        // object.
        String lengthPrefix;
        JSONObject obj = null;
        StringBuilder dataStr = new StringBuilder();
        try {
            obj = new JSONObject();
            // token and userID are read from LoginManger at send time, not from fields.
            obj.put("token", LoginManger.getUserToken());
            // Colons are stripped, so AA:BB:CC becomes AABBCC; an empty or null serial leaves the
            // key out.
            if (!TextUtils.isEmpty(serial)) {
                jsonSerial = serial.replaceAll(":", "");
                obj.put("serial", jsonSerial);
            }
            obj.put("userID", LoginManger.getUserID());
            obj.put("type", "2");
            // The length is measured on the same toString text that append(obj) writes, so the
            // prefix matches the body that follows it.
            int mLength = obj.toString().length();
            try {
                lengthPrefix = String.format("%04x", mLength);
                dataStr = dataStr.append(lengthPrefix).append(obj);
                LogUtils.i("DATA", "data length :" + mLength);
            } catch (Exception e) {
                LogUtils.i("DATA", "format exception :" + e.getMessage());
            }
        } catch (JSONException ex) {
            // If a put fails, nothing has been appended yet, so the returned string carries
            // neither prefix nor body.
            LogUtils.i("DATA", ex.getMessage());
        }
        LogUtils.i("DATA", "socket data serial : " + serial);
        LogUtils.i("DATA", "socket data keys : " + obj.names());
        return dataStr.toString();
    }

    /**
     * 给  view 层返回解绑结果
     * @param result  接口返回的结果
     */
    private void replyTOView(String result) throws CloneNotSupportedException {
        LogUtils.i("DATA", "reply to view :" + result);
        try {
            JSONObject json = new JSONObject(result);
            // getInt throws JSONException when code is missing or not numeric, which ends in the
            // same failure report as a non-zero code.
            int code = json.getInt("code");
            LogUtils.i("DATA", "code  :" + code);
            // Comparing the decimal strings equals code == 0: 0 takes the success path, and any
            // other value, such as 1 or -1, reports failure.
            if (String.valueOf(code).equalsIgnoreCase(String.valueOf(0))) {
                // Local transfer data is cleared only while the view still exists, and before the
                // cloud unbinds the device; the view hears of success when that is done too.
                if (reference.get() != null) {

                    //删除传输数据的数据库
                    UploadInfoRepository.clearUploadData(mContext);
                    DownloadTaskPresenter.clearDownloadData(mContext);
                    // Besides the two repository clears above, this removes UploadManager entries,
                    // download listeners and DataKeeper records before the model is called.
                    removeUpDownRecord();
                    model.onDeleteDevice(serial);
                }
            } else {
                if (reference.get() != null)
                    reference.get().onDeleteError("解除绑定失败");
            }
        } catch (JSONException e) {
            if (reference.get() != null)
                reference.get().onDeleteError("解除绑定失败");
        }
    }

    /**
     * 删除上传下载的记录
     */
    private void removeUpDownRecord(){
        // Every row of the cursor returned for a new Query has its _id collected; rows with _id 4,
        // 7 and 9 give ids {4, 7, 9}.
        UploadManager.Query query = new UploadManager.Query();
        Cursor cursor = UploadManager.getUploadManger(GlobalApplication.getInstance()).query(query);

        // The array is sized from getCount and filled by getPosition, so slot i holds the id of
        // row i.
        long[] ids = new long[cursor.getCount()];
        if (cursor!=null){
            while (cursor.moveToNext()){
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                ids[cursor.getPosition()] = Long.valueOf(id);
            }
            cursor.close();
        }
        if (ids.length>0)
            UploadManager.getUploadManger(mContext.getApplicationContext()).remove(ids);    //删除
        //删除下载的在内存里的监听缓存
        DownLoadService.getDownLoadManager().removeAllDownLoadListener();
        //删除数据库里的下载记录缓存
        //首先初始化数据库
        DataKeeper dataKeeper = new DataKeeper(mContext);
        // deleteAllDownLoadInfo takes no serial, so what it deletes is not limited to this device.
        dataKeeper.deleteAllDownLoadInfo();
    }
}
