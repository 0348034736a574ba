/*
 * Empty class with no fields or methods; an instance carries nothing but its type.
 */
package com.quarolor.quarolor.filetypemanager.eventbus;

public class RefreshDataEventBus {
}
