/*
 * Field-free event type; an instance carries meaning only through its class.
 */
package com.quarolor.utils.eventbus;

//刷新照片相册activity的bus
public class RefreshPhotoAlbumActivityEventBus {

    public RefreshPhotoAlbumActivityEventBus() {
    }
}
