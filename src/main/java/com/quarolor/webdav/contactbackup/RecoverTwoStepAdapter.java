/*
 * Shows file names in a RecyclerView and forwards row taps to OnTwoStepRecoverInterface.
 * setDataChanged swaps in the list and refreshes the view. Each holder keeps the position it was
 * last bound to, and its clickable views pass that position to recover or delete. Tapping the
 * whole row does the same as tapping the recover text.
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

public class RecoverTwoStepAdapter extends RecyclerView.Adapter {


    private Context mContext;
    /**
     * Null until setDataChanged is called; getItemCount then reports zero rows.
     */
    private List<FileInfo> mList;
    /**
     * Holds only the holder that was bound most recently.
     */
    private OnStepBackUp onStepBackUp;
    private OnTwoStepRecoverInterface onTwoStepRecoverInterface;


    public RecoverTwoStepAdapter(Context context) {
        this.mContext = context;
    }

    public void setDataChanged(List<FileInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows use one layout and one view type.
        return new OnStepBackUp(LayoutInflater.from(mContext).inflate(R.layout.adapter_recover_two, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onStepBackUp = (OnStepBackUp) holder;
        onStepBackUp.tv_file_name.setText(mList.get(position).getName());
        // The listeners read this field at click time. A recycled holder therefore reports the
        // position it was last bound to.
        onStepBackUp.position = position;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    /**
     * Positions are indexes into the list passed to setDataChanged.
     */
    public interface OnTwoStepRecoverInterface {

        void delete(int position);

        void recover(int position);

    }

    public void setOnTwoStepRecoverInterface(OnTwoStepRecoverInterface onTwoStepRecoverInterface) {
        this.onTwoStepRecoverInterface = onTwoStepRecoverInterface;
    }

    /**
     * Listeners are set once at construction and read the holder's current position when clicked.
     */
    public class OnStepBackUp extends RecyclerView.ViewHolder {

        private RelativeLayout topRelative;
        private TextView tv_file_name;
        private TextView recoverText;
        private TextView deleteText;

        private int position;

        public OnStepBackUp(View itemView) {
            super(itemView);
            topRelative = (RelativeLayout) itemView.findViewById(R.id.topRelative);
            tv_file_name = (TextView) itemView.findViewById(R.id.tv_file_name);
            recoverText = (TextView) itemView.findViewById(R.id.recoverText);
            deleteText = (TextView) itemView.findViewById(R.id.deleteText);
            recoverText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click before a listener is registered does nothing.
                    if (onTwoStepRecoverInterface != null) {
                        onTwoStepRecoverInterface.recover(position);
                    }

                }
            });
            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTwoStepRecoverInterface != null) {
                        onTwoStepRecoverInterface.delete(position);
                    }
                }
            });
            // A tap on the whole row restores, the same as the recover text.
            topRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTwoStepRecoverInterface != null) {
                        onTwoStepRecoverInterface.recover(position);
                    }
                }
            });

        }
    }
}
