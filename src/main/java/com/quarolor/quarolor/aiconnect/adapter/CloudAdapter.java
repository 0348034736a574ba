/*
 * Shows cloud accounts in a RecyclerView as up to two groups, bound (from getBind) and other (from
 * getOther), each preceded by its own header row. The constructor pulls both lists and counts them
 * once. getItemCount and onBindViewHolder both derive row positions from those counts, so the two
 * must stay consistent. Every row inflates the same item_cloud layout and becomes a header or an
 * account entry only by toggling view visibility. Taps on account rows report a group type and an
 * index inside that group to an OnCloudItemClickListener.
 */
package com.quarolor.quarolor.aiconnect.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aiconnect.bean.CloudData;
import com.quarolor.quarolor.aiconnect.bean.CloudDetail;
import com.quarolor.utils.utils.GlideUtils;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.view.CircleImageView;

import java.util.List;

public class CloudAdapter extends RecyclerView.Adapter {
    /**
     * Counts are set only in the constructor via initCount. Swapping data later would leave them,
     * and therefore the row layout, stale.
     */
    private int bindCount = 0;
    private int unbindCount = 0;
    private int totalCount = 0;
    private Context context;
    private CloudData data;
    private List<CloudDetail> bindList;
    private List<CloudDetail> unBindList;
    /**
     * Holds the most recently bound holder. It is only scratch state for onBindViewHolder.
     */
    private CloudViewHolder holder;
    protected LayoutInflater inflater;
    private OnCloudItemClickListener listener;

    public CloudAdapter(Context context, CloudData data) {
        this.context = context;
        this.data = data;
        // getData() must be non-null here. Either list may be null, and initCount treats a null
        // list as empty.
        bindList = data.getData().getBind();
        unBindList = data.getData().getOther();

        inflater = LayoutInflater.from(context);
        initCount();
        LogUtils.i("CloudAdapter", bindCount + "  " + unbindCount + "   " + totalCount);
    }

    private void loadImage(String url, ImageView imageView) {
        GlideUtils.loadImage(context, url, imageView, null);
    }

    /**
     * A null list leaves its count at zero. The total is always the sum of the two group sizes.
     */
    private void initCount() {
        if (bindList != null) {
            bindCount = bindList.size();
        }
        if (unBindList != null) {
            unbindCount = unBindList.size();
        }
        totalCount = bindCount + unbindCount;
    }

