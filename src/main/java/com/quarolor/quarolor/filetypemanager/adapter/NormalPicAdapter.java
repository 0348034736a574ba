/*
 * Backs a four-column picture grid. setOnDataNotify supplies a list of FileTypeDetail items and an
 * edit or normal status, and getView then sizes each cell to a square, shows the selection button
 * only in edit status and sends taps to the registered listener. Pictures come from the connected
 * device over HTTP through Glide. The thumbnail under the device's .thumb folder is tried first,
 * and the full picture is the fallback; a decoded full picture is then uploaded as a thumbnail
 * through ThumbBackupManager. The image view's tag_url tag records the path a recycled cell
 * already shows, so a load restarts only when the bound item changes.
 */
package com.quarolor.quarolor.filetypemanager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.filetypemanager.bean.FileTypeDetail;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.thumb.ThumbBackupManager;
import com.quarolor.utils.thumb.ThumbUtils;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.FileUtil;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.MD5Utils;
import com.quarolor.webdav.utils.Utils;

import java.util.List;

public class NormalPicAdapter extends BaseAdapter {
    private static final String TAG = NormalPicAdapter.class.getSimpleName();
    private Context mContext;
    public static final int STATUS_EDIT = 0;
    public static final int STATUS_NORMAL = 1;
    /**
     * Read both when a cell is bound and when it is tapped. A status change therefore affects taps
     * at once, but button visibility only after the cells are rebound.
     */
    private int mCurrentStatus = STATUS_NORMAL;
    private List<FileTypeDetail> mList;
    private float itemWidth;

    public NormalPicAdapter(Context context) {
        this.mContext = context;
        float density = mContext.getResources().getDisplayMetrics().density;
        float widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
        // The width is split into four equal columns after three 1dp gaps. With widthPixels 1080
        // and density 3 this is (1080 - 9) / 4 = 267.75, which the int casts below truncate to 267
        // pixels.
        itemWidth = (widthPixels - 1 * density * 3) / 4;

    }

    /**
     * The list is kept by reference and must be non-null, because its size is logged.
     * notifyDataSetChanged makes the grid rebind every visible cell with the new status.
     */
    public void setOnDataNotify(List<FileTypeDetail> mList , int current_status) {
        LogUtils.i(TAG, "set data changed :" + mList.size());
        mCurrentStatus = current_status;
        this.mList = mList;
        notifyDataSetChanged();
    }

    public int getmCurrentStatus() {
        return mCurrentStatus;
    }

