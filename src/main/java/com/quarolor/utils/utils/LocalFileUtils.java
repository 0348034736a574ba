/*
 * Declares a utility class that has no fields or methods.
 */
package com.quarolor.utils.utils;

public class LocalFileUtils {

}
