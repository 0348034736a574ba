/*
 * Shows device entries in a RecyclerView, one row per entry, each row holding a name label and a
 * switch label. setDataChanged replaces the whole list and redraws every row; until a list is set,
 * getItemCount reports zero rows. Binding stores the row's position in its holder. The two click
 * handlers, attached once when a holder is created, use that stored position to fetch the entry
 * and pass it to the registered listener: the name label goes to lookDetail and the switch label
 * to onDeviceItem.
 */
package com.quarolor.quarolor.aboutme.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.utils.bean.IBigDeviceDetail;

import java.util.List;

public class UDiskEntryAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<IBigDeviceDetail> mList;

    private OnDeviceItemClickListener onDeviceItemClickListener;

    /**
     * Holds only the most recently bound holder; it is used as a scratch variable during binding.
     */
    private UdiskEntryViewHolder udiskEntryViewHolder;

    public UDiskEntryAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference, so changes made to it later appear only after another notify
     * call.
     */
    public void setDataChanged(List<IBigDeviceDetail> list) {
        mList = list;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UdiskEntryViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.adapter_udisk_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        udiskEntryViewHolder = (UdiskEntryViewHolder) holder;
        // The click listeners outlive any single binding, so they read this stored position when
        // clicked; without it a recycled row would report the entry it was first bound to.
        udiskEntryViewHolder.position = position;
        if (!TextUtils.isEmpty(mList.get(position).getDeviceSsid())) {
            udiskEntryViewHolder.deviceNameTxt.setText(mList.get(position).getDeviceSsid());
        } else {
            // no SSID: show the last 6 characters of the serial
            try {
                String serial = mList.get(position).getSerial();
                // Example: serial "AB12CD34EF56" (length 12) gives substring(6, 12) = "34EF56"; a
                // null serial or one shorter than six characters throws and is caught below.
                udiskEntryViewHolder.deviceNameTxt.setText(serial.substring(serial.length() - 6, serial.length()));
            } catch (Exception e) {
                // The label is cleared so a recycled row does not keep the previous entry's name.
                udiskEntryViewHolder.deviceNameTxt.setText("");
            }
        }
    }

    public void setOnDeviceItemClickListener(OnDeviceItemClickListener listener) {
        onDeviceItemClickListener = listener;
    }

    public class UdiskEntryViewHolder extends RecyclerView.ViewHolder {
        private TextView deviceNameTxt;
        //切换设备
        private TextView switchDeviceTxt;
        private int position;

        public UdiskEntryViewHolder(View itemView) {
            super(itemView);
            deviceNameTxt = (TextView) itemView.findViewById(R.id.deviceNameTxt);
            deviceNameTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeviceItemClickListener != null) {
                        // The entry is read from the current list at click time, not captured at
                        // bind time.
                        onDeviceItemClickListener.lookDetail(mList.get(position));
                    }
                }
            });

            switchDeviceTxt = (TextView) itemView.findViewById(R.id.switchDeviceTxt);
            switchDeviceTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeviceItemClickListener != null) {
                        onDeviceItemClickListener.onDeviceItem(mList.get(position));
                    }
                }
            });

        }

    }

    /**
     * Receives the entry for the clicked row: lookDetail for the name label, onDeviceItem for the
     * switch label.
     */
    public interface OnDeviceItemClickListener {
        void lookDetail(IBigDeviceDetail deviceDetail);

        void onDeviceItem(IBigDeviceDetail deviceDetail);
    }
}
