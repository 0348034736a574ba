/*
 * Shows scene groups as square grid tiles, each with a name, an item count and a cover image
 * fetched over HTTP from the connected device. setDataChanged supplies the list and the mode
 * together; until it is called the list is null and getItemCount reports no rows. For each cover,
 * Glide first requests a device-side thumbnail whose name is derived from the device serial and
 * the cover path. If that fails, it loads the original file and, while a device is connected,
 * uploads the decoded bitmap under the same derived name. The NORMAL or EDIT mode decides whether
 * a selection indicator shows and which listener callback a tile tap reaches.
 */
package com.quarolor.quarolor.filetypemanager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.filetypemanager.bean.php.PhpScenceDataBean;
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

public class SceneTypeAdapter extends RecyclerView.Adapter {
    private static final String TAG = SceneTypeAdapter.class.getSimpleName();
    /**
     * Tile edge in pixels; the constructor always replaces this default with a value computed from
     * the screen width.
     */
    private int numWidth = 68;
    private float density;
    /**
     * Reassigned on every bind, so it refers to whichever row was bound most recently.
     */
    private SceneViewHolder sceneViewHolder;
    private Context mContext;
    private List<PhpScenceDataBean.DataBean> mList;
    private float width;
    private int mStatus  = NORMAL;//1为普通状态 0编辑状态
    private OnSceneItemClickListener onSceneItemClickListener;
    public static final int EDIT = 0x00;
    public static final int NORMAL = 0x01;

    public SceneTypeAdapter(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        width = context.getResources().getDisplayMetrics().widthPixels;
        // Fits four tiles across after a 25dp margin; for example, 1080 px wide at density 3 gives
        // (1080 - 75) / 4 = 251.25, truncated to 251 px.
        numWidth = (int) ((width - 25 * density) / 4);
        mContext = context;
    }


    /**
     * Keeps the caller's list reference and redraws every row, so later edits to that list appear
     * only after another notify.
     */
    public void setDataChanged(List<PhpScenceDataBean.DataBean> list, int status) {
        mStatus = status;
        mList = list;
        notifyDataSetChanged();
    }

    public int getmStatus() {
        return mStatus;
    }

    /**
     * Does not notify, so bound rows keep their old indicator visibility until rebound, while
     * click routing reads the new mode at once.
     */
    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SceneViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_scene_type, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        sceneViewHolder = (SceneViewHolder) holder;
        // Stored so the holder's click listener reports the position from this latest bind.
        sceneViewHolder.position = position;
        // Forces each cover into a numWidth square, matching the override size given to Glide
        // below.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sceneViewHolder.sceneeImg.getLayoutParams();
        if (params != null) {
            params.width = numWidth;
            params.height = numWidth;
        }
        sceneViewHolder.sceneeImg.setLayoutParams(params);
        final ImageView scenee  = sceneViewHolder.sceneeImg;
        // A null or empty scene name shows a fixed placeholder label instead.
        if (TextUtils.isEmpty(mList.get(position).getScene())) {
            sceneViewHolder.sceneNameTxt.setText("未知");
        } else {
            sceneViewHolder.sceneNameTxt.setText(mList.get(position).getScene());
        }

        sceneViewHolder.sceneNumTxt.setText(mList.get(position).getCount());

