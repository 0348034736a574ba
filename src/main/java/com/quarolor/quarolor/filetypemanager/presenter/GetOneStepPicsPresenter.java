/*
 * Drives two independent loads, people data and scene data, through GetOneStepPicsModule and
 * reports them to a weakly held GetOneStepPicsView. Each getX method signals loading to the view
 * and calls the module. The module answers through the matching getXResult with the raw JSON text
 * and an isError flag. The text is parsed with Gson and split three ways: code 0 with non-empty
 * data is a success, code 0 with null or empty data is empty, and anything else is an error.
 */
package com.quarolor.quarolor.filetypemanager.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.quarolor.quarolor.filetypemanager.bean.php.PhpGetPeopleDataBean;
import com.quarolor.quarolor.filetypemanager.bean.php.PhpScenceDataBean;
import com.quarolor.quarolor.filetypemanager.module.GetOneStepPicsModule;
import com.quarolor.quarolor.filetypemanager.view.GetOneStepPicsView;
import com.quarolor.utils.utils.LogUtils;

import java.lang.ref.WeakReference;

public class GetOneStepPicsPresenter {
    private final  String TAG=GetOneStepPicsPresenter.class.getSimpleName();
    private WeakReference<GetOneStepPicsView> reference;
    private Context mContext;
    private GetOneStepPicsModule module;
    public GetOneStepPicsPresenter(Context mContext,GetOneStepPicsView view){
        this.mContext=mContext;
        reference=new WeakReference<GetOneStepPicsView>(view);
        module=new GetOneStepPicsModule(this);
    }
    public void getPeopleData(){
        if(reference!=null&&reference.get()!=null){
            reference.get().onGettingPeopleData();
        }
       module.getPeopleData();
    }
    /**
     * isError true means result holds no usable data, and a fixed message is shown instead of it.
     */
    public void getPeopleResult(String result,boolean isError){
        LogUtils.i(TAG,"get peopel resukt ");
        if(isError){
            if(reference!=null&&reference.get()!=null){
                reference.get().getPeopleDataError("联网失败，请稍后再试");
            }
        }else {
            PhpGetPeopleDataBean bean=null;
            try {
                Gson gson=new Gson();
                 bean=gson.fromJson(result,PhpGetPeopleDataBean.class);

            }catch (Exception e){
                LogUtils.i(TAG,"gson parse exception:"+e.getMessage());
                if(reference!=null&&reference.get()!=null){
                    reference.get().getPeopleDataError("联网失败，请稍后再试");
                }
                // A Gson failure reports the error and returns at once, so the code checks below
                // never see a null bean from a parse failure.
                return;
            }
            // For example, code 0 with three entries gives getPeopleDataSuccess, code 0 with an
            // empty list gives getPeopleDataEmpty, and any other code gives an error.
            if(bean!=null&&bean.getCode()==0&&bean.getData()!=null&&bean.getData().size()!=0){
                if(reference!=null&&reference.get()!=null){
                    reference.get().getPeopleDataSuccess(bean);
                }
            }else if(bean!=null&&bean.getCode()==0&&(bean.getData()==null||bean.getData().size()==0)){
                if(reference!=null&&reference.get()!=null){
                    reference.get().getPeopleDataEmpty();
                }
            }else {
                if(reference!=null&&reference.get()!=null){
                    reference.get().getPeopleDataError("联网失败，请稍后再试");
                }
            }
        }
    }
    public void getScenceData(){
        if(reference!=null&&reference.get()!=null){
            reference.get().onGettingScenceData();
        }
      module.getScenceData();

    }
    /**
     * Unlike the people flow, a transport error forwards result itself as the message to the view.
     */
    public void getScenceDataResult(String result,boolean isError){
        if(isError){
            if(reference!=null&&reference.get()!=null){
                reference.get().getScenceDataError(result);
            }
        }else {
            PhpScenceDataBean bean=null;
            try {
                Gson gson=new Gson();
                bean=gson.fromJson(result,PhpScenceDataBean.class);
            }catch (Exception e){
                // A Gson failure here does not return; bean stays null, which falls into the error
                // branch below.
                LogUtils.i(TAG,"getScenceDataResult Gson parse exception:"+e.getMessage());
            }
            if(bean!=null&&bean.getCode()==0&&bean.getData()!=null&&bean.getData().size()!=0){
                if(reference!=null&&reference.get()!=null){
                    reference.get().getScenceDataSuccess(bean);
                }
            }else if(bean!=null&&bean.getCode()==0&&(bean.getData()==null||bean.getData().size()==0)){
                if(reference!=null&&reference.get()!=null){
                    reference.get().getScenceDataEmpty();
                }
            }else {
                if(reference!=null&&reference.get()!=null){
                    // A nonzero code or an unparsable reply both surface with the same fixed
                    // message.
                    reference.get().getScenceDataError("联网失败，请稍后再试");
                }
            }
        }
    }
}
