/*
 * Shows a fixed list of file-type labels, read once from a string array resource, as a grid of
 * tiles that are each half the screen wide. Binding matches each label against string resources to
 * pick an icon. A tap hands the position and label to the listener given through setClickListener,
 * which needs to be set before any tile is clicked.
 */
package com.quarolor.quarolor.filetypemanager.adapter;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.filetypemanager.bean.FileTypeNum;

import java.util.List;

public class FileTypeAdapter extends RecyclerView.Adapter<FileTypeAdapter.ViewHolder> {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private FileTypeClickListener clickListener;

    /**
     * Labels behind every tile: the array length is the item count, and each entry is bound by its
     * position.
     */
    private String[] list;

    private float density;

    private int widthPixels;

    public FileTypeAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        list = mContext.getResources().getStringArray(R.array.type_array);
        density = mContext.getResources().getDisplayMetrics().density;
        widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public void setData(List<FileTypeNum.DataBean> list) {
        this.notifyDataSetChanged();
    }

    public void setClickListener(FileTypeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_file_type, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Each tile is half the screen width wide and 80 percent of that tall, so a 1080 px wide
        // screen gives tiles of 540 by 432 px.
        params.width = widthPixels / 2;
        params.height = (int) (params.width * 0.8);
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final String type = list[position];
        holder.fileTypeTxt.setText(type);
        // Clears the icon first because holders are recycled. A Code tile, or a label that matches
        // no branch, would otherwise keep the previous tile's icon.
        holder.fileTypeImg.setImageDrawable(null);
        if (TextUtils.equals(type, getStringForRes(R.string.TXT))) {
            holder.fileTypeImg.setImageResource(R.mipmap.type_txt);
        } else if (TextUtils.equals(type, getStringForRes(R.string.PDF))) {
            holder.fileTypeImg.setImageResource(R.mipmap.type_pdf);
        } else if (TextUtils.equals(type, getStringForRes(R.string.Word))) {
            holder.fileTypeImg.setImageResource(R.mipmap.type_word);
        } else if (TextUtils.equals(type, getStringForRes(R.string.Excel))) {
            holder.fileTypeImg.setImageResource(R.mipmap.type_excel);
        } else if (TextUtils.equals(type, getStringForRes(R.string.PPT))) {
            holder.fileTypeImg.setImageResource(R.mipmap.type_ppt);
        } else if (TextUtils.equals(type, getStringForRes(R.string.Code))) {
            // Code 类型不设置图标
        } else if (TextUtils.equals(type, "Other")) {
            holder.fileTypeImg.setImageResource(R.mipmap.type_other);
            holder.fileTypeTxt.setText(getStringForRes(R.string.Other));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position and type are captured as final at bind time, so the listener gets the
                // values from the latest bind of this holder.
                clickListener.onClick(position,type);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    private String getStringForRes(@StringRes int id) {
        return mContext.getResources().getString(id);
    }

    /**
     * Looks up the icon and label views once per inflated tile so that each later bind reuses
     * them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView fileTypeImg;

        TextView fileTypeTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            fileTypeImg = itemView.findViewById(R.id.img_file_type);
            fileTypeTxt = itemView.findViewById(R.id.txt_file_type);
        }
    }

    public interface FileTypeClickListener {
        void onClick(int position,String type);
    }

}
