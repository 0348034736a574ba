/*
 * Sends suggestion content and phone through a SugggestionModel that is given this presenter for
 * its callbacks, and reports progress, success and failure to a view held only by WeakReference.
 * Each view call is skipped once the view has been collected.
 */
package com.quarolor.quarolor.aboutme.presenter;

import com.quarolor.quarolor.aboutme.callback.SuggestionView;
import com.quarolor.quarolor.aboutme.module.SugggestionModel;

import java.lang.ref.WeakReference;

public class SuggestionPresenter implements ISuggestionPresenter {
    public WeakReference<SuggestionView> reference;
    private SugggestionModel model;

    public SuggestionPresenter(SuggestionView view) {
        reference = new WeakReference<>(view);
        model = new SugggestionModel(this);
    }

    @Override
    public void onSuggestion(String content, String phone) {
        if (reference.get() != null) {
            reference.get().onSuggesting();
        }
        // The model is called even when the view is gone, so submission does not depend on the
        // view still existing.
        model.onSuggestion(content, phone);
    }

    @Override
    public void onSuccess() {
        if (reference.get() != null) {
            reference.get().onSuggestionSuccess();
        }
    }

    @Override
    public void onError(String desc) {
        if (reference.get() != null) {
            reference.get().onSuggestionError(desc);
        }
    }
}