    /**
     * Does not notify the grid, so visible cells keep their old button visibility until the next
     * rebind.
     */
    public void setmCurrentStatus(int mCurrentStatus) {
        this.mCurrentStatus = mCurrentStatus;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtils.i(TAG,"normal get view ");
        PicViewHolder viewHolder;
        // A new cell is inflated and its three views are looked up once. The holder then rides on
        // the view's tag so a reused cell skips those lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_udisk_pic, parent, false);
            viewHolder = new PicViewHolder();

            viewHolder.rl_line_picitem1 = (RelativeLayout) convertView.findViewById(R.id.rl_line_picitem1);
            viewHolder.piv_line_icon1 = (ImageView) convertView.findViewById(R.id.piv_line_icon1);
            viewHolder.iv_line_operatinobtn1 = (ImageView) convertView.findViewById(R.id.iv_line_operatinobtn1);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PicViewHolder) convertView.getTag();
        }

        // The path this recycled image view last loaded. It is null for a freshly inflated cell or
        // after updatePicIcons cleared it.
        final String url = (String) viewHolder.piv_line_icon1.getTag(R.id.tag_url);
        ViewGroup.LayoutParams layout = viewHolder.rl_line_picitem1.getLayoutParams();
        // Params normally come from inflating with the parent, and a fallback is built only if
        // they are missing. In either case width and height are both forced to the square size.
        if (layout == null) {
            layout = new ViewGroup.LayoutParams((int) itemWidth, (int) itemWidth);
        }
        layout.height = (int) itemWidth;
        layout.width = (int) itemWidth;

        viewHolder.rl_line_picitem1.setLayoutParams(layout);

        // The picture is reloaded only when the view holds a different path. Rebinding the same
        // item, for example after notifyDataSetChanged, leaves the current image and its Glide
        // request alone.
        if (!TextUtils.isEmpty(url)) {
            LogUtils.i(TAG, "url is not null " + url + "  position :" + mList.get(position).getPath());
            if (!url.equals(mList.get(position).getPath())) {
                LogUtils.i(TAG, " path equals ");
                viewHolder.piv_line_icon1.setTag(R.id.tag_url, mList.get(position).getPath());
                updatePicIcons(viewHolder.piv_line_icon1, mList.get(position));
            }
        } else {
            LogUtils.i(TAG,"url is :"+url);
            viewHolder.piv_line_icon1.setTag(R.id.tag_url,mList.get(position).getPath());
            updatePicIcons(viewHolder.piv_line_icon1, mList.get(position));
        }
        // The button mirrors the item's selected flag only in edit status. In normal status it is
        // removed from the layout.
        if (mCurrentStatus == STATUS_EDIT) {
            viewHolder.iv_line_operatinobtn1.setVisibility(View.VISIBLE);

            if (mList.get(position).isSelected()) {
                viewHolder.iv_line_operatinobtn1.setSelected(true);
            } else {
                viewHolder.iv_line_operatinobtn1.setSelected(false);
            }

        } else {
            viewHolder.iv_line_operatinobtn1.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind so that it captures this bind's position. The
        // item is looked up in mList at tap time, so the list must still hold that position then.
        viewHolder.piv_line_icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onNormalPicTypeClickListener != null) {
                    if (mCurrentStatus == STATUS_EDIT) {//编辑状态 点击选中
                        onNormalPicTypeClickListener.onNormalPicSelected(mList.get(position));
                    } else if (mCurrentStatus == STATUS_NORMAL) {
                        onNormalPicTypeClickListener.onNormalPicClick(mList.get(position));
                    }
                }
            }
        });

        // This button is visible only in edit status, so a tap on it is reported as a selection.
        viewHolder.iv_line_operatinobtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onNormalPicTypeClickListener != null) {
                    onNormalPicTypeClickListener.onNormalPicSelected(mList.get(position));
                }
            }
        });
        return convertView;
    }

    public void setOnNormalPicTypeClickListener(OnNormalPicTypeClickListener onNormalPicTypeClickListener) {
        this.onNormalPicTypeClickListener = onNormalPicTypeClickListener;
    }

    /**
     * While this is null, taps are ignored.
     */
    public OnNormalPicTypeClickListener onNormalPicTypeClickListener;

    public interface OnNormalPicTypeClickListener {
        void onNormalPicClick(FileTypeDetail fileTypeDetail);

        void onNormalPicSelected(FileTypeDetail fileTypeDetail);
    }

    /**
     * Holds the cell's views so getView does not repeat findViewById on reused cells.
     */
    public class PicViewHolder {
        private RelativeLayout rl_line_picitem1;
        private ImageView piv_line_icon1, iv_line_operatinobtn1;
    }

    // Loads the device thumbnail first and falls back to the original image, uploading a thumbnail on success.
    private void updatePicIcons(final ImageView iconview, final FileTypeDetail item) {
        // With no current device address nothing is loaded; the icon shows the placeholder and its
        // path tag is cleared so a later bind loads it.
        final String url = Utils.getCurrentUrl();
        String thumbPathName = "";
        if (!TextUtils.isEmpty(url)) {
            LogUtils.i("DATA", "222 uri :" + url);
            // The full-picture URL is the device address followed by the encoded item path.
            final String path = "http://" + url + FileInfoUtils.encodeUri(item.getPath());
            LogUtils.i(TAG, "path :" + path);

            try {
                String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                // The thumbnail name is the MD5Utils.Bit32 hash of the lowercased device serial
                // joined to the item path, plus the file name's suffix. The upload below uses the
                // same formula, so a thumbnail uploaded here is found on later loads.
                String pathName = MD5Utils.Bit32(serial.toLowerCase() + item.getPath()) + "." + FileUtil.getFileSuffix(item.getFilename());
                thumbPathName = "http://" + url + "/USB-disk-1/.thumb/" + FileInfoUtils.encodeUri(pathName);

                LogUtils.i("thumb", "thumb path :" + thumbPathName);
                Glide.with(mContext)
                        .load(thumbPathName);
            } catch (Exception e) {
                // If there is no device or serial, execution lands here and thumbPathName keeps
                // its initial value. The thumbnail request below still runs.
                LogUtils.i("thumb", "thumb :" + e.getMessage());
                Glide.with(mContext).load(R.mipmap.filemanager_photo_fail);
            }

            // The thumbnail request is sized to the cell and center-cropped. Glide keeps both the
            // source and the transformed result in its disk cache.
            Glide.with(mContext)
                    .load(thumbPathName)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .placeholder(R.mipmap.filemanager_photo_fail)
                    .centerCrop()
                    .error(R.mipmap.filemanager_photo_fail)
                    .override((int) itemWidth, (int) itemWidth)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // The thumbnail is missing or unreadable, so a second request loads
                            // the full picture into the same view, replacing the failed one.
                            Glide.with(mContext)
                                    .load(path)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.mipmap.filemanager_photo_fail)
                                    .centerCrop()
                                    .error(R.mipmap.filemanager_photo_fail)
                                    .override((int) itemWidth, (int) itemWidth)
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            // Returning false lets Glide show the error drawable.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            //请求成功
                                            if (GlobalApplication.mCurrentConnectDevice != null && GlobalApplication.connectType == ConnectType.Init) {
                                                try {
                                                    ThumbBackupManager thumbBackupManager = ThumbBackupManager.getInstance();
                                                    String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                                                    String pathName = MD5Utils.Bit32(serial.toLowerCase() + item.getPath()) + "." + FileUtil.getFileSuffix(item.getFilename());
                                                    // Copying to RGB_565 gives the upload its own
                                                    // bitmap, apart from the one Glide displays. A GIF
                                                    // uploads its first frame.
                                                    thumbBackupManager.uploadSingleFile(pathName, ThumbUtils.bitmapOf(resource).copy(Bitmap.Config.RGB_565, false));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Returning false lets Glide put the decoded picture
                                            // into the view as usual.
                                            return false;
                                        }
                                    })
                                    .into(iconview);
                            // Returning true tells Glide the failure is handled, so it does not
                            // set the error drawable over the fallback request.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The thumbnail was found, so nothing is uploaded and Glide displays
                            // it normally.
                            return false;
                        }
                    }).into(iconview);
        } else {
            Glide.clear(iconview);
            iconview.setTag(R.id.tag_url, null);
            iconview.setImageResource(R.mipmap.filemanager_photo_fail);
        }
    }
}
