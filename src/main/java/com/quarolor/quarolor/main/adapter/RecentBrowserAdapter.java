/*
 * Displays recent-file records in a RecyclerView, one row per record with an icon, a name, a
 * last-modified time and size text. setDataChanged fills the adapter's own list and refreshes the
 * view. Until it is first called, the list is null and no rows show. For each row,
 * onBindViewHolder picks an icon from the record's category number and falls back to matching the
 * end of the path. Picture files are loaded through Glide over HTTP from the host given by
 * Utils.getCurrentUrl. Taps and long presses on a row go, with the row's position, to an optional
 * listener.
 */
package com.quarolor.quarolor.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quarolor.quarolor.R;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.IBigFileCategoryType;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.recentrecord.RecentBean;
import com.quarolor.webdav.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecentBrowserAdapter extends RecyclerView.Adapter<RecentBrowserAdapter.DataViewHolder> {

    private Context context;
    /**
     * The adapter's own copy of the rows. It is null until setDataChanged is first called, and
     * getItemCount treats null as zero rows.
     */
    private List<RecentBean> list;
    /**
     * The last holder passed to onBindViewHolder; every bind overwrites it.
     */
    private DataViewHolder viewHolder;

    public RecentBrowserAdapter(Context context) {
        this.context = context;
    }

    /**
     * Reads the record's file type as a number and compares it with the ordinals of the picture,
     * book, music, video and application entries of IBigFileCategoryType. Any other number falls
     * through to the path-ending checks in showIconBySuffix.
     */
    private void showFileType(RecentBrowserAdapter.DataViewHolder viewHolder, int position) {
        if (Integer.valueOf(list.get(position).getFileType()) ==
                IBigFileCategoryType.E_PICTURE_CATEGORY.ordinal()) {
            String url;
            String ip = Utils.getCurrentUrl();
            // Adds a slash between host and path only when the path does not already start with
            // one, so the host and path are never run together.
            if (list.get(position).getPath().startsWith("/")) {
                url = "http://" + ip + FileInfoUtils.encodeUri(list.get(position).getPath());
            } else {
                url = "http://" + ip + "/" + FileInfoUtils.encodeUri(list.get(position).getPath());
            }
            // Glide fetches the picture, keeps the downloaded source data in its disk cache, and
            // shows the generic image drawable if the load fails.
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(context.getResources().getDrawable(R.drawable.bt_download_manager_image))
                    .into(viewHolder.iconImg);
        } else if (Integer.valueOf(list.get(position).getFileType()) ==
                IBigFileCategoryType.E_BOOK_CATEGORY.ordinal()) {
            viewHolder.iconImg.setImageResource(R.mipmap.document_icon);
        } else if (Integer.valueOf(list.get(position).getFileType()) ==
                IBigFileCategoryType.E_MUSIC_CATEGORY.ordinal()) {
            viewHolder.iconImg.setImageResource(R.drawable.bt_download_manager_music);
        } else if (Integer.valueOf(list.get(position).getFileType()) ==
                IBigFileCategoryType.E_VIDEO_CATEGORY.ordinal()) {
            viewHolder.iconImg.setImageResource(R.drawable.bt_download_manager_video);
        } else if (Integer.valueOf(list.get(position).getFileType()) ==
                IBigFileCategoryType.E_APPLICATION_CATEGORY.ordinal()) {
            viewHolder.iconImg.setImageResource(R.drawable.bt_download_manager_apk);
        } else {
            showIconBySuffix(viewHolder.iconImg, list.get(position));
        }
    }

    /**
     * Chooses an icon from the path ending alone. Branches are tried in order and the first match
     * wins. The checks are case-sensitive, so only the listed spellings match: "report.PDF"
     * matches none of them and gets the generic icon.
     */
    private void showIconBySuffix(ImageView iconImg, RecentBean fileBean) {
        if (fileBean.getPath().endsWith(".pdf")) {
            iconImg.setImageResource(R.mipmap.document_icon);
        } else if (fileBean.getPath().endsWith(".ppt") || fileBean.getPath().endsWith(".pptx")) {
            iconImg.setImageResource(R.mipmap.document_icon);
        } else if (fileBean.getPath().endsWith(".xls") || fileBean.getPath().endsWith(".xlsx")) {
            iconImg.setImageResource(R.mipmap.document_icon);
        } else if (fileBean.getPath().endsWith(".doc") || fileBean.getPath().endsWith(".docx")) {
            iconImg.setImageResource(R.mipmap.document_icon);
        } else if (fileBean.getPath().endsWith(".jpg") || fileBean.getPath().endsWith(".JPG")
                || fileBean.getPath().endsWith(".GIF") || fileBean.getPath().endsWith(".gif")
                || fileBean.getPath().endsWith(".png") || fileBean.getPath().endsWith(".PNG")) {
            // Image endings load a thumbnail the same way as the picture category in showFileType,
            // and also log the URL that was built.
            String url;
            String ip = Utils.getCurrentUrl();
            if (fileBean.getPath().startsWith("/")) {
                url = "http://" + ip + FileInfoUtils.encodeUri(fileBean.getPath());
            } else {
                url = "http://" + ip + "/" + FileInfoUtils.encodeUri(fileBean.getPath());
            }
            LogUtils.i("TAGG", "url :" + url);
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(context.getResources().getDrawable(R.drawable.bt_download_manager_image))
                    .into(iconImg);
        } else if (fileBean.getPath().endsWith("avi") || fileBean.getPath().endsWith("rmvb")
                || fileBean.getPath().endsWith("rm") || fileBean.getPath().endsWith("asf")
                || fileBean.getPath().endsWith("divx") || fileBean.getPath().endsWith("mpg")
                || fileBean.getPath().endsWith("mpeg") || fileBean.getPath().endsWith("mpe")
                || fileBean.getPath().endsWith("wmv") || fileBean.getPath().endsWith("mp4")
                || fileBean.getPath().endsWith("mkv") || fileBean.getPath().endsWith("vob")
                || fileBean.getPath().endsWith("AVI") || fileBean.getPath().endsWith("RMVB")
                || fileBean.getPath().endsWith("RM") || fileBean.getPath().endsWith("ASF")
                || fileBean.getPath().endsWith("DIVX") || fileBean.getPath().endsWith("MPG")
                || fileBean.getPath().endsWith("MPEG") || fileBean.getPath().endsWith("MPE")
                || fileBean.getPath().endsWith("WMV") || fileBean.getPath().endsWith("MP4")
                || fileBean.getPath().endsWith("MKV") || fileBean.getPath().endsWith("VOB")
                || fileBean.getPath().endsWith("mov") || fileBean.getPath().endsWith("MOV")) {
            iconImg.setImageResource(R.mipmap.bt_download_manager_video);
        } else if (fileBean.getPath().endsWith("mp3") || fileBean.getPath().endsWith("MP3")
                || fileBean.getPath().endsWith("wav") || fileBean.getPath().endsWith("WAV")) {
            iconImg.setImageResource(R.drawable.bt_download_manager_music);
        } else {
            // Any path that matches none of the endings above gets the generic icon.
            iconImg.setImageResource(R.drawable.bt_download_manager_other);
        }
    }

    @Override
    public RecentBrowserAdapter.DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with attachToRoot false: the parent supplies the layout parameters, and
        // RecyclerView attaches the row itself.
        return new RecentBrowserAdapter.DataViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.adapter_recent_data, parent, false));
    }

    @Override
    public void onBindViewHolder(RecentBrowserAdapter.DataViewHolder holder, int position) {
        viewHolder = holder;
        // The click listeners are created once per holder, in its constructor. The holder
        // therefore keeps the position it was last bound to and reports that position on a tap or
        // long press.
        viewHolder.position = position;
        showFileType(viewHolder, position);
        // Concatenating with "" turns the name into a String, so a null name shows as the text
        // "null".
        viewHolder.fileNameTxt.setText(""+list.get(position).getName());
        viewHolder.fileLastOpTimeTxt.setText(DateFormat.format("yyyy-MM-dd kk:mm:ss", list.get(position).getLastModify()));
        viewHolder.fileLastOpTimeTxt.setVisibility(View.VISIBLE);
        // Directories skip size formatting. For files, the size text is filled in from
        // getLegibilityFileSize.
        if (list.get(position).isDir()) {
            viewHolder.fileSizeTxt.setVisibility(View.GONE);
        }else {
            viewHolder.fileSizeTxt.setText(getLegibilityFileSize(list.get(position).getSize()));
            viewHolder.fileSizeTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return null != list ? list.size() : 0;
    }

    /**
     * Replaces the rows with a copy of newDataList, which must not be null because addAll would
     * throw. The adapter's list is reused after the first call, so later changes to the caller's
     * list are not seen until the next call. notifyDataSetChanged then rebinds every visible row.
     */
    public void setDataChanged(List<RecentBean> newDataList) {
        if (null == list) {
            list = new ArrayList<RecentBean>();
        } else {
            list.clear();
        }
        list.addAll(newDataList);
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one row and hooks its clicks once, at creation. The cardView lookup is
     * used at once without a null check, so the inflated layout must contain that id.
     */
    public class DataViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconImg;
        private TextView fileNameTxt,fileSizeTxt,fileLastOpTimeTxt;
        private LinearLayout cardView;
        /**
         * Adapter position of the row last bound to this holder. onBindViewHolder sets it and both
         * listeners read it.
         */
        private int position;

        public DataViewHolder(View itemView) {
            super(itemView);

            cardView = (LinearLayout) itemView.findViewById(R.id.cardView);
            iconImg = (ImageView) itemView.findViewById(R.id.iconImg);
            fileNameTxt = (TextView) itemView.findViewById(R.id.fileNameTxt);
            fileSizeTxt = (TextView) itemView.findViewById(R.id.fileSizeTxt);
            fileLastOpTimeTxt = (TextView) itemView.findViewById(R.id.fileLastOpTimeTxt);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; taps are dropped while none is set.
                    if(null != onViewItemClikListener)
                        onViewItemClikListener.onViewItem(position);
                }
            });

            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so onViewItem does not also fire
                    // when the finger lifts.
                    if(null != onViewItemClikListener)
                        onViewItemClikListener.delteViewItem(position);
                    return true;
                }
            });
        }

    }

