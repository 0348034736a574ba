/*
 * Asks each device in a list, over a direct TCP connection, to confirm itself against the
 * logged-in user's id and serial, and publishes the devices that pass through EventBus.
 * checkDeviceLegality resets the shared result list and starts a bolts Task chain. Each device is
 * then probed in turn on a background executor by bindBySocket, which sends a length-prefixed JSON
 * message built by messageToJson and hands the one-line reply to replyTOView. A reply code of 0
 * updates the device from the reply and stores a copy in the local database, and code 10007
 * removes the device locally. The last step posts the result on the UI thread. All state lives in
 * static fields shared by every caller.
 */
package com.quarolor.quarolor.main.presenter;

import android.text.TextUtils;
import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.quarolor.quarolor.binddevice.asynctask.OperationDeviceDbTask;
import com.quarolor.quarolor.binddevice.db.LocalDeviceManager;
import com.quarolor.quarolor.main.eventbus.CheckDeviceLegalityEventBus;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.EventBus.BaseEvent;
import com.quarolor.webdav.EventBus.EventType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckDeviceLegalityPresenter {
    /**
     * TCP port on the device that bindBySocket connects to.
     */
    public static final int PORT = 14843;
    /**
     * Set by makeCurrentDeviceDetail to the device whose reply had code 0, then read by
     * replyTOView to build the database record.
     */
    private static IBigDeviceDetail mCurrentDevice;

    /**
     * Devices that passed the socket check. It is replaced with a fresh list at the start of each
     * checkDeviceLegality call and filled by the background step of the chain.
     */
    private static List<IBigDeviceDetail> mList = new ArrayList<>();
    //是否需要数据提示
    private static boolean mIsSwitch = false;

    /**
     * istooltip picks the event posted at the end: true posts a BaseEvent of type
     * SWITCH_DEVICE_SUCCESS, false a CheckDeviceLegalityEventBus. A null or empty list skips the
     * socket work and posts a CheckDeviceLegalityEventBus with null right away, so listeners get
     * null rather than an empty list.
     */
    public static void checkDeviceLegality(List<IBigDeviceDetail> list, boolean istooltip) {
        mIsSwitch = istooltip;
        if (list != null && list.size() > 0) {
            mList = new ArrayList<>();
            Log.e("将要校验设备的数量", list.size() + "");
            getConnectDeviceMsg(list);

        } else {
            EventBus.getDefault().post(new CheckDeviceLegalityEventBus(null));
        }
    }

    /**
     * Results are delivered only through EventBus; the method returns null as soon as the chain is
     * scheduled. The first step does nothing and only starts the chain on the UI executor, the
     * second probes the devices on the background executor, and the third runs back on the UI
     * executor to post the event. Because mIsSwitch and mList are static, the last step uses
     * whatever values they hold when it runs.
     */
    public static List<IBigDeviceDetail> getConnectDeviceMsg(final List<IBigDeviceDetail> list) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
            //运行在ui线程池当中
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                // Devices are probed one after another, so the total time grows with the list.
                // Each probe can block for the connect attempt plus up to the 3000 ms read
                // timeout.
                for (int i = 0; i < list.size(); i++) {
                    //如果设备在线，并且是自己的设备，则将数据返回
                    if (bindBySocket(list.get(i))) {
                        //如果该设备是当前正在连接的设备，并且是属于自己的设备进行相应的添加
                        mList.add(list.get(i));
                    }
                }
                LogUtils.i("ScanDevice", " socket result :");
                return mList;
            }
            //运行在非ui线程池
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                LogUtils.i("ScanDevice", " socket result :" + mList.toString());
                if (mIsSwitch) {
                    EventBus.getDefault().post(new BaseEvent(mList, EventType.SWITCH_DEVICE_SUCCESS));
                } else {
                    //提交校验结果
                    EventBus.getDefault().post(new CheckDeviceLegalityEventBus(mList));
                }
                return mList;
            }
        }, Task.UI_THREAD_EXECUTOR);
        return null;
    }


    //这个方法是通过socket进行校验连接的

    public static boolean bindBySocket(IBigDeviceDetail dmDevice) {
        // Returns true only when the device answers with a line whose JSON code is 0. Connection,
        // timeout and I/O failures, a stream that ends without a line, or any other reply code
        // give false.
        boolean isDevice = false;
        Socket socket = null;
        try {
            //建立连接
            Log.e("准备建立socket连接", "准备建立socket连接");
            socket = new Socket(dmDevice.getDeviceIp(), PORT);
            // The 3000 ms timeout applies to reads. A device that accepts the connection but never
            // replies makes readLine throw a timeout, which is an IOException caught below,
            // instead of hanging the background thread.
            socket.setSoTimeout(3000);
            //输出流
            OutputStream outputStream = socket.getOutputStream();
            PrintWriter pw = new PrintWriter(outputStream);
            //输入流
            InputStream inputStream = socket.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

            //将用户的信息转为json传递
            pw.write(messageToJson(dmDevice));
            pw.flush();
            Log.e("向设备发送校验信息", messageToJson(dmDevice));

            // Half-closing the output tells the device the request is complete while keeping the
            // input open for its reply.
            socket.shutdownOutput();
            LogUtils.i("ScanDevice", "socket " + dmDevice.getSerial() + "  " + dmDevice.getName());
            //获取服务器的信息处理判断校验的状况
            String info = br.readLine();
            if (info != null) {
                LogUtils.i("ScanDevice", "接收服务器的信息：" + info);
                Log.e("设备校验--硬盘返回的结果", info);
                // The first four characters are dropped as the length prefix, mirroring the four
                // hex digits that messageToJson puts before the outgoing JSON.
                isDevice = replyTOView(info.substring(4, info.length()), dmDevice);
            }
            br.close();
            inputStream.close();
            pw.close();
            outputStream.close();
            socket.close();
        } catch (UnknownHostException e) {
            LogUtils.i("ScanDevice", "un know host exception " + e.getMessage());
            isDevice = false;
            e.printStackTrace();
            Log.e("socket连接，异常", "UnknownHostException  " + e.getMessage());
        } catch (CloneNotSupportedException e) {
            Log.e("socket连接，异常", "CloneNotSupportedException  " + e.getMessage());
            isDevice = false;
            e.printStackTrace();
            LogUtils.i("ScanDevice", "clone not support exception :" + e.getMessage());

        } catch (IOException e) {
            LogUtils.i("ScanDevice", "other exception such as time out exception:" + e.getMessage());
            isDevice = false;
            e.printStackTrace();
            Log.e("socket连接，异常", "IOException  " + e.getMessage());
        } finally {
            // Closing again here also covers the exception paths, where the closes above were
            // skipped.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
        return isDevice;
    }

    /**
     * 将用户的信息转为json数据
     */
    private static String messageToJson(IBigDeviceDetail dmDevice) {
        // Builds the request as four lowercase hex digits giving the JSON text's length in
        // characters, followed by the JSON itself. For example, a 60-character object yields
        // "003c" followed by the object. If building the JSON throws, nothing is appended and the
        // returned string is empty.
        StringBuilder hexData = new StringBuilder();
        try {
            int type;
            LocalDeviceManager localDeviceManager = LocalDeviceManager.getInstance(GlobalApplication.getInstance());
            LogUtils.i("ScanDevice", "mac " + dmDevice.getSerial());
            // The type stored locally for this serial decides the "type" field: 0 sends "1", and 1
            // or any other value sends "3".
            type = localDeviceManager.querySync(dmDevice.getSerial());
            LogUtils.i("ScanDevice", "get type :" + type);
            JSONObject json = new JSONObject();
            //如果是0类设备
            if (type == 0) {
                json.put("type", "1");
            }
            //如果是其他类设备
            else if (type == 1) {
                json.put("type", "3");
            } else {
                json.put("type", "3");
            }

            json.put("userID", LoginManger.getUserID());
            //拼接上磁盘号
            json.put("serial", dmDevice.getSerial());
            int num = json.toString().length();
            //拼接数据长度
            try {
                String hexStr = String.format("%04x", num);
                hexData.append(hexStr).append(json);
                LogUtils.i("hexData", "data :" + hexData.toString());
            } catch (Exception e) {
                LogUtils.i("Exception", "format exception :" + e.getMessage());
            }
        } catch (JSONException e) {
            LogUtils.i("ScanDevice", e.getMessage());
        }

        return hexData.toString();
    }

    /*解析硬盘返回的信息*/
    private static boolean replyTOView(String string, IBigDeviceDetail dmDevice) throws CloneNotSupportedException {
        // Both "code" and a "data" object must be present in the reply. A missing one throws
        // JSONException, which gives false.
        LogUtils.i("ScanDevice", "reply to view :" + string);
        boolean isDevice;
        IBigDeviceDetail bindDeviceBean = new IBigDeviceDetail();

        try {
            JSONObject jsonObject = new JSONObject(string);
            int code = jsonObject.getInt("code");
            JSONObject dataObject = jsonObject.getJSONObject("data");
            LogUtils.i("ScanDevice", "code  :" + code);
            // Comparing the string forms here is the same as comparing code with 0 as integers.
            if (String.valueOf(code).equalsIgnoreCase(String.valueOf(0))) {
                isDevice = true;
                // makeCurrentDeviceDetail writes into dmDevice itself, so the device that the
                // background loop adds to mList carries the reply's fields.
                makeCurrentDeviceDetail(dataObject, dmDevice);
                //返回code为0 将硬盘的信息保存到本地
                bindDeviceBean = getBindDeviceInfo(mCurrentDevice);
                List<IBigDeviceDetail> insertList = new ArrayList<>();
                insertList.add(bindDeviceBean);
                OperationDeviceDbTask task =new OperationDeviceDbTask(GlobalApplication.getInstance(), LoginManger.getUserID(), OperationDeviceDbTask.INSERT_DB, bindDeviceBean, insertList, false);
                // The insert runs asynchronously on a new cached pool, so this method returns
                // before the row is written.
                task.executeOnExecutor(Executors.newCachedThreadPool());

            }
            //返回code为10007 本地的硬盘已经过期
            else if (String.valueOf(code).equalsIgnoreCase(String.valueOf(10007))) {
                // The reply names the serial to drop. It is deleted from the local store, and each
                // matching entry in the shared GlobalApplication.deviceInfos list, compared
                // ignoring case, is removed through the iterator so removal during the loop is
                // allowed.
                String serial = dataObject.getString("serial");
                isDevice = false;
                if (!TextUtils.isEmpty(serial)) {
                    LocalDeviceManager localDeviceManager = LocalDeviceManager.getInstance(GlobalApplication.getInstance());
                    localDeviceManager.delete(serial);
                    if (GlobalApplication.deviceInfos != null
                            && GlobalApplication.deviceInfos.getData() != null
                            && GlobalApplication.deviceInfos.getData().size() > 0) {
                        for (Iterator<IBigDeviceDetail> iter = GlobalApplication.deviceInfos.getData().iterator(); iter.hasNext(); ) {
                            IBigDeviceDetail device = iter.next();
                            if (device.getSerial().equalsIgnoreCase(serial)) {
                                iter.remove();
                            }
                        }
                    }
                }

            }
            //其他状况
            else {
                isDevice = false;
            }
        } catch (JSONException e) {
            isDevice = false;
        }
        return isDevice;
    }

    /**
     * mCurrentDevice becomes an alias of dmDevice, not a copy. Each key present in the reply
     * overwrites the matching field, absent keys leave the field as it was, and the "model" key is
     * stored as the type. An exception stops the copying and is only logged, so fields after the
     * failing key keep their old values.
     */
    private static void makeCurrentDeviceDetail(JSONObject json, IBigDeviceDetail dmDevice) {
        try {
            //创建当前
            mCurrentDevice = dmDevice;
            mCurrentDevice.setDeviceIp(dmDevice.getDeviceIp());

            if (json.has("serial")) {
                mCurrentDevice.setSerial(json.getString("serial"));
            }
            if (json.has("capacity")) {
                mCurrentDevice.setCapacity(json.getString("capacity"));
            }
            if (json.has("freeSpace")) {
                mCurrentDevice.setFreeSpace(json.getString("freeSpace"));
            }

            if (json.has("deviceSsid")) {
                mCurrentDevice.setDeviceSsid(json.getString("deviceSsid"));
            }
            if (json.has("routerMac")) {
                mCurrentDevice.setRouterMac(json.getString("routerMac"));
            }
            if (json.has("routerSsid")) {
                mCurrentDevice.setRouterSsid(json.getString("routerSsid"));
            }
            if (json.has("routerIp")) {
                mCurrentDevice.setRouterIp(json.getString("routerIp"));
            }
            if (json.has("deviceversion")) {
                mCurrentDevice.setDeviceversion(json.getString("deviceversion"));
            }
            if (json.has("model")){
                mCurrentDevice.setType(json.getString("model"));
            }
        } catch (Exception e) {
            LogUtils.i("Exception", "json exception");
        }
    }

    /**
     * Builds a new record for the database from info, copying its fields but taking the user id
     * and phone from LoginManger instead of info, and setting IsAync to 1. A null info gives a new
     * object with none of these fields set.
     */
    public static IBigDeviceDetail getBindDeviceInfo(IBigDeviceDetail info) {
        IBigDeviceDetail bindDeviceBean = new IBigDeviceDetail();

        if (info != null) {
            bindDeviceBean.setId(info.getId());
            ///mac地址
            bindDeviceBean.setSerial(info.getSerial());
            ///用户的id
            bindDeviceBean.setUserId(LoginManger.getUserID());
            ///用户的电话号码
            bindDeviceBean.setUserPhone(LoginManger.getUserPhone());
            ///获取设备的类型硬盘（type_0,type_other）
            bindDeviceBean.setType(info.getType());
            ///设备的总容量
            bindDeviceBean.setCapacity(info.getCapacity());
            ///设备的空闲容量
            bindDeviceBean.setFreeSpace(info.getFreeSpace());
            ///设备的别称
            bindDeviceBean.setName(info.getName());
            ///现在有的激活时间
            bindDeviceBean.setActivateTime(info.getActivateTime());
            ///绑定的时间
            bindDeviceBean.setBindTime(info.getBindTime());
            ///远程的ip
            bindDeviceBean.setRemoteIp(info.getRemoteIp());
            ///远程的端口号
            bindDeviceBean.setRemotePort(info.getRemotePort());
            ///本地用户名
            bindDeviceBean.setLocalUser(info.getLocalUser());
            ///本地密码
            bindDeviceBean.setLocalPassword(info.getLocalPassword());
            ///设备的最后一次心跳时间
            bindDeviceBean.setLastPulse(info.getLastPulse());
            ///设备的upnp状态
            bindDeviceBean.setDeviceUpnp(info.getDeviceUpnp());
            ///设备的ssid
            bindDeviceBean.setDeviceSsid(info.getDeviceSsid());
            ///设备的ip
            bindDeviceBean.setDeviceIp(info.getDeviceIp());
            ///路由的mac地址
            bindDeviceBean.setRouterMac(info.getRouterMac());
            ///路由的ssid
            bindDeviceBean.setRouterSsid(info.getRouterSsid());
            ///路由的ip
            bindDeviceBean.setRouterIp(info.getRouterIp());
            ///oray的url
            bindDeviceBean.setOrayurl(info.getOrayurl());
            ///oray的id
            bindDeviceBean.setOraysn(info.getOraysn());
            bindDeviceBean.setIsAync(1);
        }

        return bindDeviceBean;
    }
}
