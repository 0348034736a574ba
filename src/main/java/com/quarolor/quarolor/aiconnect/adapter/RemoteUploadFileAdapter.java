/*
 * Binds a list of IBigFile entries to list rows, each showing an icon, a display name, a date and
 * either a size or a storage capacity line, plus a selection marker while in edit mode. Callers
 * hand over data and the mode through refresh, which notifies the list view. getView then reads
 * mData and mState for every row. Each inflated row keeps its ViewHolder in its tag, so view
 * lookups happen once per row rather than on every bind.
 */
package com.quarolor.quarolor.aiconnect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.upload.adapter.UploadDirFileAdapter;
import com.quarolor.quarolor.upload.model.IBigDir;
import com.quarolor.utils.bean.IBigFile;
import com.quarolor.utils.utils.FileInfoUtils;
import com.bumptech.glide.Glide;
import com.quarolor.utils.utils.GlideUtils;
import com.quarolor.utils.utils.IBigFileCategoryType;
import com.quarolor.utils.utils.SDCardUtil;

import java.util.ArrayList;
import java.util.List;

public class RemoteUploadFileAdapter extends BaseAdapter{

	private final String TAG = UploadDirFileAdapter.class.getSimpleName();
	private Context mContext;
	private List<IBigFile> mData;
	// 0 = normal state, 1 = edit state
	private int mState = 0;
	/**
	 * Both storage roots are captured once at construction and compared with item.mPath in
	 * getView. Prefixing "" makes each value a non-null String, so the equals calls there cannot
	 * throw even if SDCardUtil returns null.
	 */
	private String mPrimarySdcard = null;
	private String mSavedSdcard = null;
	public RemoteUploadFileAdapter(Context context){
		mContext = context;
		mData = new ArrayList<IBigFile>();
		mPrimarySdcard = "" + SDCardUtil.getPrimarySDCard();
		mSavedSdcard = "" + SDCardUtil.getSlaverSDCard();
	}
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when the list offers no recycled view. Otherwise the holder
		// stored in the tag is reused.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.upload_dir_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		IBigFile item = (IBigFile) getItem(position);
		IBigFileCategoryType type = item.mType;
			
		// Recycled rows may still carry GONE or INVISIBLE from an earlier item, so every field is
		// made visible before the per-item rules hide some again.
		holder.mFileName.setVisibility(View.VISIBLE);
		holder.mSelectedButton.setVisibility(View.VISIBLE);
		holder.mFileDate.setVisibility(View.VISIBLE);
		holder.mFileSize.setVisibility(View.VISIBLE);

		// Clearing Glide on the recycled icon cancels any pending picture load for an earlier
		// item, so it cannot overwrite the icon set below.
		Glide.clear(holder.mFileIcon);
		// The directory check runs first, so a folder always gets the folder icon whatever its
		// category.
		if(mData.get(position).isDir()){
			holder.mFileIcon.setImageResource(R.drawable.bt_download_manager_folder);
		} else if(type == IBigFileCategoryType.E_PICTURE_CATEGORY) {
			updatePicIcons(holder.mFileIcon, item);
		} else if (type == IBigFileCategoryType.E_VIDEO_CATEGORY) {
			holder.mFileIcon.setImageResource(R.drawable.bt_download_manager_video);
		} else if (type == IBigFileCategoryType.E_MUSIC_CATEGORY) {
			holder.mFileIcon.setImageResource(R.drawable.bt_download_manager_music);
		} else {
			holder.mFileIcon.setImageResource(R.drawable.bt_download_manager_other);
		}

		String name = null;
		// Paths equal to a storage root get a localized label in place of the raw folder name.
		if(mPrimarySdcard.equals(item.mPath)){
			name = mContext.getString(R.string.DM_Public_Primary_Sdcard_Name);
		}else if(mSavedSdcard.equals(item.mPath)){
			name = mContext.getString(R.string.DM_Public_Saved_Sdcard_Name);
		} else {
			name = item.getName();
		}
		holder.mFileName.setText(name);
		holder.mFileDate.setText(item.getLastModified("yyyy-MM-dd"));
		
		if (!item.isDir()) {
			holder.mFileSize.setVisibility(View.VISIBLE);
			String fileSizeStr = FileInfoUtils.convertFileSize(item.mSize, 2);
			holder.mFileSize.setText(fileSizeStr);
		}else{
			// The cast assumes every entry whose isDir() is true is an IBigDir. Any other
			// directory type throws ClassCastException here.
			IBigDir dir = (IBigDir) item;
			String path = dir.getPath();
			if(dir.mIsSDCardPath){
				holder.mFileSize.setVisibility(View.VISIBLE);
				// Only location 0 queries the volume, giving text of the form "<total label><size>
				// , <free label><size>". Other locations get an empty size text. SD-card roots
				// hide the date either way.
				if(dir.mLocation == 0){
					long totalSize = SDCardUtil.getTotalSizeOf(path);
					long availableSize = SDCardUtil.getAvailableSizeOf(path);
					String totalStr = mContext.getString(R.string.DM_Capacity_Sum_Size)
							+ FileInfoUtils.convertFileSize(totalSize, 2) + " , " 
							+ mContext.getString(R.string.DM_Capacity_Free_Size)
							+ FileInfoUtils.convertFileSize(availableSize, 2);
					holder.mFileSize.setText(totalStr);
				}else{
					holder.mFileSize.setText("");
				}
				holder.mFileDate.setVisibility(View.GONE);
			}else{
				holder.mFileSize.setVisibility(View.GONE);
				holder.mFileDate.setVisibility(View.VISIBLE);
			}
		}
		
		// In edit mode (1), files show the marker reflecting item.selected and directories drop it
		// entirely. In normal mode the marker is INVISIBLE, so it keeps its space and the row
		// layout does not shift between modes.
		if(mState == 1){
			if (!mData.get(position).isDir()) {
				holder.mSelectedButton.setVisibility(View.VISIBLE);
				holder.mSelectedButton.setSelected(item.selected);
			} else {
				holder.mSelectedButton.setVisibility(View.GONE);
			}
		}else{
			holder.mSelectedButton.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	private void updatePicIcons(ImageView iconview, IBigFile item) {
		GlideUtils.loadSmallImage(mContext, iconview, item.getPath());
	}

	/**
	 * A null list keeps the current data, but the mode is still updated and the view still
	 * refreshed, so refresh(null, true) only switches into edit mode.
	 */
	public void refresh(List<IBigFile> list, boolean isEdit) {
		if(list != null){
			mData = list;
		}
		if(isEdit){
			mState = 1;
		}else{
			mState = 0;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Holds the five views of one row, looked up once when the row is inflated.
	 */
	public static class ViewHolder{
		public ImageView mFileIcon;
		public TextView mFileName;
		public TextView mFileSize;
		public TextView mFileDate;
		public ImageView mSelectedButton;
		public ViewHolder(View view) {
			mFileIcon = (ImageView) view.findViewById(R.id.iv_icon);
			mFileName = (TextView) view.findViewById(R.id.tv_file_name);
			mFileSize = (TextView) view.findViewById(R.id.tv_file_size);
			mFileDate = (TextView) view.findViewById(R.id.tv_file_date);
			mSelectedButton = (ImageView) view.findViewById(R.id.cb_file);
		}
	}
}
