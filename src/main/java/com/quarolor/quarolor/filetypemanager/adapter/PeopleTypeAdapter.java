/*
 * Shows people entries in a RecyclerView, each with a square cover tile, a count, a name and, in
 * edit mode, a selection marker. setDataChanged supplies the list and the mode together and
 * redraws, and onBindViewHolder reads both. A cover is loaded in two steps. It first tries a
 * thumbnail URL whose file name is an MD5 of the device serial plus the cover path. If that fails,
 * it loads the full cover URL and, under the right connection state, uploads an RGB_565 copy under
 * that same thumbnail name. Taps on a tile reach OnPeopleItemClickListener, routed by the current
 * mode.
 */
package com.quarolor.quarolor.filetypemanager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.filetypemanager.bean.php.PhpGetPeopleDataBean;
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

/**
 * @Describe 人物
 */

public class PeopleTypeAdapter extends RecyclerView.Adapter {

    private static final String TAG = PeopleTypeAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Overwritten on every bind, so it only ever refers to the most recently bound holder; binding
     * works through the local cast, not through any earlier value.
     */
    private PeopleViewHolder peopleViewHolder;
    private List<PhpGetPeopleDataBean.DataBean> mList;
    /**
     * The 68 only holds until the constructor replaces it; it sets both the tile's side and the
     * name text's maximum width.
     */
    private int numWidth = 68;

    private float width;
    private float density;

    private OnPeopleItemClickListener onPeopleItemClickListener;
    // 编辑or普通状态
    public static final int EDIT = 0;
    public static final int NORMAL = 1;
    /**
     * Read both when binding and at click time, so a mode change affects taps at once but only
     * changes the marker on rows that are bound again.
     */
    private int mStatus = NORMAL;

    public PeopleTypeAdapter(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
        this.width = context.getResources().getDisplayMetrics().widthPixels;
        // A tile is a quarter of the screen width after subtracting 25dp in pixels: at 1080px wide
        // and density 3, (1080 - 75) / 4 = 251.25, cast down to 251px.
        this.numWidth = (int) ((width - 25 * density) / 4);
        mContext = context;
    }

    /**
     * Sets the mode before notifyDataSetChanged so every rebound row sees the new list and mode
     * together; a null list gives zero rows.
     */
    public void setDataChanged(List<PhpGetPeopleDataBean.DataBean> list, int status) {
        mStatus = status;
        mList = list;
        notifyDataSetChanged();
    }

    public int getmStatus() {
        return mStatus;
    }

    /**
     * Does not notify the adapter, so visible markers stay as they are until the caller triggers a
     * rebind.
     */
    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PeopleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_people_type, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        peopleViewHolder = (PeopleViewHolder) holder;

        peopleViewHolder.peopleNameTxt.setMaxWidth(numWidth);

        // The click listener created in the holder's constructor reports this value, so it must be
        // refreshed on every bind of a recycled holder.
        peopleViewHolder.position = position;

        // Forces the image view to a numWidth square; when it has no layout params yet, new
        // LinearLayout params of that size are created.
        ViewGroup.LayoutParams layoutParams = peopleViewHolder.peopleImg.getLayoutParams();

        if (layoutParams != null) {
            layoutParams.width = numWidth;
            layoutParams.height = numWidth;
        } else {
            layoutParams = new LinearLayout.LayoutParams(numWidth, numWidth);
        }
        layoutParams.width = numWidth;
        layoutParams.height = numWidth;
        peopleViewHolder.peopleImg.setLayoutParams(layoutParams);
        final ImageView people = peopleViewHolder.peopleImg;
        String path = "";

