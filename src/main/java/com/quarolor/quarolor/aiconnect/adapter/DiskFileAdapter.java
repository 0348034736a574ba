/*
 * Lists a cloud disk's entries in a RecyclerView, one CloudDiskDetail per row, with a type icon,
 * the name, and a size plus last-update line. Rows map one to one onto the list, using a single
 * view type. setDataChanged replaces the whole list and redraws everything. A tap on a row reports
 * its adapter position through OnFileItemClickListener.
 */
package com.quarolor.quarolor.aiconnect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aiconnect.bean.CloudDiskDetail;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.FileUtil;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.library.filter.AudioFilter;
import com.quarolor.webdav.library.filter.DocumentFilter;
import com.quarolor.webdav.library.filter.ImageFilter;
import com.quarolor.webdav.library.filter.VideoFilter;
import com.quarolor.webdav.library.imp.local.LocalFileInfo;

import java.io.File;
import java.util.List;

public class DiskFileAdapter extends RecyclerView.Adapter {

    private static final String TAG = DiskFileAdapter.class.getSimpleName();
    private List<CloudDiskDetail> mList;
    private Context context;
    private FileViewHolder viewHolder;
    private OnFileItemClickListener listener;

    public DiskFileAdapter(Context context, List<CloudDiskDetail> list) {
        this.context = context;
        mList = list;
    }

    @Override
    public int getItemViewType(int position) {

        // Delegates to the default, so every row shares one view type and one layout.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LogUtils.i(TAG, "on create view holder ");
        return new FileViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_disk_file, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogUtils.i(TAG, "on bind view holder ");
        viewHolder = (FileViewHolder) holder;
        // Stored so the holder's click listener reports the row it currently shows.
        viewHolder.position = position;
        showFileType(viewHolder.imageView, position);
        viewHolder.fileNameTxt.setText("名称：" + mList.get(position).getName());
        // The size arrives as a string and is parsed with Long.valueOf, so a non-numeric value
        // throws here. A size of 0 shows only the update time.
        if (Long.valueOf(mList.get(position).getSize()) == 0) {
            viewHolder.fileSizeTxt.setText("最后更新时间：" + mList.get(position).getLastOpTime());
        } else {
            viewHolder.fileSizeTxt.setText("文件大小 " + FileInfoUtils.convertFileSize(Long.valueOf(mList.get(position).getSize()), 2) + "  最后更新时间：" + mList.get(position).getLastOpTime());

        }
    }

    /**
     * Directories always get the folder icon. Files are matched by name against the video, image,
     * audio and document filters in that order, the first match wins, and anything else gets the
     * unknown icon.
     */
    private void showFileType(ImageView imageView, int position) {
        // Cancels any Glide request still bound to this recycled ImageView, so an earlier
        // thumbnail cannot overwrite the icon set below.
        Glide.clear(imageView);
        if (mList.get(position).isDir()) {
            imageView.setImageResource(R.drawable.bt_download_manager_folder);
        } else {
            String mime = FileUtil.getMIMEType(mList.get(position).getName());
            LogUtils.i(TAG, " name :" + mList.get(position).getName() + "  " + FileUtil.getMIMEType(mList.get(position).getName()));

            VideoFilter videoFilter = new VideoFilter();
            ImageFilter imageFilter = new ImageFilter();
            AudioFilter audioFilter = new AudioFilter();
            DocumentFilter documentFilter = new DocumentFilter();

            // Built from the bare name, not a real path, so only the name feeds the filters.
            File file = new File(mList.get(position).getName());


            LogUtils.i(TAG, " mime :" + mime + "  " + LocalFileInfo.create(file).getCategory().getSuffixes());
            if (videoFilter.accept(LocalFileInfo.create(file))) {
                imageView.setImageResource(R.drawable.bt_download_manager_video);
            } else if (imageFilter.accept(LocalFileInfo.create(file))) {
                // Image files show the entry's icon URL through Glide, with a failure image both
                // while loading and on error. Without a URL they show the generic image icon.
                if (!TextUtils.isEmpty(mList.get(position).getIcon())) {
                    Glide.with(context)
                            .load(mList.get(position).getIcon())
                            .placeholder(R.mipmap.filemanager_photo_fail)
                            .error(R.mipmap.filemanager_photo_fail)
                            .into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.bt_download_manager_image);
                }
            } else if (audioFilter.accept(LocalFileInfo.create(file))) {
                imageView.setImageResource(R.drawable.bt_download_manager_music);
            } else if (documentFilter.accept(LocalFileInfo.create(file))) {
                imageView.setImageResource(R.mipmap.document_icon);
            } else {
                imageView.setImageResource(R.mipmap.un_know_file);
            }
        }
    }

    @Override
    public int getItemCount() {

        // A null list yields an empty adapter instead of a crash.
        return mList != null ? mList.size() : 0;
    }


    /**
     * Holds one adapter_disk_file row. Taps on the detail area report the stored position.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout fileDetaileRelative;
        private ImageView imageView;
        private TextView fileNameTxt;
        private TextView fileSizeTxt;
        private int position;


        public FileViewHolder(View itemView) {
            super(itemView);
            fileDetaileRelative = itemView.findViewById(R.id.fileDetaileRelative);
            imageView = itemView.findViewById(R.id.imageView);
            fileNameTxt = itemView.findViewById(R.id.fileNameTxt);
            fileSizeTxt = itemView.findViewById(R.id.fileSizeTxt);

            fileDetaileRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFileItemClick(position);
                    }
                }
            });
        }
    }

    public interface OnFileItemClickListener {
        void onFileItemClick(int position);
    }

    public void setOnFileItemClickListener(OnFileItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list reference is kept as given, not copied. It must be non-null because its size is
     * logged after the refresh.
     */
    public void setDataChanged(List<CloudDiskDetail> list) {
        mList = list;
        notifyDataSetChanged();
        LogUtils.i(TAG, "data size :" + list.size());
    }
}
