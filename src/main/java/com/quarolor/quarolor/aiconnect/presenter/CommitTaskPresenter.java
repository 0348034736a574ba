/*
 * Submits a Track, together with a device serial and a token, through CommitTaskModel, and reports
 * the outcome to the commit-task view. onGettting shows the committing state, then starts the
 * model call. The model answers through onCommitSuccess or onCommitError. Each callback first
 * checks that the weakly held view still exists.
 */
package com.quarolor.quarolor.aiconnect.presenter;

import com.quarolor.quarolor.aiconnect.model.CommitTaskModel;
import com.quarolor.quarolor.aiconnect.view.IXiMaLaYaCommitTaskView;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.lang.ref.WeakReference;

public class CommitTaskPresenter implements ICommitTaskPresenter {
    private final static String TAG = CommitTaskPresenter.class.getSimpleName();
    private WeakReference<IXiMaLaYaCommitTaskView> reference;
    private CommitTaskModel model;

    public CommitTaskPresenter(IXiMaLaYaCommitTaskView view) {
        reference = new WeakReference<IXiMaLaYaCommitTaskView>(view);
        model = new CommitTaskModel(this);
    }

    @Override
    public void onGettting(String serial, String token, Track track) {
        if (reference.get() != null) {
            reference.get().onCommiting();
        }
        // The request starts whether or not the view is still alive; only the callbacks depend on
        // it.
        model.commitTask(serial, token, track);
    }

    @Override
    public void onCommitSuccess() {
        if (reference.get() != null) {
            reference.get().onCommitTaskSuccess();
        }
    }

    @Override
    public void onCommitError(String desc) {
        if (reference.get() != null) {
            reference.get().onCommitTaskError(desc);
        }
    }
}
