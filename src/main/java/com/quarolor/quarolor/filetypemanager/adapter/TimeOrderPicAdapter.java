/*
 * Feeds a sticky-header photo grid with a flat list of FileTypeDetail items, grouped under headers
 * by each item's time-group id and drawn four to a row as square cells. The caller hands over the
 * list and the mode through setOnDataNotify. getView and getHeaderView then bind cells and headers
 * from that shared list and the current mode. Taps on pictures, per-item buttons and group buttons
 * are only reported through OnSelectChangeListener; the adapter never changes an item's selected
 * flag itself. Each picture first tries a thumbnail on the connected device, falls back to the
 * full image, and uploads a thumbnail built from that image.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.handmark.pulltorefresh.library.stickGridview.StickyGridHeadersSimpleAdapter;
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

import java.util.ArrayList;
import java.util.List;

public class TimeOrderPicAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private static final String TAG = TimeOrderPicAdapter.class.getSimpleName();
    /**
     * Used for inflating layouts, reading display metrics and every Glide request, so it must be
     * valid for as long as the grid is shown.
     */
    private final Context mContext;
    private LayoutInflater mInflater;
    /**
     * Side length in pixels of each square cell. It is computed once in the constructor and reused
     * for layout params and Glide override sizes.
     */
    private float itemWidth;
    // 0是可编辑模式
    public static final int STATUS_EDIT = 0;
    // 1是正常模式
    public static final int STATUS_NORMAL = 1;
    /**
     * Any value other than STATUS_NORMAL shows the select buttons as in edit mode, but a picture
     * tap in that case reaches neither listener branch.
     */
    private int mCurrentStatus = STATUS_NORMAL;

    public void setOnSelectChangeListener(OnSelectChangeListener mOnSelectChangeListener){
        this.mOnSelectChangeListener=mOnSelectChangeListener;
    }
    public int getmCurrentStatus(){
        return mCurrentStatus;
    }
    public void setmCurrentStatus(int status){
        mCurrentStatus =status;
    }
    /**
     * May be null; every click handler checks it before calling, so taps are ignored until a
     * listener is set.
     */
    private OnSelectChangeListener mOnSelectChangeListener;
    //选择回调
    public interface OnSelectChangeListener{
        /**
         * Receives a one-element list holding the tapped item, both from the per-item button and
         * from a picture tap in edit mode.
         */
        void OnSelectChange(List<FileTypeDetail> list);

        /**
         * Called only for a picture tap in normal mode.
         */
        void OnSelectPic(FileTypeDetail item);

        /**
         * isSelect is the opposite of the group button's current selected state, and the list
         * holds every item whose time-group id has the same hash.
         */
        void onSelectGroupPic(boolean isSelect, List<FileTypeDetail> list);
    }
    public TimeOrderPicAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        float densityScale = mContext.getResources().getDisplayMetrics().density;
        float dp3 = 3 * densityScale;
        // Worked example: density 2 and a 1080 px wide screen give dp3 = 6 and dpX4 = 1074, so
        // itemWidth = 268.5, which becomes 268 when cast for layout params.
        float dpX4 = mContext.getResources().getDisplayMetrics().widthPixels - dp3;
        //四列，减去列间距后平分屏幕宽度
        itemWidth = (dpX4 / 4);
    }
    /**
     * Replaced by reference in setOnDataNotify, not copied, so later changes the caller makes to
     * that list show up on the next notify.
     */
    private List<FileTypeDetail> mList=new ArrayList<FileTypeDetail>();
    /**
     * Sets the mode before notifying so the rebind after notifyDataSetChanged draws buttons and
     * headers for the new mode. A null list fails at the size log.
     */
    public void setOnDataNotify(List<FileTypeDetail> list ,int status){
        LogUtils.i(TAG,"set data changed :"+list.size());
        this.mCurrentStatus=status;
        this.mList=list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    /**
     * The id is simply the position, so ids are not stable across data changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        LogUtils.i(TAG," time order get view "+mList.get(i).getTimeParentId());
        // Reuses a recycled cell's ViewHolder from its tag so findViewById runs only once per
        // inflated view.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.adapter_udisk_pic, viewGroup, false);
            initHolder(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        showDataWithHolder(holder, i);
        return view;
    }

    private void showDataWithHolder(final ViewHolder holder, final int position) {
        // The path stored on the image view under R.id.tag_url records what the view already
        // shows. A reload starts only when it is missing or differs, so rebinding the same item
        // does not restart Glide.
        String lastUrl = (String) holder.piv_line_icon1.getTag(R.id.tag_url);
        // Forces the cell to itemWidth by itemWidth, giving square tiles whatever size the
        // inflated layout asked for.
        ViewGroup.LayoutParams layoutParamsOne = holder.rl_line_picitem1.getLayoutParams();
        if (layoutParamsOne == null) {
            layoutParamsOne = new ViewGroup.LayoutParams((int) itemWidth,
                    (int) itemWidth);
        }
        layoutParamsOne.width=(int)itemWidth;
        layoutParamsOne.height=(int)itemWidth;
        holder.rl_line_picitem1.setLayoutParams(layoutParamsOne);
        if (!TextUtils.isEmpty(lastUrl)) {
            LogUtils.i(TAG,"url is not null :"+lastUrl+mList.get(position).getPath());
            if (!lastUrl.equals(mList.get(position).getPath())) {
                holder.piv_line_icon1.setTag(R.id.tag_url, mList.get(position).getPath());
                updatePicIcons(holder.piv_line_icon1, mList.get(position));
            }
        } else {
            LogUtils.i(TAG,"url is null :"+lastUrl);
            holder.piv_line_icon1.setTag(R.id.tag_url, mList.get(position).getPath());
            updatePicIcons(holder.piv_line_icon1, mList.get(position));
        }
        // Normal mode hides the select button. Edit mode shows it with its selected state copied
        // from the item's isSelected flag.
        if (mCurrentStatus == STATUS_NORMAL) {
            holder.iv_line_operatinobtn1.setVisibility(View.GONE);
        } else {
            holder.iv_line_operatinobtn1.setVisibility(View.VISIBLE);
            if (mList.get(position).isSelected()) {
                holder.iv_line_operatinobtn1.setSelected(true);
            } else {
                holder.iv_line_operatinobtn1.setSelected(false);
            }
        }
        // The listener is set again on every bind so a recycled view reports the item now at this
        // position rather than the item it first showed.
        holder.iv_line_operatinobtn1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(mOnSelectChangeListener!=null){
                    List<FileTypeDetail> list=new ArrayList<>();
                    list.add(mList.get(position));
                    mOnSelectChangeListener.OnSelectChange(list);
                }
            }
        });

        // Picture taps depend on the mode read at tap time, not at bind time.
        holder.piv_line_icon1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                //点击图片时
                if(mOnSelectChangeListener!=null){
                    if (mCurrentStatus == STATUS_EDIT) {
                        //可编辑模式下才支持多选
                        List<FileTypeDetail> list=new ArrayList<>();
                        list.add(mList.get(position));
                        mOnSelectChangeListener.OnSelectChange(list);
                    }else if (mCurrentStatus == STATUS_NORMAL) {
                        //正常模式下单选
                        mOnSelectChangeListener.OnSelectPic(mList.get(position));
                    }
                }
            }
        });
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        LogUtils.i(TAG,"get header view :"+position +" hansh code :"+mList.get(position).getTimeParentId().hashCode());
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.file_browser_time_order_header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            holder.iv_line_choose_group = (ImageView) convertView.findViewById(R.id.iv_line_choose_group);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        //header text is the time group of the item
        String headerText = mList.get(position).getTimeParentId();
        holder.text.setText(headerText);
        // In normal mode the group button is hidden and cleared, so a later switch to edit mode
        // starts from the computed state below.
        if(mCurrentStatus==STATUS_NORMAL){
            holder.iv_line_choose_group.setVisibility(View.GONE);
            holder.iv_line_choose_group.setSelected(false);
        }
        else {
            holder.iv_line_choose_group.setVisibility(View.VISIBLE);
            // Collects every item whose time-group id hash equals this header's, scanning the
            // whole list. The item at position always matches itself, so the group is never empty.
            List<FileTypeDetail> list=new ArrayList<>();
            if(mList!=null && mList.size()>0){
                for(int i = 0; i < mList.size(); i++){
                    if(mList.get(i).getTimeParentId().hashCode()==mList.get(position).getTimeParentId().hashCode()){
                        list.add(mList.get(i));
                    }
                }
            }
            int selectCount =0;
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelected()) {
                        selectCount++;
                    }
                }
            }
            // The header counts as selected only when every item of its group is selected, for
            // example 5 of 5; 4 of 5 leaves it unselected.
            if (selectCount == list.size()) {
                holder.iv_line_choose_group.setSelected(true);
            } else {
                holder.iv_line_choose_group.setSelected(false);
            }
        }
        // Rebuilds the group when clicked, so it reflects the list at click time rather than when
        // the header was bound.
        holder.iv_line_choose_group.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 List<FileTypeDetail> list=new ArrayList<>();
                 if(mList!=null && mList.size()>0){
                     for(int i = 0; i < mList.size(); i++){
                         if(mList.get(i).getTimeParentId().hashCode()==mList.get(position).getTimeParentId().hashCode()){
                             list.add(mList.get(i));
                         }
                     }
                 }
                 if(mOnSelectChangeListener!=null){
                     // Asks for the reverse of what the button shows. The button itself changes
                     // only when headers are rebound after the caller updates the items and
                     // notifies.
                     if (holder.iv_line_choose_group.isSelected()) {
                         mOnSelectChangeListener.onSelectGroupPic(false, list);
                     }else{
                         mOnSelectChangeListener.onSelectGroupPic(true, list);
                     }
                 }
             }
         });
        return convertView;
    }

    /**
     * Equal ids make items share one header, and getHeaderView and its click handler use the same
     * hash to find a group's members.
     */
    @Override
    public long getHeaderId(int position) {
        //headers are grouped by the hash code of the time group
        LogUtils.i(TAG,"hash code id :"+mList.get(position).getTimeParentId().hashCode());
        return mList.get(position).getTimeParentId().hashCode();
    }

    /**
     * Looks up the three views a cell needs once, right after inflation, so later binds only read
     * the holder.
     */
    private void initHolder(ViewHolder holder, View convertView) {
        holder.rl_line_picitem1 = (RelativeLayout) convertView.findViewById(R.id.rl_line_picitem1);
        holder.piv_line_icon1 = (ImageView) convertView.findViewById(R.id.piv_line_icon1);
        holder.iv_line_operatinobtn1 = (ImageView) convertView.findViewById(R.id.iv_line_operatinobtn1);
    }
    /**
     * Cached child views of one grid cell, stored as the cell view's tag.
     */
    private class ViewHolder {
        private RelativeLayout rl_line_picitem1;
        private ImageView piv_line_icon1;
        private ImageView iv_line_operatinobtn1;
    }
    /**
     * Loads the picture for one item into iconview, and when no device address is available, shows
     * the failure image instead.
     */
    private void updatePicIcons(final ImageView iconview, final FileTypeDetail item) {
        // An empty address means nothing can be fetched, which leads to the else branch at the
        // end.
        String uri = Utils.getCurrentUrl();
        String thumb = "";
        if (!TextUtils.isEmpty(uri)) {
            LogUtils.i("DATA", "222 uri :" + uri);
            // The full-size image URL, kept final so the fallback request inside the listener can
            // use it.
            final String path = "http://" + uri + FileInfoUtils.encodeUri(item.getPath());
            LogUtils.i(TAG, "path :" + path);
            try{
                String serial=GlobalApplication.mCurrentConnectDevice.getSerial();
                // The thumbnail name is the MD5Utils.Bit32 value of the lower-cased serial
                // followed by the item path, plus the file's suffix. The upload below builds the
                // same name, so an uploaded thumbnail is found on later loads.
                String filename=MD5Utils.Bit32(serial.toLowerCase()+item.getPath())+"."+FileUtil.getFileSuffix(item.getFilename());
                thumb = "http://" +uri+ "/USB-disk-1/.thumb/"+FileInfoUtils.encodeUri(filename);
                LogUtils.i("thumb", "thumb path :" + thumb);
                Glide.with(mContext).load(thumb);
            }catch (Exception e){
                LogUtils.i("thumb", "thumb :" + e.getMessage());
                Glide.with(mContext).load(R.mipmap.filemanager_photo_fail);
            }
            // 先加载缩略图，失败时加载原图并把生成的缩略图上传到设备
            Glide.with(mContext).load(thumb).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false).placeholder(R.mipmap.filemanager_photo_fail).centerCrop().error(R.mipmap.filemanager_photo_fail).override((int) itemWidth,(int)itemWidth)
                    .listener(new RequestListener<String, GlideDrawable>() {
                                  // Returning true tells Glide this listener handled the failure,
                                  // so the thumbnail request does not put its error image over the
                                  // fallback, which loads the full image into the same view.
                                  @Override
                                  public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                      // The fallback request uses the same placeholder, crop and
                                      // size as the thumbnail request, so cells look alike
                                      // whichever source succeeds.
                                      Glide.with(mContext).load(path).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.filemanager_photo_fail).centerCrop().error(R.mipmap.filemanager_photo_fail).override((int) itemWidth,(int)itemWidth)
                                              .listener(new RequestListener<String, GlideDrawable>() {
                                                  @Override
                                                  public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                      return false;
                                                  }

                                                  @Override
                                                  public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                      // A thumbnail is uploaded only while a device is set
                                                      // and the connection type is ConnectType.Init. Any
                                                      // failure while building or uploading it is caught
                                                      // and printed, and the image still displays.
                                                      if (GlobalApplication.mCurrentConnectDevice !=null && GlobalApplication.connectType== ConnectType.Init) {
                                                          try{
                                                              ThumbBackupManager thumbBackupManager = ThumbBackupManager.getInstance();
                                                              String serial=GlobalApplication.mCurrentConnectDevice.getSerial();
                                                              String filename=MD5Utils.Bit32(serial.toLowerCase()+item.getPath())+ "."+FileUtil.getFileSuffix(item.getFilename());
                                                              // A GIF gives its first frame. The RGB_565 copy is a
                                                              // separate bitmap handed to the upload, apart from
                                                              // the one Glide shows.
                                                              Bitmap bitmap=ThumbUtils.bitmapOf(resource).copy(Bitmap.Config.RGB_565, false);
                                                              thumbBackupManager.uploadSingleFile(filename, bitmap);
                                                          }catch (Exception e){
                                                              e.printStackTrace();
                                                          }
                                                      }
                                                      // Returning false lets Glide place the loaded image
                                                      // into the view as usual.
                                                      return false;
                                                  }
                                              }).into(iconview);
                                      // Ends the thumbnail request's handling; the fallback
                                      // request now owns iconview.
                                      return true;
                                  }

                                  @Override
                                  public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                      // A thumbnail that loads is shown by Glide as usual and
                                      // triggers no upload.
                                      return false;
                                  }
                              }
                    ).into(iconview);
        } else {
            // Cancels any pending request for this view and clears the stored path, so the next
            // bind with an address loads again rather than matching a stale tag.
            Glide.clear(iconview);
            iconview.setTag(R.id.tag_url, null);
            iconview.setImageResource(R.mipmap.filemanager_photo_fail);
        }
    }

    /**
     * Cached header views, stored as the header view's tag and reused in getHeaderView.
     */
    class HeaderViewHolder {
        TextView text;
        ImageView iv_line_choose_group;
    }
}
