/*
 * Forwards a people/scene delete request to DeletePeoAndSceModule and relays its progress and
 * outcome to a DeleteFileCallbackView. The view is held through a WeakReference, so a destroyed
 * view is skipped rather than kept alive. The module gets this presenter in its constructor and
 * reports back through onDeleteSuccess or deleteError.
 */
package com.quarolor.quarolor.filetypemanager.presenter;

import com.quarolor.quarolor.filetypemanager.module.DeletePeoAndSceModule;
import com.quarolor.quarolor.filetypemanager.view.DeleteFileCallbackView;

import java.lang.ref.WeakReference;

public class DeletePeoAndScenePresenter {
    private WeakReference<DeleteFileCallbackView> reference;
    private DeletePeoAndSceModule module;
    public DeletePeoAndScenePresenter(DeleteFileCallbackView view){
        reference=new WeakReference<DeleteFileCallbackView>(view);
        module=new DeletePeoAndSceModule(this);
    }
    public void deleteFiles(String userid,String mac,String type,String page,String act,String cls,String id){
         // The module call is issued first, and only then is the view told a delete is in
         // progress.
         module.deleteFile(userid, mac, type, page, act, cls, id);
        if(reference!=null&&reference.get()!=null)
            reference.get().onDeleteing();
    }
    public void onDeleteSuccess(){
        if(reference!=null&&reference.get()!=null)
            reference.get().onDeleteSuccess();

    }
    public void deleteError(){
        if(reference!=null&&reference.get()!=null)
            reference.get().onDeleteError();
    }
}
