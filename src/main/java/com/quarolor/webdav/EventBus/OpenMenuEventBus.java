package com.quarolor.webdav.EventBus;

/**
 * This only opens the left menu drawer of MainActivity.
 */
public class OpenMenuEventBus {
}
