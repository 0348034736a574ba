/*
 * Backs a RecyclerView of one person's pictures, each a rounded, center-cropped square loaded with
 * Glide from the connected device. setDataChanged supplies the PhpPeopleDetailsBean.DataBean list
 * and the NORMAL or EDIT status. onBindViewHolder builds the full-picture and thumbnail URLs from
 * the item path, requests the thumbnail, and shows the selection button only in EDIT status. When
 * the thumbnail fails, the full picture is loaded instead and, on success, uploaded as a thumbnail
 * through ThumbBackupManager. Taps reach OnPeopleeDetailItemClickListener as adapter positions
 * rather than items.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.filetypemanager.bean.php.PhpPeopleDetailsBean;
import com.quarolor.quarolor.filetypemanager.view.GlideRoundTransform;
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

public class PeopleDetailAdapter extends RecyclerView.Adapter {

    private static final String TAG = PeopleDetailAdapter.class.getSimpleName();
    private List<PhpPeopleDetailsBean.DataBean> mList;
    /**
     * This initial value is replaced in the constructor.
     */
    private int numWidth = 68;
    private Context mContext;
    private float density;
    private float width;
    public static final int NORMAL = 0;
    public static final int EDIT = 1;
    private int mStatus = NORMAL;
    /**
     * Holds whichever holder was bound last; each bind overwrites it.
     */
    private PeopleViewHolder peopleViewHolder;

    public PeopleDetailAdapter(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
        this.width = context.getResources().getDisplayMetrics().widthPixels;
        // The width is split into four columns after subtracting 25dp. With widthPixels 1080 and
        // density 3 this gives (1080 - 75) / 4 = 251.25, truncated to 251 pixels.
        numWidth = (int) ((width - 25 * this.density) / 4);
        this.mContext = context;
    }

    /**
     * The list is kept by reference, and the status applies to every row on the rebind that
     * notifyDataSetChanged triggers. A null list yields zero items.
     */
    public void setDataChanged(List<PhpPeopleDetailsBean.DataBean> data, int status) {
        LogUtils.i(TAG, "set data changed :");
        mStatus = status;
        mList = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so viewType is ignored.
        return new PeopleViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.adapter_people_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final String path = mList.get(position).getPath();
        LogUtils.i(TAG, "path :" + path);
        final String url;
        // The device address and the path are joined with exactly one slash, so "a/b.jpg" and
        // "/a/b.jpg" both end in /a/b.jpg.
        if (path.startsWith("/")) {
            url = "http://" + Utils.getCurrentUrl() + (path);
        } else {
            url = "http://" + Utils.getCurrentUrl() + "/" + (path);
        }
        peopleViewHolder = (PeopleViewHolder) holder;
        // Stored so that the click listener created in the holder's constructor reports the row
        // this holder currently shows.
        peopleViewHolder.position = position;
        ViewGroup.LayoutParams layout = peopleViewHolder.sceneeImg.getLayoutParams();
        // Only existing params are resized. The square size matches the override used by both
        // Glide requests.
        if (layout != null) {
            layout.width = numWidth;
            layout.height = numWidth;
        }
        peopleViewHolder.sceneeImg.setLayoutParams(layout);

        final ImageView scenee = peopleViewHolder.sceneeImg;
        LogUtils.i(TAG, "on bind view holder :" + url);
        LogUtils.i("DATA", "222 uri :" + url);
        String thumbUrl = "";
        try {
            String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
            // Uses the same naming formula as the upload below, so an uploaded thumbnail is found
            // next time. The suffix is taken from the path here.
            String pathName = MD5Utils.Bit32(serial.toLowerCase() + path) + "." + FileUtil.getFileSuffix(path);
            thumbUrl = "http://" + Utils.getCurrentUrl() + "/USB-disk-1/.thumb/" + FileInfoUtils.encodeUri(pathName);
            LogUtils.i(TAG, "thumb path :" + thumbUrl);
        } catch (Exception e) {
            // Without a device or serial, thumbUrl keeps its initial value and the request below
            // still runs.
            LogUtils.i(TAG, "thumb :" + e.getMessage());
        }
        final String originalUrl = url;
        // Load the device thumbnail first; on failure fall back to the original image and upload a thumbnail.
        Glide.with(mContext)
                .load(thumbUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .dontAnimate()
                .bitmapTransform(new GlideRoundTransform(mContext))
                .placeholder(R.mipmap.filemanager_photo_fail)
                .centerCrop()
                .override(numWidth, numWidth)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        LogUtils.i(TAG, "on exception : target :" + target);
                        Log.e("----------", String.valueOf(position) + "开始加载原图");
                            // The fallback request targets the same image view and replaces the
                            // failed thumbnail request. It has an error drawable, which the
                            // thumbnail request does not.
                            Glide.with(mContext)
                                    .load(originalUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.mipmap.filemanager_photo_fail)
                                    .centerCrop()
                                    .error(R.mipmap.filemanager_photo_fail)
                                    .override(numWidth, numWidth)
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            Log.e("-----------", String.valueOf(position) + "加载原图出错");
                                            // Returning false lets Glide show the error drawable.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            Log.e("-----------", String.valueOf(position) + "加载原图成功");
                                            // A thumbnail is uploaded only with a connected device
                                            // in ConnectType.Init. The RGB_565 copy (a GIF's first
                                            // frame) is uploaded, and upload errors are only printed.
                                            if (GlobalApplication.mCurrentConnectDevice != null && GlobalApplication.connectType == ConnectType.Init) {
                                                try {
                                                    ThumbBackupManager thumbBackupManager = ThumbBackupManager.getInstance();
                                                    String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                                                    String pathName = MD5Utils.Bit32(serial.toLowerCase() + path) + "." + FileUtil.getFileSuffix(path);
                                                    thumbBackupManager.uploadSingleFile(pathName, ThumbUtils.bitmapOf(resource).copy(Bitmap.Config.RGB_565, false));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Returning false lets Glide display the picture as
                                            // usual.
                                            return false;
                                        }
                                    })
                                    .into(scenee);

                        Log.e("--------", position + "----" + peopleViewHolder.sceneeImg.toString());
                        // Returning true stops Glide from handling the thumbnail failure itself,
                        // leaving the view to the fallback request.
                        return true;
                    }


                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The thumbnail loaded, so it is shown as is and nothing is uploaded.
                        return false;
                    }
                })
                .into(scenee);
        Log.e("--------", position + "-----" + peopleViewHolder.sceneeImg.toString());
        // The selection button follows the item's flag only in EDIT status. In NORMAL status it is
        // removed from the layout.
        if (mStatus == EDIT) {
            peopleViewHolder.iv_line_operatinobtn1.setVisibility(View.VISIBLE);

            if (mList.get(position).isSelected()) {
                peopleViewHolder.iv_line_operatinobtn1.setSelected(true);
            } else {
                peopleViewHolder.iv_line_operatinobtn1.setSelected(false);
            }

        } else {
            peopleViewHolder.iv_line_operatinobtn1.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * While this is null, taps are ignored.
     */
    public OnPeopleeDetailItemClickListener onPeopleeDetailItemClickListener;

    public void setOnPeopleDetailClickListener(OnPeopleeDetailItemClickListener onPeopleDetailClickListener) {
        this.onPeopleeDetailItemClickListener = onPeopleDetailClickListener;
    }

    public interface OnPeopleeDetailItemClickListener {

        void onPictureClick(int position);

        void onPictureSelected(int position);
    }

    public class PeopleViewHolder extends RecyclerView.ViewHolder {
        private ImageView sceneeImg, iv_line_operatinobtn1;
        private TextView sceneNameTxt;
        private int position;

        public PeopleViewHolder(View itemView) {
            super(itemView);
            sceneeImg = (ImageView) itemView.findViewById(R.id.sceneeImg);
            sceneNameTxt = (TextView) itemView.findViewById(R.id.sceneNameTxt);
            iv_line_operatinobtn1 = (ImageView) itemView.findViewById(R.id.iv_line_operatinobtn1);

            // The listener is set once per holder and reads mStatus and position at tap time. It
            // therefore follows rebinding and status changes without being recreated.
            sceneeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onPeopleeDetailItemClickListener != null) {
                        if (mStatus == NORMAL) {
                            onPeopleeDetailItemClickListener.onPictureClick(position);
                        } else {
                            onPeopleeDetailItemClickListener.onPictureSelected(position);
                        }
                    }
                }
            });
        }
    }

}
