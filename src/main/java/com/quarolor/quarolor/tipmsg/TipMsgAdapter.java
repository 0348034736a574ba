/*
 * Renders notification items as rows, each showing a title and an unread marker, and reports the
 * id of a tapped row to a registered listener. The list comes in through setData, which redraws
 * every row. Each view holder remembers the position it was last bound to, so its click handler
 * can look up the matching item in the current list.
 */
package com.quarolor.quarolor.tipmsg;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.utils.utils.LogUtils;

import java.util.List;

/**
 * Description  消息
 */

public class TipMsgAdapter extends RecyclerView.Adapter{
    private Context mContext;
    private List<TipMsgDetail> mList;

    /**
     * Optional; while it is null, row taps are ignored.
     */
    public OnTipMsgClickListener onTipMsgClickListener;


    public void setOnTipMsgClickListener(OnTipMsgClickListener onTipMsgClickListener) {
        this.onTipMsgClickListener = onTipMsgClickListener;
    }
    public TipMsgAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list itself and redraws every row; a null list shows no rows because
     * getItemCount then returns zero.
     */
    public void setData(List<TipMsgDetail> list){
        mList = list;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TipMsgDetailViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_tip_msg,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TipMsgDetailViewHolder tipMsgDetailViewHolder = (TipMsgDetailViewHolder)holder;
        // Saved for the holder's click handler, which reads the item at this position when the row
        // is tapped.
        tipMsgDetailViewHolder.position = position;
        tipMsgDetailViewHolder.tipMsgTitleTxt.setText(mList.get(position).getTitle());

        LogUtils.i("msg","title :" + mList.get(position).getTitle() + "  is read :" + mList.get(position).getIsRead());
        // Only the value 1 counts as read; any other value, not just 0, shows the marker.
        if (mList.get(position).getIsRead() == 1){
            //1 已读
            tipMsgDetailViewHolder.isShowTipIcon.setVisibility(View.GONE);
        }else {
            //0 未读
            tipMsgDetailViewHolder.isShowTipIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() :0;
    }

    public class TipMsgDetailViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout toDetailView;

        private TextView tipMsgTitleTxt;

        private ImageView isShowTipIcon;

        private int position;
        public TipMsgDetailViewHolder(View itemView) {
            super(itemView);
            toDetailView = (RelativeLayout)itemView.findViewById(R.id.toDetailView);

            tipMsgTitleTxt = (TextView)itemView.findViewById(R.id.tipMsgTitleTxt);

            isShowTipIcon = (ImageView)itemView.findViewById(R.id.isShowTipIcon);

            // Registered once, when the holder is created; the item it reports comes from the
            // position stored by the most recent bind.
            toDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTipMsgClickListener != null){
                        onTipMsgClickListener.onItemTipMsg(mList.get(position).getId());
                    }
                }
            });

        }
    }


    /**
     * Receives the id of the tapped item, not its position.
     */
    public interface OnTipMsgClickListener{
        void onItemTipMsg(int id);
    }
}
