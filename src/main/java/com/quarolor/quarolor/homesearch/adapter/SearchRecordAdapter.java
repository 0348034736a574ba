/*
 * Shows the content text of each SearchRecordInfo in a RecyclerView row. setDataChanged swaps in a
 * new list and rebinds every row. Each row reports either a tap on its delete area or a tap on the
 * whole row to OnSearchRecordClickListener, passing only its bound position. The caller must index
 * into the same list it last passed to setDataChanged, and call setDataChanged again after
 * changing it.
 */
package com.quarolor.quarolor.homesearch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.homesearch.db.searchrecord.SearchRecordInfo;

import java.util.List;

public class SearchRecordAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SearchRecordInfo> mList;
    private SearchRecordRecycleView searchRecordRecycleView;
    private OnSearchRecordClickListener onSearchRecordClickListener;

    /**
     * mList stays null until setDataChanged runs, so getItemCount reports zero until then.
     */
    public SearchRecordAdapter(Context context){
        this.context=context;
    }
    /**
     * Keeps the caller's list by reference, so the positions given to listeners index into that
     * same list.
     */
    public void setDataChanged(List<SearchRecordInfo> list){
        this.mList=list;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchRecordRecycleView(LayoutInflater.from(context).inflate(R.layout.adapter_search_record,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Scratch field overwritten on each bind; the holder was created by onCreateViewHolder, so
        // the cast holds.
        searchRecordRecycleView= (SearchRecordRecycleView) holder;
        // Stores the position read by both click handlers in this holder.
        searchRecordRecycleView.position=position;
        searchRecordRecycleView.contentTxt.setText(mList.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList!=null?mList.size():0;
    }
    public class SearchRecordRecycleView extends RecyclerView.ViewHolder{
        /**
         * Set on every bind, so after recycling the handlers report the row's current position.
         */
        private int position;
        private LinearLayout recordItemLinear;
        private TextView contentTxt;
        private LinearLayout deleteRecordLinear;
        public SearchRecordRecycleView(View itemView) {
            super(itemView);
            recordItemLinear=(LinearLayout) itemView.findViewById(R.id.recordItemLinear);
            contentTxt= (TextView) itemView.findViewById(R.id.contentTxt);
            deleteRecordLinear= (LinearLayout) itemView.findViewById(R.id.deleteRecordLinear);
            // The delete area reports onDeleteRecord and the whole row reports onRecordClick.
            // Both pass the position only, not the record.
            deleteRecordLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until a listener is registered.
                    if(onSearchRecordClickListener!=null){
                        onSearchRecordClickListener.onDeleteRecord(position);
                    }
                }
            });
            recordItemLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onSearchRecordClickListener!=null){
                        onSearchRecordClickListener.onRecordClick(position);
                    }
                }
            });

        }
    }
    /**
     * Passing null stops both delete and row taps from being reported.
     */
    public void setOnSearchRecordClickListener(OnSearchRecordClickListener onSearchRecordClickListener){
        this.onSearchRecordClickListener=onSearchRecordClickListener;
    }

    /**
     * Both methods receive the adapter position from the last bind. An implementation that removes
     * a record should update the list and call setDataChanged so the stored positions line up
     * again.
     */
    public interface OnSearchRecordClickListener{
        void onDeleteRecord(int position);
        void onRecordClick(int position);
    }
}
