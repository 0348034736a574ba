/*
 * Field-free marker object; only its type sets it apart from other events.
 */
package com.quarolor.utils.eventbus;

public class RefreshPhotoAlbumDataEventBus {

    public RefreshPhotoAlbumDataEventBus() {
    }
}