        // Only a null cover falls back to the static failure image; any other string, including an
        // empty one, goes through the URL building below.
        if (mList.get(position).getCover() != null) {

            final String uri;
            final String cover = mList.get(position).getCover();
            String thumb = "";

            path = mList.get(position).getCover();
            LogUtils.i(TAG, "path :" + path);
            if (path.startsWith("/")) {
                uri = "http://" + Utils.getCurrentUrl() + mList.get(position).getCover();
            } else {
                uri = "http://" + Utils.getCurrentUrl() + "/" + mList.get(position).getCover();
            }
            path = uri;
            LogUtils.i("DATA", "222 uri :" + uri);

            // The thumbnail name hashes the lowercased serial joined to the raw cover path (not
            // the URL) and keeps the cover's suffix, e.g. cover "/p/x.jpg" gives "<md5>.jpg" under
            // /USB-disk-1/.thumb/. If this throws, e.g. with no current device, thumb stays "" and
            // the error is only logged.
            try {
                String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                String thumbName = MD5Utils.Bit32(serial.toLowerCase() + mList.get(position).getCover()) + "." + FileUtil.getFileSuffix(mList.get(position).getCover());
                thumb = "http://" + Utils.getCurrentUrl() + "/USB-disk-1/.thumb/" + FileInfoUtils.encodeUri(thumbName);
                LogUtils.i(TAG, "thumb path :" + thumb);
            } catch (Exception e) {
                LogUtils.i(TAG, "thumb :" + e.getMessage());
            }


            // First request: the small server-side thumbnail, rounded and center-cropped to the
            // tile size, with the failure image as placeholder and error image.
            Glide.with(mContext)
                    .load(thumb)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .dontAnimate()
                    .placeholder(R.mipmap.filemanager_photo_fail)
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .centerCrop()
                    .placeholder(R.mipmap.filemanager_photo_fail)
                    .error(R.mipmap.filemanager_photo_fail)
                    .override(numWidth, numWidth)
                    .listener(new RequestListener<String, GlideDrawable>() {

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide put the thumbnail into the view itself.
                            return false;
                        }

                        // On thumbnail failure, loads the full cover URL into the same view,
                        // without rounding.
                        @Override
                        public boolean onException(final Exception e, final String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            LogUtils.i(TAG, "on exception : target :" + target);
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
                                            // Init. The name is built the same way as the
                                            // thumbnail name above, so a later bind of this cover
                                            // can find it at the thumbnail URL.
                                            if (GlobalApplication.mCurrentConnectDevice != null && GlobalApplication.connectType == ConnectType.Init) {
                                                try {
                                                    ThumbBackupManager thumbBackupManager = ThumbBackupManager.getInstance();
                                                    String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                                                    String name = MD5Utils.Bit32(serial.toLowerCase() + cover) + "." + FileUtil.getFileSuffix(cover);
                                                    // Uploads an RGB_565 copy rather than Glide's own
                                                    // bitmap. A GIF uploads its first frame.
                                                    Bitmap bitmap = ThumbUtils.bitmapOf(resource).copy(Bitmap.Config.RGB_565, false);
                                                    thumbBackupManager.uploadSingleFile(name, bitmap);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Returning false leaves display of the full image to
                                            // Glide whether or not the upload succeeded.
                                            return false;
                                        }
                                    })
                                    .into(people);
                            // Returning true keeps the first request from showing its error image
                            // over the fallback load started above.
                            return true;
                        }
                    })
                    .into(people);
        } else {
            peopleViewHolder.peopleImg.setImageResource(R.mipmap.filemanager_photo_fail);
        }

        // After the null-cover branch path is still "", otherwise it holds the full cover URL.
        LogUtils.i(TAG, "path :" + path);


        peopleViewHolder.peopleNumTxt.setText(mList.get(position).getCount());
        peopleViewHolder.peopleNameTxt.setText(mList.get(position).getName());

        // Any status other than NORMAL shows the marker, and its selected state mirrors the item's
        // isSelected flag.
        if (mStatus == NORMAL) {
            peopleViewHolder.iv_line_operatinobtn1.setVisibility(View.GONE);
        } else {
            peopleViewHolder.iv_line_operatinobtn1.setVisibility(View.VISIBLE);
            if (mList.get(position).isSelected()) {
                peopleViewHolder.iv_line_operatinobtn1.setSelected(true);
            } else
                peopleViewHolder.iv_line_operatinobtn1.setSelected(false);
        }

    }

    @Override
    public int getItemCount() {
        // Zero rows until setDataChanged has supplied a list.
        return mList != null ? mList.size() : 0;
    }

    /**
     * 所有viewholder对应的实体类
     */
    public class PeopleViewHolder extends RecyclerView.ViewHolder {

        /**
         * View references found once in the constructor and reused across binds of this holder.
         */
        private ImageView peopleImg;
        private TextView peopleNameTxt;
        private TextView peopleNumTxt;
        private int position;
        private ImageView iv_line_operatinobtn1;

        public PeopleViewHolder(View itemView) {
            super(itemView);
            peopleImg = (ImageView) itemView.findViewById(R.id.peopleImg);
            peopleNameTxt = (TextView) itemView.findViewById(R.id.peopleNameTxt);
            peopleNumTxt = (TextView) itemView.findViewById(R.id.peopleNumTxt);
            // Does nothing until a listener is set; in NORMAL mode a tap opens the item, in any
            // other mode it reports a selection toggle, both with the last bound position.
            peopleImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPeopleItemClickListener != null) {
                        if (mStatus == NORMAL) {
                            onPeopleItemClickListener.onPeopleItem(position);
                        } else {
                            onPeopleItemClickListener.onPeopleSelected(position);
                        }
                    }
                }
            });

            iv_line_operatinobtn1 = (ImageView) itemView.findViewById(R.id.iv_line_operatinobtn1);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns tap handling off.
     */
    public void setOnPeopleItemClickListener(OnPeopleItemClickListener onPeopleClickListener) {
        onPeopleItemClickListener = onPeopleClickListener;
    }

    /**
     * onPeopleItem fires in NORMAL mode, onPeopleSelected in every other mode.
     */
    public interface OnPeopleItemClickListener {
        void onPeopleItem(int position);

        void onPeopleSelected(int position);
    }

}
