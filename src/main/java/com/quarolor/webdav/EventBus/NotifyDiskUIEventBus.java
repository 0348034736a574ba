/*
 * Empty marker event; posting it carries no data beyond its type.
 */
package com.quarolor.webdav.EventBus;

public class NotifyDiskUIEventBus {
}
