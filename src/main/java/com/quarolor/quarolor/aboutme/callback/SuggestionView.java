/*
 * Callbacks for sending a suggestion: in progress, failed with a message, or succeeded.
 */
package com.quarolor.quarolor.aboutme.callback;

public interface SuggestionView {
    void onSuggesting();

    void onSuggestionError(String error);

    void onSuggestionSuccess();
}
