/*
 * Shows sync tasks (ContainerDetail) in a RecyclerView, one row each with an on/off switch icon,
 * the sync interval in days, the joined sync targets and the save path. onBindViewHolder writes
 * the bound index into each holder, and the holder's click handlers read it back to look up the
 * task and report to the registered listener. The adapter never changes a task's state itself. It
 * only reports the requested state, and the caller is expected to update the data and call
 * setDataChanged.
 */
package com.quarolor.quarolor.aiconnect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.utils.bean.ContainerDetail;
import com.quarolor.utils.utils.TimeUtils;

import java.util.List;

public class SyncConditionAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<ContainerDetail> details;
    /**
     * Reassigned on every bind, so it only ever refers to the most recently bound holder.
     */
    private ContainerViewHolde holde;
    private OnSyncItemClickListener listener;
    public static final int OPEN = 1;
    public static final int CLOSED = 0;

    public class ContainerViewHolde extends RecyclerView.ViewHolder{

        private ImageView idSyncImg;
        private TextView syncTimeTxt;
        private TextView syncFileTxt;
        private RelativeLayout itemRelative;
        private TextView syncContainerTxt;
        /**
         * Set in onBindViewHolder and read by the click listeners. The listeners are created once
         * per holder, so they must read this field to follow rebinding to other rows.
         */
        private int position;

        public ContainerViewHolde(View itemView) {
            super(itemView);
            itemRelative = (RelativeLayout) itemView.findViewById(R.id.itemRelative);
            idSyncImg = (ImageView)itemView.findViewById(R.id.idSyncImg);
            syncTimeTxt = (TextView)itemView.findViewById(R.id.syncTimeTxt);
            syncFileTxt = (TextView)itemView.findViewById(R.id.syncFileTxt);
            syncContainerTxt = (TextView)itemView.findViewById(R.id.syncContainerTxt);
            idSyncImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        // Toggling maps the current state to a requested one. "CLOSED" asks for
                        // "STOPPED". "DISPATCHED" and every other state, including null, ask for
                        // "CLOSED".
                        if("CLOSED".equalsIgnoreCase(details.get(position).getSyncState())){
                            listener.onSyncStateChanged(position, "STOPPED");
                        }else if("DISPATCHED".equalsIgnoreCase(details.get(position).getSyncState())){
                            listener.onSyncStateChanged(position, "CLOSED");
                        }else{
                            listener.onSyncStateChanged(position,"CLOSED");
                        }
                    }
                }
            });
            itemRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        // A tap anywhere on the row reports only the index, leaving the action to
                        // the listener.
                        listener.onSyncItem(position);
                    }
                }
            });
        }

    }

    public SyncConditionAdapter(Context context, List<ContainerDetail> detail) {
        this.context = context;
        this.details = detail;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContainerViewHolde(LayoutInflater.from(context).inflate(R.layout.adapter_sync_condition,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        holde = (ContainerViewHolde) holder;
        // Only a case-insensitive "CLOSED" shows the off switch. Any other state, including null,
        // shows the switch as on.
        if("CLOSED".equalsIgnoreCase(details.get(position).getSyncState())){
            holde.idSyncImg.setImageDrawable(context.getResources().getDrawable(R.mipmap.switch_off));
        }else{
            holde.idSyncImg.setImageDrawable(context.getResources().getDrawable(R.mipmap.switch_on));
        }
        holde.position = position;
        // The interval string is parsed with Long.valueOf, so a non-numeric or null value throws
        // here. The day count is followed by a day-unit suffix.
        holde.syncTimeTxt.setText(TimeUtils.timeToDay(Long.valueOf(details.get(position).getSyncInterval()))+"天");
        holde.syncFileTxt.setText(showSyncFile(position));
        holde.syncContainerTxt.setText(details.get(position).getSavePath());
    }

    /**
     * Joins the task's non-empty targets with commas, so ["", "/a", "/b"] gives "/a,/b". When
     * nothing remains, or the only target is "/" (as with ["/"]), a fixed label for all files is
     * returned instead.
     */
    private String showSyncFile(int position){
        StringBuffer buffer = new StringBuffer();
        if(details.get(position)!=null){
            List<String > list = details.get(position).getSyncTarget();
            if(list!=null&&list.size()>0){
                for(int i=0;i<list.size();i++){
                    if(list.get(i).length()>0){
                        // A comma goes before an entry only when earlier output already
                        // exists.
                        if(buffer.length()>0){
                            buffer.append(","+list.get(i));
                        }else{
                            buffer.append(list.get(i));
                        }
                    }
                }
            }
        }
        return (buffer.length()<=0 ||"/".equalsIgnoreCase(buffer.toString())) ? "全部文件":buffer.toString();
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding is never attempted.
        return details!=null?details.size():0;
    }

    public void setOnSyncItemClicklistener(OnSyncItemClickListener listener){
        this.listener = listener;
    }
    public interface OnSyncItemClickListener{
        void onSyncStateChanged(int position, String status);
        void onSyncItem(int position);
    }

    /**
     * Replaces the list reference itself, then redraws every row.
     */
    public void setDataChanged(List<ContainerDetail> details){
        this.details = details;
        notifyDataSetChanged();
    }
}
