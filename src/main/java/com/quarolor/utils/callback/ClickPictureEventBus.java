/*
 * Holds no fields, so only the type of an instance carries meaning.
 */
package com.quarolor.utils.callback;

/**
 * 类描述：点击图片查看时间发布
 */
public class ClickPictureEventBus {

    public ClickPictureEventBus() {
    }
}
