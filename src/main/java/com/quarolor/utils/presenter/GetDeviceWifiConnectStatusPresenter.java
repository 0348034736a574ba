/*
 * Asks the currently connected device for its Wi-Fi connection status over a raw TCP socket on
 * PORT. The request is JSON carrying cmd and serial, sent behind a four-hex-digit length prefix.
 * The device's reply lines are read until the device closes the stream. Each line loses its
 * four-character prefix, is parsed, and is handed to the listener as a GetDeviceConnectStatusData,
 * or as null when the code is non-zero or the JSON is malformed. getConnectWifiStatus returns
 * straight away, because the socket work runs on a background executor.
 */
package com.quarolor.utils.presenter;

import bolts.Continuation;
import bolts.Task;

import com.google.gson.Gson;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.GetDeviceConnectStatusData;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.callback.GetDeviceWifiConnectStatusListener;
import com.quarolor.utils.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceWifiConnectStatusPresenter {

    /**
     * The listener is held weakly so the presenter does not keep it alive; every callback re-reads
     * get() and silently drops the result once the listener has been collected.
     */
    private WeakReference<GetDeviceWifiConnectStatusListener> reference;
    private static final int PORT = 14841;


    public GetDeviceWifiConnectStatusPresenter(GetDeviceWifiConnectStatusListener listener) {
        reference = new WeakReference<>(listener);
    }

    /**
     * Always returns null; the actual status reaches the caller only through the listener, invoked
     * from the background thread that runs the socket request.
     */
    public List<IBigDeviceDetail> getConnectWifiStatus(String cmd, String serial) {
        // The empty UI-thread task only starts the chain; continueWith runs the socket request
        // afterwards whatever that task's outcome.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }

        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                LogUtils.i("ScanDevice", " socket result :");
                // The boolean from requestStatusBySocket becomes the continuation's task result,
                // which nothing here reads.
                return requestStatusBySocket(cmd, serial);
            }
        }, Task.BACKGROUND_EXECUTOR);
        return null;
    }

    /**
     * Requires GlobalApplication.mCurrentConnectDevice to be set. Sends one framed request,
     * half-closes the output, then passes every reply line to replyTOView until the device closes
     * the connection or the read times out.
     */
    public boolean requestStatusBySocket(String cmd, String serial) {

        boolean isDevice = false;
        Socket socket = null;
        try {
            // 连接当前设备的PORT端口
            socket = new Socket(GlobalApplication.mCurrentConnectDevice.getDeviceIp(), PORT);
            // A device that stays silent for 3 seconds raises a SocketTimeoutException, which is
            // handled by the IOException branch below.
            socket.setSoTimeout(3000);
            // 向服务器发送信息
            OutputStream outputStream = socket.getOutputStream();
            PrintWriter pw = new PrintWriter(outputStream);
            // 读取服务器返回的消息
            InputStream inputStream = socket.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

            String out = messageToJson(cmd, serial);

            pw.write(out);

            pw.flush();
            // Half-closing tells the device the request is complete while keeping the input side
            // open for its reply.
            socket.shutdownOutput();
            String ret = null;
            // Each reply line must be at least four characters long, since those four characters
            // are the length prefix cut off before parsing.
            while ((ret = br.readLine()) != null) {
                // ret就是带着返回的数据
                LogUtils.i("ScanDevice", "接收服务器的信息：" + ret);

                // 去掉前4位的长度前缀
                replyTOView(ret.substring(4, ret.length()));
            }

            // 关闭各种输入输出流
            br.close();
            inputStream.close();
            pw.close();
            outputStream.close();
            socket.close();
        } catch (UnknownHostException e) {
            LogUtils.i("ScanDevice", "un know host exception " + e.getMessage());
            e.printStackTrace();
            isDevice = false;
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
            LogUtils.i("ScanDevice", "clone not support exception :" + ex.getMessage());
            isDevice = false;
        } catch (IOException e) {
            LogUtils.i("ScanDevice", "other exception such as time out exception:" + e.getMessage());
            e.printStackTrace();
            isDevice = false;
        } finally {
            // Closes the socket on every path, including exceptions thrown before the explicit
            // close above.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isDevice;
    }

    /**
     * Builds the wire frame: four lowercase hex digits giving the JSON length in chars, then the
     * JSON itself. A 40-character JSON gets the prefix "0028". The cmd argument is sent under the
     * key "cmd".
     */
    private static String messageToJson(String cmd, String serial) {
        StringBuilder builder = new StringBuilder();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serial", serial);
            jsonObject.put("cmd", cmd);
            // The length counts UTF-16 chars of the serialized JSON, not bytes; %04x holds values
            // up to 0xffff, i.e. 65535.
            int length = jsonObject.toString().length();
            try {
                // 4位十六进制长度前缀 + json内容
                builder.append(String.format("%04x", length)).append(jsonObject);
                LogUtils.i("hexData", "data :" + builder.toString());
            } catch (Exception e) {
                LogUtils.i("Exception", "format exception :" + e.getMessage());
            }

        } catch (JSONException e) {
            LogUtils.i("ScanDevice", e.getMessage());
        }
        LogUtils.i("ScanDevice", "send data :" + builder.toString());
        return builder.toString();
    }

    /**
     * A reply without an int "code" or an object "data" throws JSONException and is reported as
     * null. With code 0, Gson maps the whole reply, not just "data", into
     * GetDeviceConnectStatusData.
     */
    private void replyTOView(String ret) throws CloneNotSupportedException {
        LogUtils.i("ScanDevice", "reply to view :" + ret);

        IBigDeviceDetail deviceDetail = new IBigDeviceDetail();
        try {
            JSONObject jsonObject = new JSONObject(ret);
            int code = jsonObject.getInt("code");
            // Not used further, but reading it makes a reply lacking "data" take the JSONException
            // path.
            JSONObject dataObject = jsonObject.getJSONObject("data");
            LogUtils.i("ScanDevice", "code  :" + code);

            // Comparing the decimal strings amounts to testing code == 0.
            if (String.valueOf(code).equalsIgnoreCase(String.valueOf(0))) {
                if (reference.get() != null) {
                    Gson gson = new Gson();
                    GetDeviceConnectStatusData getDeviceConnectStatusData = gson.fromJson(ret, GetDeviceConnectStatusData.class);
                    reference.get().getDeviceWifiConnectStats(getDeviceConnectStatusData);
                }
            } else if (reference.get() != null) {
                reference.get().getDeviceWifiConnectStats(null);
            }
        } catch (JSONException e) {
            if (reference.get() != null) {
                reference.get().getDeviceWifiConnectStats(null);
            }
        }
    }

}
