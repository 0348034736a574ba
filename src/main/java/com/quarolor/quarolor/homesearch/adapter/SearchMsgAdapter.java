/*
 * Binds a list of SeachResultInfo to RecyclerView rows and supplies sticky section headers through
 * StickyRecyclerHeadersAdapter, grouping rows by disk name. A header's id is the hash code of its
 * item's disk name. The header shows that item's ssid and an arrow chosen by the CLOSED or OPENED
 * value stored in the public map, keyed by the id as a string. Each row shows the item's name,
 * size and mtime, using "--" for missing values, and an icon picked by a one-letter type code. "P"
 * items load a thumbnail over HTTP with Glide. A row click hands the item at the holder's last
 * bound position to OnSearchResultClickListener.
 */
package com.quarolor.quarolor.homesearch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.homesearch.bean.SeachResultInfo;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The interface is implemented as a raw type, so header holders arrive as RecyclerView.ViewHolder
 * and must be cast to HeaderViewHolder inside onBindHeaderViewHolder.
 */
public class SearchMsgAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter{
    private static final String TAG = SearchMsgAdapter.class.getSimpleName();
    private List<SeachResultInfo> mList;
    private Context context;
    /**
     * Holds whichever holder was bound last; onBindViewHolder overwrites it on every call, so it
     * is only scratch space for that call.
     */
    private SearchResultViewHolder searchResultViewHolder;
    /**
     * The default of 40 is replaced in the constructor by 20 dp converted to pixels. For example,
     * density 2.0 gives 40 and density 1.5 gives 30; the int cast truncates any fraction.
     */
    private int numWidth = 40;
    private HeaderViewHolder headerViewHolder;
    /**
     * Set to the layout params of the row bound last; it is reassigned on each bind.
     */
    RecyclerView.LayoutParams param;
    private OnSearchResultClickListener onSearchResultClickListener;
    /**
     * CLOSED and OPENED are the only values getHeaderStatus compares against. CLOSED is also its
     * answer when the map has no entry.
     */
    public static final int CLOSED = 0;
    public static final int OPENED = 1;
    // header id -> CLOSED / OPENED
    public Map<String,Integer> map=new HashMap<>();
    /**
     * Starts with an empty list so getItemCount and the header methods work before any data is
     * set.
     */
    public SearchMsgAdapter(Context context){
        this.context = context;
        mList = new ArrayList<>();
        numWidth = (int) (20 * context.getResources().getDisplayMetrics().density);
    }
    /**
     * Keeps the caller's list by reference rather than copying it, then asks the RecyclerView to
     * rebind everything.
     */
    public void setDataChanged(List<SeachResultInfo> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int position) {
        // Every item with the same disk name shares one header, so the list should be ordered by
        // disk name for each section to form one run. Each item needs a non-null disk name here.
        return getDiskName(position).hashCode();
    }
    /**
     * Logs the item at this position and returns its disk name, which is the value that
     * getHeaderId hashes.
     */
    public String getDiskName(int position){

        LogUtils.i(TAG,"get item :"+position +"    disk name  :"+mList.get(position).getDiskName() + "   hash code :"+mList.get(position).hashCode() + " show anem :"+mList.get(position).getName());
        return  mList.get(position).getDiskName();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_search_header,parent,false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header holder was made by onCreateHeaderViewHolder, so this cast holds.
        headerViewHolder= (HeaderViewHolder) holder;

        // The header label comes from the item's ssid, even though grouping uses its disk name.
        headerViewHolder.fileTypeTxt.setText(mList.get(position).getSsid());
        // The map key is the header id as a decimal string. For example, id -12345 is looked up as
        // "-12345". A missing key counts as CLOSED, so new headers show the down arrow. Any value
        // other than the two constants leaves the previous icon in place.
        if (getHeaderStatus(String.valueOf(getHeaderId(position)))==CLOSED) {
            headerViewHolder.arrowImg.setImageResource(R.mipmap.search_down_icon);
        }else if (OPENED==getHeaderStatus(String.valueOf(getHeaderId(position)))){
            headerViewHolder.arrowImg.setImageResource(R.mipmap.search_up_icon);
        }

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogUtils.i(TAG,mList.get(position).getDiskName() + "size :" + mList.get(position).getSize() +"time :"+mList.get(position).getMtime() );
        searchResultViewHolder = (SearchResultViewHolder) holder;
        // Records the position so the click listener created in the holder's constructor reports
        // the item currently shown, not the one from when the holder was created.
        searchResultViewHolder.position = position;
        searchResultViewHolder.tv_file_name.setText(mList.get(position).getName());
        // An empty size or the literal text "null", in any case, shows "--". Any other value must
        // parse as a long before Utils.getLegibilityFileSize formats it.
        if(!TextUtils.isEmpty(mList.get(position).getSize())){
            if(!"null".equalsIgnoreCase(mList.get(position).getSize())){
                searchResultViewHolder.tv_file_size.setText(Utils.getLegibilityFileSize(Long.valueOf(mList.get(position).getSize())));
            }else{
                searchResultViewHolder.tv_file_size.setText("--");
            }
        }else{
            searchResultViewHolder.tv_file_size.setText("--");
        }

        // The same rules as for size apply, except that "0" also shows "--". Only a non-zero
        // numeric mtime reaches Utils.timeFormat.
        if(!TextUtils.isEmpty(mList.get(position).getMtime())){
            if(!"null".equalsIgnoreCase(mList.get(position).getMtime())){
                if("0".equalsIgnoreCase(mList.get(position).getMtime())){
                    searchResultViewHolder.tv_file_date.setText("--");
                }else{
                    searchResultViewHolder.tv_file_date.setText(Utils.timeFormat(Long.valueOf(mList.get(position).getMtime())));
                }
            }else{
                searchResultViewHolder.tv_file_date.setText("--");
            }
        }else{
            searchResultViewHolder.tv_file_date.setText("--");
        }

        param= (RecyclerView.LayoutParams) searchResultViewHolder.rootView.getLayoutParams();
        // Cancels any Glide load still pending on this recycled ImageView, so a thumbnail
        // requested for an earlier item cannot land on this row.
        Glide.clear(searchResultViewHolder.iv_icon);
        // Type codes are matched without regard to case. P gets a network thumbnail, while V, A
        // and T get fixed icons. Any other code, including null, falls through to the unknown-file
        // icon.
        if("P".equalsIgnoreCase(mList.get(position).getType())){
            String url="";
            String ip="";
            // The host comes from Utils.getCurrentUrl when it is non-empty. The branch for
            // mCurrentConnectDevice leaves ip unchanged.
            if(!TextUtils.isEmpty(Utils.getCurrentUrl())){
                ip = Utils.getCurrentUrl();
            } else if(null != GlobalApplication.mCurrentConnectDevice){

            }
            url = "http://" + ip  + "/" +
                    FileInfoUtils.encodeUri(mList.get(position).getPath() + "/" + mList.get(position).getName());
            // DiskCacheStrategy.SOURCE caches the downloaded original, centerCrop fills the square
            // icon, and the image drawable is shown if the load fails.
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .error(context.getResources().getDrawable(R.drawable.bt_download_manager_image))
                    .into(searchResultViewHolder.iv_icon);
        }else if ("V".equalsIgnoreCase(mList.get(position).getType())) {
            searchResultViewHolder.iv_icon.setImageResource(R.drawable.bt_download_manager_video);
        }else if("A".equalsIgnoreCase(mList.get(position).getType())){
            searchResultViewHolder.iv_icon.setImageResource(R.drawable.bt_download_manager_music);
        }else if("T".equalsIgnoreCase(mList.get(position).getType())){
            searchResultViewHolder.iv_icon.setImageResource(R.mipmap.document_icon);
        }else {
            searchResultViewHolder.iv_icon.setImageResource(R.mipmap.un_know_file);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every position gets a row holder. Header views come
        // separately from onCreateHeaderViewHolder.
        return new SearchResultViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_search_msg,parent,false));
    }

    @Override
    public int getItemCount() {
        // A null list, which setDataChanged can install, is treated as empty.
        return mList != null ? mList.size() : 0;
    }

    public class SearchResultViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout rootView;
        private ImageView iv_icon;
        private LinearLayout img_arrow;
        private TextView seriealTxtlName;
        private TextView tv_file_name;
        private TextView tv_file_date;
        private TextView tv_file_size;
        /**
         * Updated on every bind and read when the row is clicked.
         */
        private int position;


        public SearchResultViewHolder(final View itemView) {
            super(itemView);
            rootView = (LinearLayout) itemView.findViewById(R.id.rootView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            img_arrow = (LinearLayout) itemView.findViewById(R.id.img_arrow);
            tv_file_name = (TextView) itemView.findViewById(R.id.tv_file_name);
            tv_file_date = (TextView) itemView.findViewById(R.id.tv_file_date);
            tv_file_size = (TextView) itemView.findViewById(R.id.tv_file_size);
            seriealTxtlName = (TextView) itemView.findViewById(R.id.seriealTxtlName);

            // Registered once per holder. It reads position and mList only when the click happens,
            // so after recycling it reports the item now bound to this row.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored until a listener is set.
                    if(onSearchResultClickListener!=null){
                        onSearchResultClickListener.onSearchResult(mList.get(position));
                    }
                }
            });
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder{
        private TextView fileTypeTxt;
        private LinearLayout chooseLinear;
        private ImageView arrowImg;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            fileTypeTxt=(TextView) itemView.findViewById(R.id.fileTypeTxt);
            chooseLinear=(LinearLayout) itemView.findViewById(R.id.chooseLinear);
            // The arrow is found under R.id.arrowImg11, the id the header layout uses.
            arrowImg= (ImageView) itemView.findViewById(R.id.arrowImg11);

        }
    }
    /**
     * Passing null turns click reporting off, because the row click checks for null.
     */
    public void setOnSearchResultClickListener(OnSearchResultClickListener onSearchResultClickListener){
        this.onSearchResultClickListener=onSearchResultClickListener;
    }
    public interface OnSearchResultClickListener{
        void onSearchResult(SeachResultInfo seachResultInfo);
    }
    /**
     * Scans every map entry, comparing each key as a string with headId, and returns the value of
     * the match. It returns CLOSED when the map is null, empty or has no matching key. For
     * example, with {"-12345": 1} and headId "-12345" it returns OPENED.
     */
    public int getHeaderStatus(String headId){
        int headStatus=CLOSED;
        if(map==null||map.isEmpty()){
            return CLOSED;
        }
        for (Iterator<Map.Entry<String, Integer>> it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, Integer> entry = it.next();
            if(String.valueOf(entry.getKey()).equals(headId)){
                    headStatus=entry.getValue();
            }
        }
        return headStatus;
    }
}
