package com.quarolor.webdav.iinterface;

/**
 * The screen that ShowDataPresenter is attached to; the presenter calls nothing on it.
 */
public interface ShowDataFragmentView {
}
