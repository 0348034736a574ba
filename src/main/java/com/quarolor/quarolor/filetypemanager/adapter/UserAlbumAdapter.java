/*
 * Shows a user's photo albums in a RecyclerView, where each row has a cover image, the album name
 * with a grey "(count)" suffix and, in edit mode, a selection mark. One mode value is shared by
 * all rows. A long press flips it through switchEditMode, which also tells the registered
 * listener. In normal mode a tap opens UserCustomAlbumActivity for that album, and in edit mode a
 * tap toggles the album's selection. refresh swaps in a new list, and getCheckItems turns the
 * selected names into a bracketed, quoted string array. Covers load from a thumbnail URL on the
 * connected device first and fall back to the original image.
 */
package com.quarolor.quarolor.filetypemanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.filetypemanager.activity.UserCustomAlbumActivity;
import com.quarolor.quarolor.filetypemanager.bean.php.AlbumHomeBean;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.thumb.ThumbBackupManager;
import com.quarolor.utils.thumb.ThumbUtils;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.FileUtil;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.MD5Utils;
import com.quarolor.webdav.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UserAlbumAdapter extends RecyclerView.Adapter<UserAlbumAdapter.UserAlbumHolder> {

    private final String TAG = UserAlbumAdapter.class.getSimpleName();
    private Context mContext;
    List<AlbumHomeBean.DataBean.PhotoBean> mData;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_EDIT = 1;
    private Intent mIntent;
    /**
     * Read at both bind time and click time, so any change needs a full redraw for the marks to
     * follow.
     */
    private int mMode = MODE_NORMAL;

    class UserAlbumHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_photo)
        ImageView iv_photo;
        @BindView(R.id.tv_albums_name)
        TextView tv_albums_name;
        @BindView(R.id.tv_albums_count)
        TextView tv_albums_count;
        @BindView(R.id.iv_selected)
        ImageView iv_selected;

        public UserAlbumHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public UserAlbumAdapter(Context context) {
        this.mContext = context;
        mData = new ArrayList<>();
    }

    public void setSwtichEditModeListener(SwitchEditModeListener listener){
        this.switchEditModeListener = listener;
    }

    private SwitchEditModeListener switchEditModeListener;
    public interface SwitchEditModeListener{
        public abstract void switchMode(boolean isEditMode);
    }

    @Override
    public UserAlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, layout_ attributes on the row's root view are dropped and RecyclerView
        // supplies default layout params.
        return new UserAlbumHolder(LayoutInflater.from(mContext).inflate(R.layout.user_album_item_layout, null, false));
    }

    @Override
    public void onBindViewHolder(final UserAlbumHolder holder, final int position) {

        if (mMode == MODE_NORMAL){
            // INVISIBLE keeps the mark's space, so row content does not shift when the mode
            // changes.
            holder.iv_selected.setVisibility(View.INVISIBLE);
        }else{
            if (mData.get(position).isSelected()) {
                holder.iv_selected.setImageResource(R.drawable.selected);
            }else{
                holder.iv_selected.setImageResource(R.drawable.unselected);
            }
            holder.iv_selected.setVisibility(View.VISIBLE);
        }
        // Name "Trip" with count 12 gives "Trip  (12)". The span below then greys "(12)", from the
        // first '(' to the end, so a name that itself contains '(' is greyed from that point.
        holder.tv_albums_name.setText(mData.get(position).getName() + "  (" + mData.get(position).getCount() + ")");
        String name = (String)holder.tv_albums_name.getText();
        SpannableString spannableStr = new SpannableString(holder.tv_albums_name.getText());
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#8c8c8c"));
        spannableStr.setSpan(foregroundColorSpan,name.indexOf('('), name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.tv_albums_name.setText(spannableStr);

        // Holders are recycled, so the fail image is set first to hide a previous album's cover
        // until the new load finishes.
        holder.iv_photo.setImageResource(R.mipmap.filemanager_photo_fail);
        if (mData.get(position).getCover()!=null && mData.get(position).getCover().size()>0) {
            loadImage(mData.get(position).getCover().get(0), holder.iv_photo);
        }else{
            holder.iv_photo.setImageResource(R.mipmap.filemanager_photo_fail);
        }

        //判断是处于何种模式，才能判断是采取何种监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMode == MODE_NORMAL){
                    // One Intent is reused for every tap, and its extra is overwritten each time
                    // before starting the activity.
                    if (mIntent == null){
                        mIntent = new Intent();
                    }
                    mIntent.setClass(mContext, UserCustomAlbumActivity.class);
                    mIntent.putExtra("intent_user_photo_name", mData.get(position).getName());
                    mContext.startActivity(mIntent);
                }else{
                    // Toggles the flag that onBindViewHolder reads, and the full redraw updates
                    // the mark.
                    mData.get(position).setSelected(!mData.get(position).isSelected());
                    UserAlbumAdapter.this.notifyDataSetChanged();
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                switchEditMode(position);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    /*
    *   在普通模式和编辑模式之间切换
    * */
    public void switchEditMode(int position){
        // Entering edit mode pre-selects the pressed row, and leaving it clears every selection.
        // The listener runs before mMode changes, so it still sees the old mode. The redraw at the
        // end applies the new marks to all rows.
        if (mMode == MODE_NORMAL){
            //切换到编辑模式，默认选中当前项
            mData.get(position).setSelected(true);
            //切换为编辑模式操作
            if (switchEditModeListener != null) {
                switchEditModeListener.switchMode(true);
            }
            mMode = MODE_EDIT;
        }else{
            //将全部的check解除掉，并将模式转为普通模式
            releaseAllChecked();
            //退出编辑模式操作
            if (switchEditModeListener != null){
                switchEditModeListener.switchMode(false);
            }
            mMode = MODE_NORMAL;
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the mode. It does not touch selections, call the listener or redraw, so the
     * caller must notify the adapter.
     */
    public void setmMode(int mode){
        mMode = mode;
    }
    private void releaseAllChecked(){
        for (AlbumHomeBean.DataBean.PhotoBean bean : mData){
            bean.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, even though refresh never stores one.
        return mData==null?0:mData.size();
    }

    public void refresh (List<AlbumHomeBean.DataBean.PhotoBean> list){
        // A null argument becomes an empty list. A non-null list is kept by reference, so later
        // changes by the caller show through the adapter.
        mData = list==null?new ArrayList<AlbumHomeBean.DataBean.PhotoBean>(): list;
        LogUtils.i(TAG, "当前集合的长度为："+mData.size());
        notifyDataSetChanged();
    }

    //获取被选中的数据集
    public String getCheckItems(){
        // Collects selected names in list order, then writes them as quoted items. For example,
        // selected a"b and c give ["a\"b","c"].
        ArrayList<String> items = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (AlbumHomeBean.DataBean.PhotoBean bean : mData){
            if (bean.isSelected()){
                items.add(bean.getName());
            }
        }
        for (int i=0; i<items.size();i++){
            // Backslashes are escaped before quotes, so the backslash added for a quote is not
            // doubled again.
            String name = items.get(i).replace("\\", "\\\\").replace("\"", "\\\"");
            if (i == (items.size()-1)){
                builder.append("\"").append(name).append("\"").append("]");
            }else{
                builder.append("\"").append(name).append("\"").append(",");
            }
        }
        // With nothing selected the loop writes nothing, so this lone bracket yields "[]".
        if (items.isEmpty()){
            builder.append("]");
        }
        return builder.toString();
    }

    /**
     * Builds two URLs for the cover path. The thumbnail name is the 32-character MD5 of the
     * lower-cased device serial plus the path, followed by the path's suffix, placed under
     * /USB-disk-1/.thumb/ on the current host. The thumbnail is requested first, and the original
     * is requested only if that fails.
     */
    private void loadImage(String path, ImageView imageView){
        LogUtils.i(TAG, "path :"+path);
        String originalUrl;
        if (!path.startsWith("/")){
            originalUrl = "http://"+ Utils.getCurrentUrl()+"/"+path;
        }else{
            originalUrl = "http://"+Utils.getCurrentUrl()+path;
        }
        LogUtils.i(TAG, "data  :"+originalUrl);
        // If the serial lookup or hashing throws, thumb stays empty, and that empty string is what
        // the first Glide request loads.
        String thumb = "";
        try {
            String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
            String fileEncryName = MD5Utils.Bit32(serial.toLowerCase() + path)+"."+ FileUtil.getFileSuffix(path);
            thumb = "http://"+Utils.getCurrentUrl()+"/USB-disk-1/"+".thumb/"
                    + FileInfoUtils.encodeUri(fileEncryName);
            LogUtils.i(TAG, "thumb path :"+thumb);
        }catch (Exception e){
            LogUtils.i(TAG, "thumb :"+e.getMessage());
        }
        final ImageView image = imageView;

        // The thumbnail request caches on disk, uses the memory cache, centre-crops and shows the
        // fail image while loading. Its listener chooses between caching the thumbnail and falling
        // back.
        Glide.with(mContext).load(thumb).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).centerCrop().placeholder(R.mipmap.filemanager_photo_fail).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    //缩略图加载失败则直接加载原图
                    Log.e("----------", "开始加载原图");
                    // The fallback loads the original URL into the same ImageView, with the fail
                    // image as both placeholder and error image.
                    Glide.with(mContext).load(originalUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.filemanager_photo_fail).centerCrop().error(R.mipmap.filemanager_photo_fail).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            Log.e("----------", "加载原图失败");
                            // Returning false lets Glide show the error image.
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Only while a device is connected and connectType is Init, a bitmap
                            // made from the original is uploaded under the same name the thumbnail
                            // URL is built from.
                            if (GlobalApplication.mCurrentConnectDevice != null && GlobalApplication.connectType == ConnectType.Init) {
                                Log.e("----------", "加载原图成功");
                                try {
                                    ThumbBackupManager thumbBackupManager = ThumbBackupManager.getInstance();
                                    String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                                    String fileEncryName = MD5Utils.Bit32(serial.toLowerCase() + path) + "." + FileUtil.getFileSuffix(path);
                                    // Copies to RGB_565, 2 bytes per pixel, so the uploaded bitmap
                                    // is separate from the one Glide shows. A GIF gives its first
                                    // frame.
                                    Bitmap bitmap = ThumbUtils.bitmapOf(resource).copy(Bitmap.Config.RGB_565, false);
                                    thumbBackupManager.uploadSingleFile(fileEncryName, bitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // false lets Glide display the original normally.
                            return false;
                        }
                    }).into(image);
                    //返回true，不执行下面的回调，不改变图片显示，尽管调用了加载原图的回调
                    return true;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    LogUtils.i(TAG, "on resource ready " + isFromMemoryCache + "  " + isFromMemoryCache);
                    // Both operands test isFromMemoryCache, so only that flag decides whether to
                    // cache. isFirstResource is just logged.
                    if (!isFromMemoryCache && !isFromMemoryCache) {
                        //缩略图加载成功则缓存
                        LogUtils.i(TAG, "on resource ready :" + isFromMemoryCache + "  " + isFirstResource);
                        try {
                            Bitmap bitmap = null;
                            // A GIF yields its first frame. Any other result is cast to
                            // GlideBitmapDrawable, and a different type throws into the catch
                            // below.
                            if (resource instanceof GifDrawable) {
                                bitmap = ((GifDrawable) resource).getFirstFrame();
                            } else {
                                bitmap = ((GlideBitmapDrawable) resource).getBitmap();
                            }
                            String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                            String fileEncryName = MD5Utils.Bit32(serial.toLowerCase() + path) + "." + FileUtil.getFileSuffix(path);
                            // The RGB_565 copy keeps the stored bitmap apart from the one Glide
                            // displays and uses 2 bytes per pixel.
                            GlobalApplication.addThumbBitmap(fileEncryName, bitmap.copy(Bitmap.Config.RGB_565, false));
                        } catch (Exception e) {
                            LogUtils.i(TAG, "md5 exception :" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    // Returning false lets Glide place the thumbnail into the view.
                    return false;
                }
        }).into(image);
    }
}
