/*
 * Shows a fixed list of day counts and reports the tapped one as milliseconds. onCreateView builds
 * one label per DAYS entry in the same order, so onItemClick can index DAYS directly with the list
 * position.
 */
package com.quarolor.quarolor.aiconnect.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quarolor.quarolor.R;

/**
 * Lets the user pick a sync interval in days. The choice goes to the handler set by the caller
 * as a Message whose obj is the interval in milliseconds (a Long).
 */
public class ChooseTimeDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * One day is 86,400,000 ms, held as a long so that DAYS[i] * DAY is computed as a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final int[] DAYS = {1, 2, 3, 7, 15, 30};
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_time, container, false);
        // getDialog() is null when the fragment is shown embedded rather than as a dialog, so the
        // title is set only in the dialog case.
        if (getDialog() != null) {
            getDialog().setTitle(R.string.ai_choose_sync_time);
        }
        String[] items = new String[DAYS.length];
        for (int i = 0; i < DAYS.length; i++) {
            items[i] = getString(R.string.ai_days, DAYS[i]);
        }
        ListView list = (ListView) view.findViewById(R.id.chooseTimeList);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a handler the choice is dropped, though the dialog still closes.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            // An int times a long gives a long, which is boxed into a Long. For example, position
            // 3 picks 7 days: 7 * 86,400,000 = 604,800,000.
            msg.obj = DAYS[position] * DAY;
            handler.sendMessage(msg);
        }
        dismiss();
    }
}
