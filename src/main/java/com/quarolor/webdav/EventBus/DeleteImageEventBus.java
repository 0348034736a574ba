/*
 * Data-free marker event; only its class tells subscribers anything.
 */
package com.quarolor.webdav.EventBus;

public class DeleteImageEventBus {
}
