/*
 * Shows a list of image paths as a grid of equal square tiles in a RecyclerView. refresh swaps in
 * the list and the folder name, and onBindViewHolder sizes each tile, hides both labels and calls
 * loadImage. loadImage first requests a hashed thumbnail URL from the host that
 * Utils.getCurrentUrl returns, then falls back to the full image and may upload that image as a
 * new thumbnail. A tap calls openPic, which turns every non-null path into a MediaFile and starts
 * ImageActivity. mData starts empty, so nothing is shown until refresh supplies a list.
 */
package com.quarolor.quarolor.filetypemanager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.filetypemanager.view.GlideRoundTransform;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.bean.ImageTypeFromEnum;
import com.quarolor.utils.bean.MediaFile;
import com.quarolor.utils.thumb.ThumbBackupManager;
import com.quarolor.utils.thumb.ThumbUtils;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.FileUtil;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.MD5Utils;
import com.quarolor.webdav.activity.ImageActivity;
import com.quarolor.webdav.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter that shows device image paths as square tiles. Tapping a tile opens ImageActivity
 * with the whole list, so the viewer can page through every non-null entry.
 */
public class UserCustomAlbumAdapter extends RecyclerView.Adapter<UserCustomAlbumAdapter.SecondAlbumViewHolder> {
    private static final String TAG = UserCustomAlbumAdapter.class.getSimpleName();
    private List<String> mData;
    private Context mContext;

    /**
     * Edge length of a tile in pixels, computed once in the constructor and cast to int wherever
     * it is used.
     */
    float itemWidth;
    private String mFolderName;

    public UserCustomAlbumAdapter(Context context) {
        this.mContext = context;
        mData = new ArrayList<>();
        float density = mContext.getResources().getDisplayMetrics().density;
        float screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Three 1 dp gaps are subtracted before the width is split by four. For example, 1080 px
        // at density 3 gives (1080 - 9) / 4 = 267.75, which is used as 267.
        itemWidth = (screenWidth - 1f * density * 3) / 4;
    }

