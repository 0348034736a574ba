/*
 * Keeps one process-wide list of discovered devices. makeJsonToModel turns a device's JSON reply
 * and sender IP into an entry, adds it unless the serial is already known, and returns the whole
 * list. reset empties that list.
 */
package com.quarolor.discoverydevice.presenter;

import android.util.Log;

import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceInfoPresenter {

	private static GetDeviceInfoPresenter instance;
	/**
	 * Static and handed out by reference, so holders of the list see later additions and clears.
	 */
	private static List<IBigDeviceDetail> deviceDetails = new ArrayList<>();

	private GetDeviceInfoPresenter() {

	}

	public static GetDeviceInfoPresenter getInstance() {
		if (instance == null) {
			synchronized (GetDeviceInfoPresenter.class) {
				if (instance == null) {
					instance = new GetDeviceInfoPresenter();
				}
			}
		}
		return instance;
	}

	public static List<IBigDeviceDetail> getDeviceList() {
		return deviceDetails;
	}

	public List<IBigDeviceDetail> makeJsonToModel(String jsonStr,String deviceIP) {
		try {
			IBigDeviceDetail deviceDetail = new IBigDeviceDetail();
			JSONObject jsonObject = new JSONObject(jsonStr);
			String mac = jsonObject.getString("serial");
			
			
			deviceDetail.setDeviceIp(deviceIP);
			deviceDetail.setSerial(mac);

			addDeviceToCollects(deviceDetail);

			// Compares the serial with the first entry of the application's stored device data
			// only to log a match; the list is not changed.
			if(GlobalApplication.deviceInfos.getData().get(0).getSerial().toLowerCase().equals(mac.toLowerCase())) {
				Log.e("找到了我的设备","找到了我的设备");
			}
		} catch (JSONException ex) {
			LogUtils.i("exception", "make json exception :" + ex.getMessage());
			ex.printStackTrace();
		}

		// Returned even after a parse error, so the caller still gets the devices collected
		// earlier.
		return deviceDetails;
	}

	private void addDeviceToCollects(IBigDeviceDetail deviceDetail) {
		if (deviceDetails != null && deviceDetails.size() > 0) {
			boolean isAlreadyHas = false;

			Iterator<IBigDeviceDetail> iterator = deviceDetails.iterator();
			while (iterator.hasNext()) {
				IBigDeviceDetail iBigDeviceDetail = iterator.next();
				// Serials match case-insensitively and the first entry wins; for example, a second
				// reply for the same serial from another IP leaves the stored IP unchanged.
				if (iBigDeviceDetail.getSerial().equalsIgnoreCase(deviceDetail.getSerial())) {
					isAlreadyHas = true;
					break;
				}
			}

			if (!isAlreadyHas) {
				deviceDetails.add(deviceDetail);
			}
		} else {
			deviceDetails.add(deviceDetail);
		}
	}

	public void reset(){
		if (deviceDetails != null)
			deviceDetails.clear();

	}
}