//  格式化：显示容易识别的存储空间
    public static String getLegibilityFileSize(long fileSizeBytes){
        // Divides by powers of 1024 and picks the largest unit that keeps the value at least 1.
        // For example, 1536 bytes is not below KB but is below MB, so the method returns 1536 /
        // 1024 formatted as "1.50 KB". An input of 0 gives "0 B". The decimal separator follows
        // the default locale.
        double fileSize=(double) fileSizeBytes;
        // 1024 * 1024 * 1024 still fits in an int. GB is a long, so 1024L * GB and 1024 * GB are
        // computed in long.
        long GB = 1024 * 1024 * 1024;
        long MB = 1024 * 1024;
        long KB = 1024;

        if (fileSize < KB) {
            return String.format("%d B", (long)fileSize);//文件大小不足1KB，按"xxx B"显示文件大小
        } else if (fileSize < MB) {
            return String.format("%.2f KB", (fileSize / KB));//文件大小不足1MB，按 "xxx.xx KB"显示文件大小
        } else if (fileSize < GB) {
            return String.format("%.2f MB", (fileSize / MB));//文件大小不足1GB，按"xxx.xx MB"显示文件大小
        } else if(fileSize < 1024L * GB){
            return String.format("%.2f GB", (fileSize / GB));//文件大小不足1TB，按"xxx.xx GB"显示文件大小
        }else {
            return String.format("%.2f TB", (fileSize / (1024 * GB)));//文件大小超过1TB，按"xxx.xx TB"显示文件大小
        }
    }

    /**
     * Receives row taps and long presses; it stays null until setOnViewItemClickListener is
     * called.
     */
    private OnViewItemClikListener onViewItemClikListener;

    public void setOnViewItemClickListener(OnViewItemClikListener onViewItemClickListener) {
        this.onViewItemClikListener = onViewItemClickListener;
    }

    /**
     * onViewItem gets the position of a tapped row, and delteViewItem gets the position of a
     * long-pressed one.
     */
    public interface OnViewItemClikListener {
        void onViewItem(int position);
        void delteViewItem(int position);
    }
}