    @Override
    public SecondAlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_user_custom_album, null, false);
        return new SecondAlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SecondAlbumViewHolder holder, final int position) {
        // A view can have no layout params yet. In that case a fresh square set is created here
        // instead of dereferencing null.
        ViewGroup.LayoutParams params = holder.peopleImg.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams((int) itemWidth, (int) itemWidth);
        }
        // The size is written even onto existing params, so a recycled view is always forced back
        // to the square size.
        params.width = (int) itemWidth;
        params.height = (int) itemWidth;

        holder.peopleImg.setLayoutParams(params);
        //隐藏文字提示
        holder.tv_albums_name.setVisibility(View.GONE);
        holder.tv_albums_count.setVisibility(View.GONE);

        // A null entry gets the failure image directly, and no network request is made for it.
        if (mData.get(position) != null) {
            loadImage(mData.get(position), holder.peopleImg);
        } else {
            holder.peopleImg.setImageResource(R.mipmap.filemanager_photo_fail);
        }

        // The listener keeps the position from this bind. notifyDataSetChanged in refresh rebinds,
        // which replaces it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPic(position);
            }
        });
    }

    /**
     * Null entries are skipped, and tapping a null entry opens nothing.
     */
    private void openPic(int position) {
        // Tapping a null tile returns here before any list is built or activity started.
        if (mData.get(position) == null) {
            return;
        }
        List<MediaFile> list = new ArrayList<>();
        // The list skips nulls, so its indexes can differ from the adapter positions when mData
        // holds null entries.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) == null) {
                continue;
            }
            MediaFile mediaFile = new MediaFile();
            mediaFile.setName(FileUtil.getFileNameFromPath(mData.get(i)));
            String path = mData.get(i);
            String uri;
            if (path.startsWith("/")) {
                uri = "http://" + Utils.getCurrentUrl() + (mData.get(i));
            } else {
                uri = "http://" + Utils.getCurrentUrl() + "/" + (mData.get(i));
            }
            mediaFile.setPath(uri);
            mediaFile.setFolderName(mFolderName);

            String thumb = null;
            // The thumbnail name is MD5Utils.Bit32 of the lower-cased serial followed by the raw
            // path, plus the path's suffix. Any exception, such as no connected device, leaves
            // thumb null, so that MediaFile simply gets no thumb path.
            try {
                String serialNumber = GlobalApplication.mCurrentConnectDevice.getSerial();
                String fileName = MD5Utils.Bit32(serialNumber.toLowerCase() + path) + "." + FileUtil.getFileSuffix(path);
                thumb = "http://" + Utils.getCurrentUrl() + "/USB-disk-1/.thumb/" + FileInfoUtils.encodeUri(fileName);
            } catch (Exception e) {
            }

            if (thumb != null) {
                mediaFile.setThumbPath(thumb);
            }

            list.add(mediaFile);
        }

        // The tapped path goes through the same join and is passed to ImageActivity alongside the
        // full list.
        String uri;
        if (mData.get(position).startsWith("/")) {
            uri = "http://" + Utils.getCurrentUrl() + (mData.get(position));
        } else {
            uri = "http://" + Utils.getCurrentUrl() + "/" + (mData.get(position));
        }
        mContext.startActivity(ImageActivity.newIntent(mContext, uri, list, ImageTypeFromEnum.NEW_FOLDER, null, GlobalApplication.collectData.getData()));
    }

    @Override
    public int getItemCount() {
        // mData can only become null through the list handed to refresh, but the count still
        // guards against it.
        return mData == null ? 0 : mData.size();
    }

    /**
     * A null list is ignored and the previous data and folder name are kept. A non-null list is
     * stored by reference, so later changes to it by the caller show up here.
     */
    public void refresh(List<String> list, String folderName) {
        if (list != null) {
            this.mFolderName = folderName;
            this.mData = list;
            notifyDataSetChanged();
        }
    }

    /**
     * 加载图片
     *
     * @param path image path on the device
     */
    private void loadImage(String path, ImageView imageView) {
        // thumb keeps this initial value if the name below cannot be built.
        String thumb = "";
        LogUtils.i(TAG, "path :" + path);
        String uri;
        // Here the path is percent-encoded with FileInfoUtils.encodeUri before joining, and a
        // slash is inserted only when the path lacks one.
        if (!path.startsWith("/")) {
            uri = "http://" + Utils.getCurrentUrl() + "/" + FileInfoUtils.encodeUri(path);
        } else {
            uri = "http://" + Utils.getCurrentUrl() + FileInfoUtils.encodeUri(path);
        }
        try {
            // The thumbnail name is built the same way as in openPic and in the upload below. This
            // is what lets an uploaded thumbnail be found by later requests.
            String serialNumber = GlobalApplication.mCurrentConnectDevice.getSerial();
            String fileName = MD5Utils.Bit32(serialNumber.toLowerCase() + path) + "." + FileUtil.getFileSuffix(path);
            thumb = "http://" + Utils.getCurrentUrl() + "/USB-disk-1/.thumb/" + FileInfoUtils.encodeUri(fileName);
            LogUtils.i("thumb", "thumb path :" + thumb);
        } catch (Exception e) {
            LogUtils.i("thumb", "thumb :" + e.getMessage());
        }

        Log.e("-----------", "开始加载缩略图");
        Log.e("当前位置的缩略图", thumb);
        String finalUri = uri;
        // The first request asks for the thumbnail at tile size, with a rounded transform and
        // center crop. Its listener decides what happens on failure.
        Glide.with(mContext)
                .load(thumb)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override((int) itemWidth, (int) itemWidth)
                .placeholder(R.mipmap.filemanager_photo_fail)
                .error(R.mipmap.filemanager_photo_fail)
                //if the thumbnail fails, load the original and upload it as a thumbnail
                .bitmapTransform(new GlideRoundTransform(mContext))
                .centerCrop()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.e("----------", "开始加载原图");
                        // The fallback loads the full image into the same ImageView at the same
                        // tile size, without the rounded transform.
                        Glide.with(mContext)
                                .load(finalUri)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.mipmap.filemanager_photo_fail)
                                .centerCrop()
                                .error(R.mipmap.filemanager_photo_fail)
                                .override((int) itemWidth, (int) itemWidth)
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        Log.e("----------", "加载原图失败");

                                        // Returning false lets Glide show the error drawable for
                                        // the failed original.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        // Only when a device is connected and connectType is Init,
                                        // the loaded original is copied as RGB_565 and uploaded
                                        // under the same hashed name, so the next thumbnail
                                        // request can find it. A GIF uploads its first frame.
                                        if (GlobalApplication.mCurrentConnectDevice != null && GlobalApplication.connectType == ConnectType.Init) {
                                            Log.e("----------", "加载原图成功");
                                            try {
                                                ThumbBackupManager thumbBackupManager = ThumbBackupManager.getInstance();
                                                String serialNumber = GlobalApplication.mCurrentConnectDevice.getSerial();
                                                // This must produce the same name loadImage
                                                // requested above, or the uploaded thumbnail would
                                                // never be requested again.
                                                String fileName = MD5Utils.Bit32(serialNumber.toLowerCase() + path) + "." + FileUtil.getFileSuffix(path);
                                                Bitmap bitmap = ThumbUtils.bitmapOf(resource).copy(Bitmap.Config.RGB_565, false);
                                                thumbBackupManager.uploadSingleFile(fileName, bitmap);
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                        }

                                        // Returning false lets Glide put the loaded original into
                                        // the view as usual.
                                        return false;
                                    }
                                })
                                .into(imageView);
                        // Returning true stops Glide from applying the first request's error
                        // drawable, leaving the view to the fallback request started above.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The thumbnail loaded, so Glide displays it normally and no upload
                        // happens.
                        return false;
                    }
                })

                .into(imageView);
        LogUtils.i(TAG, "222 uri :" + uri);

    }

    /**
     * Holds one tile's views, filled by ButterKnife.bind through the generated ViewBinding class.
     * Both text views are hidden on every bind, so only the image is ever visible.
     */
    class SecondAlbumViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.peopleImg)
        ImageView peopleImg;
        @BindView(R.id.peopleNameTxt)
        TextView tv_albums_name;
        @BindView(R.id.peopleNumTxt)
        TextView tv_albums_count;

        public SecondAlbumViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