        if (mList.get(position).getCover() != null) {
            final String url;
            String thumb = "";
            String path  = mList.get(position).getCover();
            LogUtils.i(TAG,"path :" + path);
            if (path.startsWith("/")) {
                url = "http://" + Utils.getCurrentUrl() + path;
            } else {
                url = "http://" + Utils.getCurrentUrl() + "/" + path;

            }
            LogUtils.i(TAG,"data  :" + url);
            // Any exception here, such as from a missing connected device, is only logged and
            // leaves thumb as the empty string it started with.
            try {
                String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                // The name is the 32-bit MD5 helper's output over the lower-cased serial plus the
                // raw cover path, followed by the cover's suffix. The upload below uses the same
                // formula, so an uploaded thumbnail is found here on the next bind.
                String md5Path = MD5Utils.Bit32(serial.toLowerCase() + mList.get(position).getCover()) + "." + FileUtil.getFileSuffix(mList.get(position).getCover());
                // Thumbnails live in a fixed .thumb folder on the device, and the hashed name is
                // URI-encoded before joining the URL.
                thumb = "http://" + Utils.getCurrentUrl() + "/USB-disk-1/.thumb/" + FileInfoUtils.encodeUri(md5Path);
                LogUtils.i(TAG,"thumb path :" + thumb);
            } catch (Exception e) {
                LogUtils.i(TAG, "thumb :" + e.getMessage());
            }
            // Try the device-side thumbnail first, fall back to the original file on failure
            Glide.with(mContext).load(thumb)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .centerCrop()
                    .placeholder(R.mipmap.filemanager_photo_fail)
                    .error(R.mipmap.filemanager_photo_fail)
                    .placeholder(R.mipmap.filemanager_photo_fail)
                    .override(numWidth, numWidth)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            LogUtils.i(TAG, "on exception : target :" + target);

                            // The fallback fetches the full original file with the same square
                            // override but without the rounded-corner transform.
                            Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.mipmap.filemanager_photo_fail)
                                    .centerCrop()
                                    .error(R.mipmap.filemanager_photo_fail).override(numWidth, numWidth)
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            // Returning false lets Glide show the error image when
                                            // the original also fails.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            // Upload the loaded image as a thumbnail to the device
                                            if (GlobalApplication.mCurrentConnectDevice != null && GlobalApplication.connectType == ConnectType.Init) {
                                                    try {
                                                        ThumbBackupManager thumbBackupManager = ThumbBackupManager.getInstance();
                                                        String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                                                        // Here path equals the cover string, so this name is
                                                        // the same one the thumbnail URL above was built
                                                        // from.
                                                        String saveName = MD5Utils.Bit32(serial.toLowerCase() + path) + "." + FileUtil.getFileSuffix(path);
                                                        // A GIF gives its first frame; the RGB_565 copy
                                                        // gives the upload its own bitmap rather than Glide's.
                                                        Bitmap bitmap = ThumbUtils.bitmapOf(resource).copy(Bitmap.Config.RGB_565, false);
                                                        thumbBackupManager.uploadSingleFile(saveName, bitmap);
                                                    } catch (Exception e1) {
                                                        e1.printStackTrace();
                                                    }
                                            }
                                            // Returning false lets Glide put the loaded drawable
                                            // into the view as usual.
                                            return false;
                                        }
                                    })
                                    .into(scenee);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // A found thumbnail is displayed normally with no further action.
                            return false;
                        }
                    })

                    .into(scenee);

        } else {
            // Without a cover no request is made and the failure icon is shown directly.
            sceneViewHolder.sceneeImg.setImageResource(R.mipmap.filemanager_photo_fail);

        }

        // NORMAL hides the indicator; EDIT shows it and mirrors the item's selected flag, setting
        // both states explicitly because recycled views may carry the other one.
        if(mStatus == NORMAL) {
            sceneViewHolder.iv_line_operatinobtn1.setVisibility(View.GONE);
        } else {
            sceneViewHolder.iv_line_operatinobtn1.setVisibility(View.VISIBLE);
            if(mList.get(position).isSelected()) {
                sceneViewHolder.iv_line_operatinobtn1.setSelected(true);
            }else {
                sceneViewHolder.iv_line_operatinobtn1.setSelected(false);
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return mList != null ? mList.size() : 0;
    }

    /**
     * An inner class, so its click listener reads the adapter's current mode and listener at tap
     * time.
     */
    public class SceneViewHolder extends RecyclerView.ViewHolder {
        private ImageView sceneeImg,iv_line_operatinobtn1;
        private TextView sceneNumTxt, sceneNameTxt;
        private int position;

        public SceneViewHolder(View itemView) {
            super(itemView);
            sceneeImg = (ImageView) itemView.findViewById(R.id.sceneeImg);
            sceneNameTxt = (TextView) itemView.findViewById(R.id.sceneNameTxt);
            sceneNumTxt = (TextView) itemView.findViewById(R.id.sceneNumTxt);
            iv_line_operatinobtn1 = (ImageView) itemView.findViewById(R.id.iv_line_operatinobtn1);
            // Attached once when the holder is created, and it uses the position field from the
            // most recent bind.
            sceneeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps on the cover are ignored.
                    if(onSceneItemClickListener != null){
                        if(mStatus == NORMAL) {
                            onSceneItemClickListener.onSceneItemClick(position);
                        } else {
                            onSceneItemClickListener.onSceneItemSelected( position);

                        }
                    }
                }
            });

        }
    }

    public void setOnSceneItemClickListener(OnSceneItemClickListener onSceneItemClickListener) {
        this.onSceneItemClickListener = onSceneItemClickListener;
    }

    /**
     * Receives tile taps: onSceneItemClick in NORMAL mode, onSceneItemSelected in EDIT mode. The
     * adapter never toggles isSelected itself, so the receiver must update the item and refresh
     * for the indicator to change.
     */
    public interface OnSceneItemClickListener {
        public void onSceneItemClick(int position);
        public void onSceneItemSelected(int position);
    }
}
