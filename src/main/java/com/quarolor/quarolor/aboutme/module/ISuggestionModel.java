package com.quarolor.quarolor.aboutme.module;

/**
 * Sends suggestion text together with an id.
 */
public interface ISuggestionModel {
    void onSuggestion(String content, String id);

}
