/*
 * Shows collected images in a RecyclerView as equal square tiles, each loaded by Glide from the
 * connected device's HTTP address joined with the item's path. The tile size is fixed in the
 * constructor from the screen width, and setDataChanged swaps in a new list and redraws. A tap on
 * a tile reports its holder's last bound position to an OnCollectItemClickListener.
 */
package com.quarolor.quarolor.filetypemanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quarolor.quarolor.R;
import com.quarolor.utils.bean.CollectDetail;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.utils.Utils;

import java.util.List;

public class MyCollectAdapter extends RecyclerView.Adapter {
    private final static String TAG = MyCollectAdapter.class.getSimpleName();
    private List<CollectDetail> list;
    private Context context;
    private float density;
    /**
     * The constructor replaces this starting value with the computed tile size.
     */
    private int numWidth = 68;//图片宽度
    private float width;
    /**
     * Holds only the most recently bound holder, since each bind overwrites it.
     */
    private CollectViewHolder collectViewHolder;
    private OnCollectItemClickListener listener;


    public MyCollectAdapter(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
        this.width = context.getResources().getDisplayMetrics().widthPixels;
        // Fits four tiles per row with 25dp left over for gaps. A screen 1080 px wide at density 3
        // gives (1080 - 75) / 4 = 251.25, truncated to 251 px.
        this.numWidth = (int) ((width - 25 * density) / 4);
        this.context = context;
    }

    /**
     * The list is kept by reference. Passing null shows no tiles.
     */
    public void setDataChanged(List<CollectDetail> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollectViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_my_collect, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogUtils.i(TAG, "on bind view holder ");

        collectViewHolder = (CollectViewHolder) holder;
        // Stored on the holder so that its click listener, created only once, reports the row the
        // holder now shows.
        collectViewHolder.position = position;

        // The cast assumes the image's parent in adapter_my_collect is a FrameLayout. Setting both
        // width and height to numWidth makes the tile square.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) collectViewHolder.imageView.getLayoutParams();

        if (layoutParams != null) {
            layoutParams.width = numWidth;
            layoutParams.height = numWidth;
        }
        collectViewHolder.imageView.setLayoutParams(layoutParams);

        String currentIp = Utils.getCurrentUrl();
        String path = list.get(position).getPath();
        // A path without a leading slash gets one so host and path join correctly; for example
        // "a/b.jpg" becomes "/a/b.jpg".
        if(!path.startsWith("/")){
            path = "/"+path;
        }
        String url = "http://" + currentIp + FileInfoUtils.encodeUri(path);
        LogUtils.i(TAG, "url :"+url);
        // Glide stores only the downloaded source on disk and requests a numWidth square,
        // center-cropped to fill the tile.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(context.getResources().getDrawable(R.mipmap.collect_no_data))
                .centerCrop()
                .crossFade()
                .placeholder(R.drawable.filemanager_photo_fail)
                .override(numWidth, numWidth).into(collectViewHolder.imageView);

        collectViewHolder.position = position;

    }

    @Override
    public int getItemCount() {
        // Shows zero rows until setDataChanged supplies a list.
        return list != null ? list.size() : 0;
    }

    public class CollectViewHolder extends RecyclerView.ViewHolder {
        private  int position;
        private ImageView imageView;

        public CollectViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.collectImg);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onCollectItem(position);
                    }

                }
            });

        }
    }

    public void setOnCollectItemClickListener(OnCollectItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the adapter position of the tapped tile.
     */
    public interface OnCollectItemClickListener {
        void onCollectItem(int position);
    }
}
