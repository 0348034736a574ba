package com.quarolor.quarolor.upload.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.main.bean.MediaInfo;
import com.quarolor.quarolor.upload.callback.OnSelectChangeListener;
import com.quarolor.quarolor.upload.model.ImageFolder;
import com.quarolor.quarolor.upload.stickylistview.StickyListHeadersAdapter;
import com.quarolor.utils.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's pictures by day, for upload: each row holds up to four pictures of one day, under a
 * header with the date. Tapping a picture toggles its selected flag and tells the listener, which
 * re-reads the selection.
 */
public class DatePictrueAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private static final int COLUMNS = 4;
    private static final int[] PIC_IDS = {R.id.iv_date_pic1, R.id.iv_date_pic2, R.id.iv_date_pic3, R.id.iv_date_pic4};
    private static final int[] CHECK_IDS = {R.id.iv_date_check1, R.id.iv_date_check2, R.id.iv_date_check3, R.id.iv_date_check4};

    private Context mContext;
    private List<ImageFolder> mData = new ArrayList<>();
    private OnSelectChangeListener mListener;
    /** Edge of a square picture: a quarter of the screen width. */
    private int mPicSize;

    public DatePictrueAdapter(Context context) {
        mContext = context;
        mPicSize = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the presenter's list itself, so the selected flags it changes show on the next redraw.
     */
    public void refresh(List<ImageFolder> list) {
        mData = list == null ? new ArrayList<ImageFolder>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ImageFolder getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.upload_date_picture_item, null);
            holder = new RowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        List<MediaInfo> pictures = getItem(position).list;
        for (int i = 0; i < COLUMNS; i++) {
            ImageView pic = holder.pics[i];
            ImageView check = holder.checks[i];
            ViewGroup.LayoutParams params = pic.getLayoutParams();
            params.width = mPicSize;
            params.height = mPicSize;
            pic.setLayoutParams(params);
            if (i < pictures.size()) {
                final MediaInfo info = pictures.get(i);
                pic.setVisibility(View.VISIBLE);
                check.setVisibility(View.VISIBLE);
                check.setImageResource(info.selected ? R.drawable.selected : R.drawable.unselected);
                GlideUtils.loadSmallImage(mContext, pic, info.getPath());
                pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        info.selected = !info.selected;
                        notifyDataSetChanged();
                        if (mListener != null) {
                            mListener.OnSelectChange();
                        }
                    }
                });
            } else {
                // A short last row keeps its cells' space so the pictures stay in columns.
                pic.setVisibility(View.INVISIBLE);
                check.setVisibility(View.INVISIBLE);
                pic.setOnClickListener(null);
            }
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.upload_date_picture_header, null);
        }
        // The row's date text is "yyyy-MM-dd HH:mm:ss"; the header shows the day.
        String date = getItem(position).date;
        ((TextView) convertView.findViewById(R.id.tv_date_header))
                .setText(date != null && date.length() > 10 ? date.substring(0, 10) : date);
        return convertView;
    }

    /**
     * Rows of one day share the day's id, so they share a header.
     */
    @Override
    public long getHeaderId(int position) {
        return getItem(position).dateParentId;
    }

    static class RowHolder {
        final ImageView[] pics = new ImageView[COLUMNS];
        final ImageView[] checks = new ImageView[COLUMNS];

        RowHolder(View view) {
            for (int i = 0; i < COLUMNS; i++) {
                pics[i] = (ImageView) view.findViewById(PIC_IDS[i]);
                checks[i] = (ImageView) view.findViewById(CHECK_IDS[i]);
            }
        }
    }
}
