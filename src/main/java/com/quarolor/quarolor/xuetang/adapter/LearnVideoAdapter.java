/*
 * A RecyclerView adapter over the videos of one lesson. setData takes the whole lesson and keeps
 * only its video list. Each row shows the video's title and cover, and a tap opens
 * LearnClassroomActivity with that video's address and title.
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
import com.quarolor.quarolor.xuetang.activity.LearnClassroomActivity;
import com.quarolor.quarolor.xuetang.bean.LearnInfoBean;
import com.quarolor.utils.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The teaching videos of one lesson; a tap opens the video's page.
 */
public class LearnVideoAdapter extends RecyclerView.Adapter<LearnVideoAdapter.LearnVideoHolder> {
    private Context context;
    /**
     * The list starts empty, so the adapter shows nothing until setData is called.
     */
    private List<LearnInfoBean.VideoBean> videos = new ArrayList<>();

    public LearnVideoAdapter(Context context) {
        this.context = context;
    }

    public void setData(LearnInfoBean.DataBean data) {
        // Both a null lesson and a lesson with a null video list become an empty list. Otherwise
        // the lesson's own list is kept without copying.
        videos = data != null && data.getVideos() != null ? data.getVideos() : new ArrayList<LearnInfoBean.VideoBean>();
        notifyDataSetChanged();
    }

    @Override
    public LearnVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout parameters, but not attached,
        // because the RecyclerView attaches it.
        return new LearnVideoHolder(LayoutInflater.from(context).inflate(R.layout.item_learn_video, parent, false));
    }

    @Override
    public void onBindViewHolder(LearnVideoHolder holder, int position) {
        LearnInfoBean.VideoBean video = videos.get(position);
        holder.titleTxt.setText(video.getTitle());
        GlideUtils.loadSmallImage(context, holder.coverImg, video.getCover());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * An inner class, so a click can read the adapter's current videos list.
     */
    class LearnVideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView coverImg;
        private TextView titleTxt;

        LearnVideoHolder(View itemView) {
            super(itemView);
            coverImg = (ImageView) itemView.findViewById(R.id.learnVideoCoverImg);
            titleTxt = (TextView) itemView.findViewById(R.id.learnVideoTitleTxt);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is taken when the tap happens. Clicks on a row whose position is
            // NO_POSITION are ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                LearnInfoBean.VideoBean video = videos.get(position);
                // An empty or null video address is passed on as is, and LearnClassroomActivity
                // then shows a toast instead of loading.
                context.startActivity(LearnClassroomActivity.newInstance(context, video.getUrl(), video.getTitle()));
            }
        }
    }
}