    @Override
    public int getItemCount() {
        LogUtils.i("GetCloudModel", "get item count" + totalCount);
        // Each non-empty group (authorized / unauthorized) gets one header row
        if (bindCount > 0 && unbindCount > 0) {
            // Example: 2 bound and 3 others give 7 rows, laid out as header, 2 bound rows, header,
            // then 3 other rows.
            return totalCount + 2;
        } else if (bindCount <= 0 && unbindCount > 0) {
            // Only others exist: one header plus their rows. When both groups are empty, the final
            // branch returns totalCount, which is 0.
            return totalCount + 1;
        } else if (bindCount > 0 || unbindCount > 0) {
            if (bindCount > 0 && unbindCount <= 0) {
                return totalCount + 1;
            } else {
                return 0;
            }
        } else {
            return totalCount;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast always holds.
        this.holder = (CloudViewHolder) holder;


        if (bindCount > 0) {
            if (unbindCount > 0) {
                // Row 0 is the bound-group header. It is tinted with udisk_color and hides the
                // account details.
                if (position == 0) {
                    this.holder.cloudTip.setVisibility(View.VISIBLE);
                    this.holder.cloudTip.setText("已授权");
                    this.holder.cloudTip.setTextColor(context.getResources().getColor(R.color.udisk_color));

                    this.holder.accountDetail.setVisibility(View.GONE);
                    this.holder.divideLine.setVisibility(View.GONE);
                } else if (position > 0 && position < bindCount + 1) {
                    this.holder.cloudTip.setVisibility(View.GONE);
                    this.holder.accountDetail.setVisibility(View.VISIBLE);
                    this.holder.divideLine.setVisibility(View.VISIBLE);
                    // The group-relative index and type are stored on the holder so that its click
                    // listener reports the entry, not the raw adapter row.
                    this.holder.position = position - 1;
                    this.holder.type = 0;
                    this.holder.account.setText(bindList.get(position - 1).getShowName());
                    this.holder.netLinear.setVisibility(View.GONE);
                    this.holder.bindCloudLinear.setVisibility(View.GONE);
                     loadImage(bindList.get(position - 1).getLogoUrl(), this.holder.cloudIcon);

                } else if (position == bindCount + 1) {
                    this.holder.cloudTip.setVisibility(View.VISIBLE);
                    this.holder.cloudTip.setText("未授权");
                    this.holder.cloudTip.setTextColor(this.holder.defaultTipColor);
                    this.holder.accountDetail.setVisibility(View.GONE);
                    this.holder.divideLine.setVisibility(View.GONE);

                } else if (position > bindCount + 1) {
                    this.holder.cloudTip.setVisibility(View.GONE);
                    this.holder.accountDetail.setVisibility(View.VISIBLE);
                    this.holder.divideLine.setVisibility(View.VISIBLE);
                    // Two slots (both headers) plus the bound rows are skipped. With bindCount =
                    // 2, row 4 maps to 4 - 2 - 2 = 0, the first other entry.
                    this.holder.position = position -2 - bindCount;
                    this.holder.type = 1;
                    this.holder.account.setText(unBindList.get(position - 2 - bindCount).getShowName());

                     loadImage(unBindList.get(position - 2 - bindCount).getLogoUrl(), this.holder.cloudIcon);

                    this.holder.netLinear.setVisibility(View.GONE);
                    this.holder.bindCloudLinear.setVisibility(View.GONE);

                }
            } else {
                // With no other entries, only the bound header and bound rows exist, mirroring the
                // first two cases above.
                if (position == 0) {
                    this.holder.cloudTip.setVisibility(View.VISIBLE);
                    this.holder.cloudTip.setText("已授权");
                    this.holder.cloudTip.setTextColor(context.getResources().getColor(R.color.udisk_color));
                    this.holder.accountDetail.setVisibility(View.GONE);
                    this.holder.divideLine.setVisibility(View.GONE);
                } else if (position > 0 && position < bindCount + 1) {
                    this.holder.cloudTip.setVisibility(View.GONE);
                    this.holder.accountDetail.setVisibility(View.VISIBLE);
                    this.holder.divideLine.setVisibility(View.VISIBLE);
                    this.holder.position = position - 1;
                    this.holder.type = 0;
                    this.holder.account.setText(bindList.get(position - 1).getShowName());
                     loadImage(bindList.get(position - 1).getLogoUrl(), this.holder.cloudIcon);
                    this.holder.netLinear.setVisibility(View.GONE);
                    this.holder.bindCloudLinear.setVisibility(View.GONE);
                }
            }
        } else if (bindCount <= 0 && unbindCount > 0) {
            if (position == 0) {
                this.holder.cloudTip.setVisibility(View.VISIBLE);
                this.holder.cloudTip.setText("未授权");
                this.holder.accountDetail.setVisibility(View.GONE);
                this.holder.divideLine.setVisibility(View.GONE);
            } else if (position > 0 && position < unbindCount + 1) {
                this.holder.cloudTip.setVisibility(View.GONE);
                this.holder.accountDetail.setVisibility(View.VISIBLE);
                this.holder.position = position - 1;
                this.holder.account.setText(unBindList.get(position - 1).getShowName());
                this.holder.type = 1;
                 loadImage(unBindList.get(position - 1).getLogoUrl(), this.holder.cloudIcon);

                this.holder.netLinear.setVisibility(View.GONE);
                this.holder.bindCloudLinear.setVisibility(View.GONE);

                this.holder.acountName.setVisibility(View.GONE);
                this.holder.divideLine.setVisibility(View.VISIBLE);

            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        return new CloudViewHolder(inflater.inflate(R.layout.item_cloud, parent, false));
    }

    /**
     * Wraps one item_cloud row. position and type are rewritten on every bind, so the single click
     * listener created here always reports the row's current entry.
     */
    public class CloudViewHolder extends RecyclerView.ViewHolder {
        private TextView cloudTip;
        private RelativeLayout accountDetail;
        private CircleImageView cloudIcon;
        private TextView account;
        private TextView acountName;
        private LinearLayout netLinear;
        private LinearLayout bindCloudLinear;
        private View divideLine;
        private ColorStateList defaultTipColor;
        private int position;
        private int type;

        public CloudViewHolder(View itemView) {
            super(itemView);

            cloudTip = itemView.findViewById(R.id.cloudTip);
            // Captured before any colour change, so it holds the layout's original tip colour and
            // can be used to undo the bound-header tint.
            defaultTipColor = cloudTip.getTextColors();
            accountDetail = itemView.findViewById(R.id.accountDetail);
            cloudIcon = itemView.findViewById(R.id.cloudIcon);
            account = itemView.findViewById(R.id.account);
            acountName = itemView.findViewById(R.id.acountName);
            netLinear = itemView.findViewById(R.id.netLinear);
            bindCloudLinear = itemView.findViewById(R.id.bindCloudLinear);
            divideLine = itemView.findViewById(R.id.divideLine);

            // Only the account-detail area is clickable, so header rows (where it is GONE) never
            // fire the listener. The listener field is read at click time, so a listener set after
            // binding still receives taps.
            accountDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(type, position);
                    }
                }
            });

        }
    }

    /**
     * type is 0 for the bound list and 1 for the other list. position indexes into that list.
     */
    public interface OnCloudItemClickListener {
        void onClick(int type, int position);
    }

    public void setOnCloudItemClickListener(OnCloudItemClickListener listener) {
        this.listener = listener;
    }
}
