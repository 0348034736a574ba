/*
 * Backs a ListView of nearby Wi-Fi networks. refresh() swaps in a new list and the
 * current-connection snapshot, then asks the list to redraw. Each getView call reuses a row
 * through ViewHolder and sets the row's name and saved or connected label. It then picks a signal
 * icon from the locked or open set, based on encryption and signal strength.
 */
package com.quarolor.quarolor.matchwifi.adapter;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.matchwifi.bean.CurrentWifiBean;
import com.quarolor.quarolor.matchwifi.bean.WifiListBean;

import java.util.ArrayList;
import java.util.List;

public class MatchWifiAdapter extends BaseAdapter {

    private Context mContext;
    private List<WifiListBean.DataBean.ListBean> mData;
    /**
     * Scratch reference to either icon array, reassigned on every getView call before use, so its
     * value only matters within one row.
     */
    private int[] wifi_signal;
    private CurrentWifiBean mCurrentWifiBean;

    /**
     * Four icons for encrypted networks, indexed by signal level 0 to 3; must stay the same length
     * as ic_wifi_signal.
     */
    private int[] ic_wifi_lock_signal = {R.drawable.ibig_lib_wifi_ic_lock_signal_0,
            R.drawable.ibig_lib_wifi_ic_lock_signal_1, R.drawable.ibig_lib_wifi_ic_lock_signal_2,
            R.drawable.ibig_lib_wifi_ic_lock_signal_3};

    private int[] ic_wifi_signal = new int[]{R.drawable.ibig_lib_wifi_ic_signal_0,
            R.drawable.ibig_lib_wifi_ic_signal_1,
            R.drawable.ibig_lib_wifi_ic_signal_2,
            R.drawable.ibig_lib_wifi_ic_signal_3};

    /**
     * The list starts empty, so getCount returns 0 until refresh supplies data.
     */
    public MatchWifiAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // A null list passed to refresh yields zero rows, so getView is not asked for items.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows keep their ViewHolder in the tag, so the findViewById lookups run once per
        // inflated row.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.ibig_lib_wifi_list_adapter_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches hide the connected icon first because a recycled row may still show it
        // from another network; record 1 marks the network as saved.
        if (mData.get(position).getRecord() == 1) {
            holder.iv_connected.setVisibility(View.INVISIBLE);
            holder.wifi_switch_listadapter_summary.setText("已保存");
            holder.wifi_switch_listadapter_summary.setVisibility(View.VISIBLE);
        } else {
            holder.iv_connected.setVisibility(View.INVISIBLE);
            holder.wifi_switch_listadapter_summary.setVisibility(View.GONE);
        }

        holder.wifi_switch_listadapter_name.setText(mData.get(position).getSsid());

        //如果当前连接的wifi状态是连接上的，则显示已连接，并显示
        if (mCurrentWifiBean != null && mCurrentWifiBean.getData().getStatus() == 1
                && mData.get(position).getSsid().equals(mCurrentWifiBean.getData().getWan_ssid())) {
            // This overrides the saved label only when the reported status is 1 and the SSID
            // matches the connected WAN SSID exactly.
            holder.iv_connected.setVisibility(View.VISIBLE);
            holder.wifi_switch_listadapter_summary.setText(mContext.getResources().getString(R.string.already_connect));
            holder.wifi_switch_listadapter_summary.setVisibility(View.VISIBLE);
        }

        // Only the exact value "NONE" gets the open icons; every other encryption string gets the
        // lock icons.
        if (mData.get(position).getEncrypt().equals("NONE")) {
            wifi_signal = ic_wifi_signal;
        } else {
            wifi_signal = ic_wifi_lock_signal;
        }

        int rssi = mData.get(position).getRssi();
        // Buckets RSSI into levels 0 to 3. For example, -70 dBm gives (−70+100)·3/45 = 2, and -50
        // dBm gives 3.
        int lever = WifiManager.calculateSignalLevel(rssi, 4);
        // Keeps the index inside the four-entry icon arrays.
        if (lever >= 4) {
            lever = 3;
        }
        holder.wifi_switch_listadapter_info.setImageResource(wifi_signal[lever]);//4种状态
        return convertView;
    }

    static class ViewHolder {

        TextView wifi_switch_listadapter_name;
        TextView wifi_switch_listadapter_summary;
        ImageView wifi_switch_listadapter_info, iv_connected;

        public ViewHolder(View itemView) {
            wifi_switch_listadapter_name = (TextView) itemView.findViewById(R.id.wifi_switch_listadapter_name);
            wifi_switch_listadapter_summary = (TextView) itemView.findViewById(R.id.wifi_switch_listadapter_summary);
            wifi_switch_listadapter_info = (ImageView) itemView.findViewById(R.id.wifi_switch_listadapter_info);
            iv_connected = (ImageView) itemView.findViewById(R.id.iv_connected);
        }
    }

    /**
     * 刷新数据
     *
     * @param data
     */
    public void refresh(List<WifiListBean.DataBean.ListBean> data, CurrentWifiBean currentWifiBean) {
        // The adapter keeps the caller's list reference, so later changes to that list show after
        // the next notifyDataSetChanged.
        mData = data;
        mCurrentWifiBean = currentWifiBean;
        notifyDataSetChanged();
    }

}
