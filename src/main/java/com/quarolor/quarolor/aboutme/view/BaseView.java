/*
 * Marker interface with no methods, extended by view contracts such as MyDownloadView.
 */
package com.quarolor.quarolor.aboutme.view;

public interface BaseView {
}
