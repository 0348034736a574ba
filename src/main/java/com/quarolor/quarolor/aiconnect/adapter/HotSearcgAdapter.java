/*
 * Shows a list of hot search words as single-line text rows, one HotWord per row. Data arrives
 * later through setDataChanged, so the adapter is empty until then. Each holder stores its bound
 * position, and a tap on the word text reports that position through OnHotSearchItemClickListener.
 */
package com.quarolor.quarolor.aiconnect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.ximalaya.ting.android.opensdk.model.word.HotWord;

import java.util.List;

public class HotSearcgAdapter extends RecyclerView.Adapter {
    private Context context;
    private HotWordRecycleView hotWordViewHolder;
    private OnHotSearchItemClickListener onHotSearchItemClickListener;
    private List<HotWord> mList;

    public HotSearcgAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference and redraws every row. Passing null simply empties the list.
     */
    public void setDataChanged(List<HotWord> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotWordRecycleView(LayoutInflater.from(context).inflate(R.layout.adapter_hot_search, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        hotWordViewHolder = (HotWordRecycleView) holder;
        // Rewritten on each bind so the listener, created once per holder, reports the row
        // currently shown.
        hotWordViewHolder.position = position;
        hotWordViewHolder.hotWordTxt.setText(mList.get(position).getSearchword());
    }

    @Override
    public int getItemCount() {
        // Zero until data is set, which keeps onBindViewHolder from touching a null list.
        return mList != null ? mList.size() : 0;
    }

    private class HotWordRecycleView extends RecyclerView.ViewHolder {
        private TextView hotWordTxt;
        private int position;

        public HotWordRecycleView(View itemView) {
            super(itemView);
            hotWordTxt = (TextView) itemView.findViewById(R.id.hotWordTxt);
            // Only the text view is clickable. The listener field is read at click time, so it may
            // be set after the holders exist.
            hotWordTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHotSearchItemClickListener != null) {
                        onHotSearchItemClickListener.onHotSearchItemClick(position);
                    }
                }
            });
        }
    }

    public interface OnHotSearchItemClickListener {
        void onHotSearchItemClick(int position);
    }

    public void setOnHotSearchItemClickListenr(OnHotSearchItemClickListener listenr) {
        this.onHotSearchItemClickListener = listenr;
    }
}
