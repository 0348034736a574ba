/*
 * Contract for sending a suggestion with contact details, plus success and error callbacks.
 */
package com.quarolor.quarolor.aboutme.presenter;

public interface ISuggestionPresenter {
    void onSuggestion(String suggestion, String contact);

    void onSuccess();

    void onError(String desc);
}
