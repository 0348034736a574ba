/*
 * Shows a scene's images in a RecyclerView as square tiles with a name and, in edit mode, a
 * selection marker. The list and mode come from setDataChanged. Each image first loads a thumbnail
 * URL named by an MD5 of the device serial plus the item path. When that thumbnail loads and did
 * not come from Glide's memory cache, an RGB_565 copy is stored via
 * GlobalApplication.addThumbBitmap. When the thumbnail fails, the full image URL is loaded
 * instead, and under the right connection state an RGB_565 copy is uploaded under the thumbnail
 * name. Taps on a tile go to OnSceneDetailItemClickListener and are split by whether the mode is
 * EDIT.
 */
package com.quarolor.quarolor.filetypemanager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.filetypemanager.bean.php.PhpScenceDetailsBean;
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

public class SceneDetailAdapter extends RecyclerView.Adapter {

    private static final String TAG = SceneDetailAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Overwritten on every bind; it only ever refers to the most recently bound holder.
     */
    private SceneViewHolder sceneViewHolder;
    private List<PhpScenceDetailsBean.DataBean> mList;
    private int numWidth = 68;

    private float width;
    private float density;
    /**
     * Public, so callers can also assign it directly besides setOnSceneDetailClickListener.
     */
    public OnSceneDetailItemClickListener onSceneDetailItemClickListener;
    //编辑or普通状态
    public static final int EDIT = 0;
    public static final int NORMAL = 1;

    /**
     * Read when binding and again at click time, so taps follow the current value even before rows
     * are redrawn.
     */
    private int mStatus = NORMAL;

    public SceneDetailAdapter(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
        this.width = context.getResources().getDisplayMetrics().widthPixels;
        // Quarter of the screen width less 25dp in pixels: 720px wide at density 2 gives (720 -
        // 50) / 4 = 167.5, stored as 167.
        this.numWidth = (int) ((width - 25 * density) / 4);
        mContext = context;
    }

