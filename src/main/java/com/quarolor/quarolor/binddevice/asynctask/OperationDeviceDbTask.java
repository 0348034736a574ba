/*
 * Runs one LocalDeviceManager database job off the main thread and announces the outcome on the
 * greenrobot EventBus. The type given to the constructor picks the job. INSERT_DB stores the given
 * list through updateOrinsert and posts InsertToDbEvntBus. GET_DB reads the stored devices of
 * userId and posts GetDevicInfoFromDbEventBus with that list. Any other type does no work and
 * posts nothing.
 */
package com.quarolor.quarolor.binddevice.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.quarolor.quarolor.binddevice.db.LocalDeviceManager;
import com.quarolor.quarolor.binddevice.eventbus.GetDevicInfoFromDbEventBus;
import com.quarolor.quarolor.binddevice.eventbus.InsertToDbEvntBus;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.utils.LogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OperationDeviceDbTask extends AsyncTask<Void,Void,Object>{
    public static final int GET_DB=1;
    public static final int INSERT_DB=2;
    private int type;
    private Context context;
    private String userId;
    private boolean isAsync;
    private List<IBigDeviceDetail> mList;
    /**
     * Set only in doInBackground, when updateOrinsert returns without throwing. AsyncTask runs
     * onPostExecute after doInBackground has finished, so the value is already settled when it is
     * read there.
     */
    private boolean insertOk;

    public OperationDeviceDbTask(Context context, String userId, int type, IBigDeviceDetail bean, List<IBigDeviceDetail> mList, boolean isAsync){
        this.userId=userId;
        this.context=context;
        this.type=type;
        this.mList=mList;
        this.isAsync=isAsync;
    }


    @Override
    protected Object doInBackground(Void... voids) {
        LocalDeviceManager manager = LocalDeviceManager.getInstance(context);
        // Stays Integer 0 for an unknown type. For GET_DB it becomes the list from
        // getLocalDeviceByUserId, which is never null, so the cast in onPostExecute holds.
        Object result = 0;
        if (type==INSERT_DB) {
            try {
                result = manager.updateOrinsert(mList, isAsync);
                insertOk = true;
            }catch (Exception e){
                LogUtils.i("Exception", "  exception :"+e.getMessage());
            }
        } else if (type==GET_DB) {
            LogUtils.i("DATA", "user id :"+userId);
            result=manager.getLocalDeviceByUserId(userId);

        }
        return result;
    }


    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        if (type==INSERT_DB){
            // The event carries false when the insert threw.
            EventBus.getDefault().post(new InsertToDbEvntBus(insertOk));
        }else if(type == GET_DB) {
            try {
                List<IBigDeviceDetail> result = (List<IBigDeviceDetail>) object;
                // An empty list is still posted below, so subscribers get an event even for a user
                // with no stored devices.
                if (result != null && result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        LogUtils.i("DATA", " data detail :" + result.get(i).toString()+"size : "+result.size());
                    }
                }
                EventBus.getDefault().post(new GetDevicInfoFromDbEventBus(result));
            }catch (Exception e){
                LogUtils.i("Exception","exception :"+e.getMessage());
            }

        }
    }

}
