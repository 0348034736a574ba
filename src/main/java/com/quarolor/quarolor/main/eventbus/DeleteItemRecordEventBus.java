/*
 * Empty marker class with no members, so only its type carries meaning.
 */
package com.quarolor.quarolor.main.eventbus;

public class DeleteItemRecordEventBus {

}
