/*
 * A RecyclerView adapter over a list of lessons. setData replaces the list and redraws every row.
 * Each row shows the lesson's title, description and cover image, and the cover is loaded through
 * GlideUtils. A row's holder resolves its current position on click and starts LearnVideoActivity
 * for that lesson.
 */
package com.quarolor.quarolor.xuetang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.xuetang.activity.LearnVideoActivity;
import com.quarolor.quarolor.xuetang.bean.LearnInfoBean;
import com.quarolor.utils.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The learning-centre lessons; a tap opens the lesson's videos.
 */
public class LearnInfoAdapter extends RecyclerView.Adapter<LearnInfoAdapter.LearnInfoHolder> {
    private Context context;
    /**
     * The list starts empty so that getItemCount returns 0 before the first setData call.
     */
    private List<LearnInfoBean.DataBean> data = new ArrayList<>();

    public LearnInfoAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<LearnInfoBean.DataBean> data) {
        // The given list is kept as is, not copied, and null becomes an empty list.
        this.data = data != null ? data : new ArrayList<LearnInfoBean.DataBean>();
        // A full refresh, because no diff with the old list is computed.
        notifyDataSetChanged();
    }

    @Override
    public LearnInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is passed
        // only so the row's layout parameters are applied.
        return new LearnInfoHolder(LayoutInflater.from(context).inflate(R.layout.item_learn_info, parent, false));
    }

    @Override
    public void onBindViewHolder(LearnInfoHolder holder, int position) {
        LearnInfoBean.DataBean bean = data.get(position);
        holder.titleTxt.setText(bean.getTitle());
        holder.descTxt.setText(bean.getDescription());
        GlideUtils.loadSmallImage(context, holder.coverImg, bean.getCover());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * This holder is a non-static inner class, so it reads the adapter's context and current data
     * directly.
     */
    class LearnInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView coverImg;
        private TextView titleTxt;
        private TextView descTxt;

        LearnInfoHolder(View itemView) {
            super(itemView);
            coverImg = (ImageView) itemView.findViewById(R.id.learnCoverImg);
            titleTxt = (TextView) itemView.findViewById(R.id.learnTitleTxt);
            descTxt = (TextView) itemView.findViewById(R.id.learnDescTxt);
            // The listener is set once when the holder is created, not on every bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time because rows can move after binding. NO_POSITION
            // means the row is being removed or the list is not laid out yet.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                context.startActivity(LearnVideoActivity.newInstance(context, data.get(position)));
            }
        }
    }
}
