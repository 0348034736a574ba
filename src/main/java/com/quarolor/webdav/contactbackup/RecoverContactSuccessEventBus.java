package com.quarolor.webdav.contactbackup;

/**
 * Fieldless marker class; an instance carries nothing beyond its type.
 */
public class RecoverContactSuccessEventBus {
}
