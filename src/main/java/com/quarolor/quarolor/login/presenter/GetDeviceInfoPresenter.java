/*
 * Links a GetDeviceInfoView to GetDeviceInfoModel. getDeviceInfo tells the view loading has begun
 * and starts the model, and the model's onSuccess or onError results are passed to the view while
 * the weak reference still holds it. clearReference detaches the view early so that later results
 * are dropped. A separate static helper reports the device's IPv4 address.
 */
package com.quarolor.quarolor.login.presenter;

import com.quarolor.quarolor.login.listener.GetDeviceInfoView;
import com.quarolor.quarolor.login.model.GetDeviceInfoModel;
import com.quarolor.utils.bean.DeviceInfos;

import java.lang.ref.WeakReference;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class GetDeviceInfoPresenter implements IGetDeviceInfoPresenter {
    private WeakReference<GetDeviceInfoView> reference;
    private GetDeviceInfoModel model;

    public GetDeviceInfoPresenter(GetDeviceInfoView view) {
        this.reference = new WeakReference<>(view);
        model = new GetDeviceInfoModel(this);
    }

    /**
     * An empty reference rather than null keeps every reference.get() check below valid.
     */
    public void clearReference() {
        reference = new WeakReference<>(null);
    }

    @Override
    public void getDeviceInfo() {
        if (reference.get() != null) {
            reference.get().onGetting();
        }
        model.getDeviceInfo();
    }

    @Override
    public void onSuccess(DeviceInfos deviceInfo) {
        if (reference.get() != null) {
            reference.get().onSuccess(deviceInfo);
        }
    }

    @Override
    public void onError(String error) {
        if (reference.get() != null) {
            reference.get().onError(error);
        }
    }

    // first non-loopback IPv4 address of any interface, or "" if none
    public static String getPhoneIp() {
        // Any exception during enumeration is swallowed, and the method then falls through to
        // return an empty string.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
        return "";
    }
}
