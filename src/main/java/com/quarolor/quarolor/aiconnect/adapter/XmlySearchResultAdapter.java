/*
 * Lists tracks from a SearchTrackList, one row each with the title, a fixed source label, the
 * formatted duration and a small cover image. setDataChanged swaps in a new result set and
 * redraws. The count is zero while no result or no track list is present. Taps on a row or on its
 * download area go to the registered listener together with the track and its index.
 */
package com.quarolor.quarolor.aiconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quarolor.quarolor.R;
import com.quarolor.utils.utils.TimeUtils;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

public class XmlySearchResultAdapter extends BaseAdapter {
    private Context context;
    private SearchTrackList mSearchTraceList;
    private OnSearchResultOnClickListenr onSearchResultOnClickListenr;
    public XmlySearchResultAdapter(Context context) {
        this.context = context;
    }


    public void setDataChanged(SearchTrackList searchTraceList){
        this.mSearchTraceList = searchTraceList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero rows while either the result object or its track list is null, so getView is only
        // called once tracks exist.
        return (mSearchTraceList != null && mSearchTraceList.getTracks()!=null)?mSearchTraceList.getTracks().size():0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        SearchResultViewHolder holder;
        // Only fresh rows are inflated and have their views looked up. Recycled rows take the
        // holder from their tag.
        if(view == null){
            holder = new SearchResultViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.activity_xmly_search_result, viewGroup,false);
            holder.iv_icon = (ImageView)view.findViewById(R.id.iv_icon);
            holder.downloadImg = (LinearLayout) view.findViewById(R.id.downloadImg);
            holder.downloadImg = (LinearLayout)view.findViewById(R.id.downloadImg);
            holder.tv_file_name = (TextView)view.findViewById(R.id.tv_file_name);
            holder.tv_file_from = (TextView)view.findViewById(R.id.tv_file_from);
            holder.tv_file_size = (TextView)view.findViewById(R.id.tv_file_size);
            holder.topRelative = (RelativeLayout)view.findViewById(R.id.topRelative);
            view.setTag(holder);
        }else{
            holder = (SearchResultViewHolder)view.getTag();
        }

        // Listeners are set on every bind because they capture this call's position. Replacing
        // them on a recycled row keeps taps tied to the track now shown. The track is fetched at
        // click time from whatever list is current.
        holder.topRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onSearchResultOnClickListenr!=null){
                    onSearchResultOnClickListenr.onSearchResultClick(mSearchTraceList.getTracks().get(position),position);
                }
            }
        });

        Track track = mSearchTraceList.getTracks().get(position);
        holder.tv_file_name.setText(track.getTrackTitle());
        holder.tv_file_from.setText("来自:喜马拉雅");
        // The duration is multiplied by 1000 (seconds to milliseconds) before formatting.
        holder.tv_file_size.setText(TimeUtils.formatTime(track.getDuration()*1000));
        // Loads the small cover into the icon, caching the downloaded source data on disk. If the
        // load fails, the generic image drawable is shown instead.
        Glide.with(context).load(track.getCoverUrlSmall()).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(context.getResources().getDrawable(R.drawable.bt_download_manager_image)).into(holder.iv_icon);
        holder.downloadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onSearchResultOnClickListenr!=null){
                    // The download area reports separately from the row tap, so the listener can
                    // start a download without opening the track.
                    onSearchResultOnClickListenr.downloadTrack(mSearchTraceList.getTracks().get(position),position);
                }
            }
        });

        return view;
    }

    public class SearchResultViewHolder{
        private ImageView iv_icon;
        private LinearLayout downloadImg;
        private TextView tv_file_name;
        private TextView tv_file_from;
        private TextView tv_file_size;
        private int position;
        private RelativeLayout topRelative;

    }
    public void setOnSearchResultOnClickListenr(OnSearchResultOnClickListenr onSearchResultOnClickListenr) {
        this.onSearchResultOnClickListenr = onSearchResultOnClickListenr;
    }

    /**
     * Both callbacks receive the track object and its index in the current results.
     */
    public interface OnSearchResultOnClickListenr{
        void downloadTrack(Track track, int position);
        void onSearchResultClick(Track track,int position);
    }
}
