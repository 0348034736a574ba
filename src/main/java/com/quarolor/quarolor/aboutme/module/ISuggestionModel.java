package com.quarolor.quarolor.aboutme.module;

/**
 * Sends suggestion text together with the user's contact.
 */
public interface ISuggestionModel {
    void onSuggestion(String content, String contact);

}
