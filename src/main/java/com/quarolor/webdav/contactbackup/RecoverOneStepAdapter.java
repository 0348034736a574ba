/*
 * Shows one row per file name in the list given to setDataChanged, and reports taps by row
 * position to the registered OnOneStepRecoverInterface.
 */
package com.quarolor.webdav.contactbackup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarolor.webdav.R;
import com.quarolor.webdav.library.FileInfo;

import java.util.List;

public class RecoverOneStepAdapter extends RecyclerView.Adapter {

    private Context mContext;

    private List<FileInfo> mList;

    private OnStepBackUp onStepBackUp;

    public RecoverOneStepAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, and redraws every row; a null
     * list gives zero rows.
     */
    public void setDataChanged(List<FileInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnStepBackUp(LayoutInflater.from(mContext).inflate(R.layout.adapter_recover_one_step, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder stores the bound position because its click listener is set once in the
        // constructor, and recycled holders are rebound to other rows.
        onStepBackUp = (OnStepBackUp) holder;
        onStepBackUp.tv_file_name.setText(mList.get(position).getName());
        onStepBackUp.position = position;

    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    private OnOneStepRecoverInterface onOneStepRecoverInterface;

    public void setOnOneStepRecoverInterface(OnOneStepRecoverInterface onOneStepRecoverInterface) {
        this.onOneStepRecoverInterface = onOneStepRecoverInterface;
    }

    public interface OnOneStepRecoverInterface {
        void lookDetail(int position);
    }

    /**
     * A non-static inner class, so its click listener can reach the adapter's current listener
     * field.
     */
    public class OnStepBackUp extends RecyclerView.ViewHolder {


        private RelativeLayout topRelative;
        private TextView tv_file_name;

        private int position;

        public OnStepBackUp(View itemView) {
            super(itemView);
            topRelative = (RelativeLayout) itemView.findViewById(R.id.topRelative);
            tv_file_name = (TextView) itemView.findViewById(R.id.tv_file_name);

            topRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before a listener is registered are ignored.
                    if (onOneStepRecoverInterface != null) {
                        onOneStepRecoverInterface.lookDetail(position);
                    }
                }
            });
        }
    }


}