    /**
     * Sets the mode before notifying so that rows rebound after this call see the matching list
     * and mode.
     */
    public void setDataChanged(List<PhpScenceDetailsBean.DataBean> list, int status) {
        mStatus = status;
        LogUtils.i(TAG, "set data changed :");
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SceneViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_scene_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final String uri;
        // Unlike the people adapter there is no null check here; the path feeds both the full
        // image URL and the thumbnail name.
        final String path = mList.get(position).getPath();


        if (path.startsWith("/")) {

            uri = "http://" + Utils.getCurrentUrl() + mList.get(position).getPath();

        } else {
            uri = "http://" + Utils.getCurrentUrl() + "/" + mList.get(position).getPath();
        }

        LogUtils.i(TAG, "onbind vide holde :" + uri);
        sceneViewHolder = (SceneViewHolder) holder;
        // The holder's click listener reports this value, so it is refreshed on each bind.
        sceneViewHolder.position = position;
        ViewGroup.LayoutParams layoutParams = sceneViewHolder.sceneeImg.getLayoutParams();

        // Sizing to numWidth only happens when the view already has layout params; unlike the
        // people adapter, none are created here.
        if (layoutParams != null) {
            layoutParams.width = numWidth;
            layoutParams.height = numWidth;
        }

        sceneViewHolder.sceneeImg.setLayoutParams(layoutParams);
        final ImageView scenee = sceneViewHolder.sceneeImg;

        sceneViewHolder.sceneNameTxt.setText(mList.get(position).getName());
        LogUtils.i(TAG, "222 uri :" + uri);
        String thumb = "";

        // Thumbnail name is the MD5 of the lowercased serial plus the raw path, with the path's
        // suffix. Any failure here, e.g. no current device, leaves thumb as "" and is only logged.
        try {
            String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
            String thumbName = MD5Utils.Bit32(serial.toLowerCase() + path) + "." + FileUtil.getFileSuffix(path);
            thumb = "http://" + Utils.getCurrentUrl() + "/USB-disk-1/.thumb/" + FileInfoUtils.encodeUri(thumbName);
            LogUtils.i(TAG, "thumb path :" + thumb);
        } catch (Exception e) {
            LogUtils.i(TAG, "thumb :" + e.getMessage());
        }

        // First request: the rounded, center-cropped thumbnail at tile size with a failure-image
        // placeholder; no error image is set, because failure is handled by the listener.
        Glide.with(mContext)
                .load(thumb)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .bitmapTransform(new GlideRoundTransform(mContext))
                .centerCrop()
                .placeholder(R.mipmap.filemanager_photo_fail)
                .override(numWidth, numWidth)
                .listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        LogUtils.i(TAG, "on resource ready "+isFromMemoryCache+"  "+isFromMemoryCache);

                        // The copy is kept only when the image did not come from the memory cache,
                        // so repeated binds served from memory do not store it again.
                        if (!isFromMemoryCache && !isFromMemoryCache ) {
                            LogUtils.i(TAG, "on resource ready :" + isFromMemoryCache + "  " + isFirstResource);
                            try {

                                Bitmap bitmap;

                                // A GIF contributes its first frame. Any other drawable must be a
                                // GlideBitmapDrawable; otherwise the cast throws and the exception
                                // is logged.
                                if (resource instanceof GifDrawable) {
                                    bitmap = ((GifDrawable) resource).getFirstFrame();
                                } else {
                                    bitmap = ((GlideBitmapDrawable) resource).getBitmap();
                                }

                                String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                                String name = MD5Utils.Bit32(serial.toLowerCase() + path) + "." + FileUtil.getFileSuffix(path);
                                // The RGB_565 copy is kept under the same name as the thumbnail
                                // file.
                                GlobalApplication.addThumbBitmap(name, bitmap.copy(Bitmap.Config.RGB_565, false));
                            } catch (Exception e) {
                                LogUtils.i(TAG, "md5 exception :" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        // False lets Glide display the thumbnail as usual.
                        return false;
                    }

                    @Override
                    public boolean onException(final Exception e, final String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        LogUtils.i(TAG, "on exception : target :" + target);
                        // Fallback: loads the full image URL into the same view, unrounded, with
                        // the failure image on error.
                        Glide.with(mContext)
                                .load(uri)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.mipmap.filemanager_photo_fail)
                                .centerCrop()
                                .error(R.mipmap.filemanager_photo_fail)
                                .override(numWidth, numWidth)
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model,
                                                               Target<GlideDrawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource,
                                                                   String model, Target<GlideDrawable> target,
                                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                                        // Uploads only when a device is set and connectType is
                                        // Init, under the same name used for the thumbnail URL.
                                        if (GlobalApplication.mCurrentConnectDevice != null && GlobalApplication.connectType == ConnectType.Init) {
                                            try {
                                                ThumbBackupManager thumbBackupManager = ThumbBackupManager.getInstance();
                                                String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                                                String name = MD5Utils.Bit32(serial.toLowerCase() + path) + "." + FileUtil.getFileSuffix(path);
                                                Bitmap bitmap = ThumbUtils.bitmapOf(resource).copy(Bitmap.Config.RGB_565, false);
                                                thumbBackupManager.uploadSingleFile(name, bitmap);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // False leaves display to Glide whether or not the upload
                                        // worked.
                                        return false;
                                    }
                                })
                                .into(scenee);
                        // True keeps the failed thumbnail request from setting anything over the
                        // fallback load.
                        return true;
                    }


                })
                .into(scenee);

        // Only EDIT shows the marker here, so any status other than EDIT hides it; its selected
        // state follows the item's isSelected flag.
        if (mStatus == EDIT) {

            sceneViewHolder.iv_line_operatinobtn1.setVisibility(View.VISIBLE);

            if (mList.get(position).isSelected()) {
                sceneViewHolder.iv_line_operatinobtn1.setSelected(true);
            } else
                sceneViewHolder.iv_line_operatinobtn1.setSelected(false);
        } else {
            sceneViewHolder.iv_line_operatinobtn1.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until a list has been set.
        return mList != null ? mList.size() : 0;
    }

    /**
     * 所有viewholder对应的实体类
     */
    public class SceneViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views looked up once per holder and reused on every bind.
         */
        private ImageView sceneeImg;
        private TextView sceneNameTxt;
        private ImageView iv_line_operatinobtn1;
        private int position;

        public SceneViewHolder(View itemView) {
            super(itemView);
            sceneeImg = (ImageView) itemView.findViewById(R.id.sceneeImg);
            sceneNameTxt = (TextView) itemView.findViewById(R.id.sceneNameTxt);
            iv_line_operatinobtn1 = (ImageView) itemView.findViewById(R.id.iv_line_operatinobtn1);
            // With no listener set, a tap does nothing. In EDIT mode it reports a selection
            // toggle; in any other mode it opens the item, using the last bound position.
            sceneeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSceneDetailItemClickListener != null) {
                        if (mStatus != EDIT)
                            onSceneDetailItemClickListener.onSceneDetail(position);
                        else {
                            onSceneDetailItemClickListener.onSceneSelected(position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces the public listener field; passing null turns tap handling off.
     */
    public void setOnSceneDetailClickListener(OnSceneDetailItemClickListener onSceneDetailClickListener) {
        onSceneDetailItemClickListener = onSceneDetailClickListener;
    }

    /**
     * onSceneDetail fires outside EDIT mode, onSceneSelected inside it.
     */
    public interface OnSceneDetailItemClickListener {
        void onSceneDetail(int position);

        void onSceneSelected(int position);
    }

}
