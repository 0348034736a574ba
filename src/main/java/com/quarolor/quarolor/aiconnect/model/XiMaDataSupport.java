/*
 * Declares an empty class with no fields or methods.
 */
package com.quarolor.quarolor.aiconnect.model;

public class XiMaDataSupport {
}
