/*
 * Connects a DeletePhpImgView to DeletePhpModule. It starts a delete through the module and
 * forwards the module's success or error callback to the view if the view still exists.
 */
package com.quarolor.webdav.presenter;

import com.quarolor.utils.bean.ImageTypeFromEnum;
import com.quarolor.webdav.view.DeletePhpImgView;

import java.lang.ref.WeakReference;
import java.util.List;

public class DeletePhpPresenter {

    private WeakReference<DeletePhpImgView> reference;
    private  DeletePhpModule deletePhpModule;
    public DeletePhpPresenter(DeletePhpImgView deletePhpImgView) {
        reference = new WeakReference<DeletePhpImgView>(deletePhpImgView);
        deletePhpModule = new DeletePhpModule(this);
    }

    public void deleteNewFolder(String userId, String mc, String page, String act, List<String> datas, String name, String pid, String scene, String pic_id, ImageTypeFromEnum fromEnum) {
        // Only the progress notice depends on the view. The request is sent even when the view has
        // been collected, and its result is then dropped.
        if (reference.get() != null) {
            reference.get().onDeletePhping();
        }
        deletePhpModule.delete(userId,mc,page,act,datas,name,pid,scene,pic_id,fromEnum);
    }

    public void onDeleteError(String msg) {
        if (reference.get() != null) {
            reference.get().onDeletePhpError(msg);
        }
    }

    public void onDeleteSuccess() {
        if (reference.get() != null) {
            reference.get().onDeletePhpSuccess();
        }
    }
}
