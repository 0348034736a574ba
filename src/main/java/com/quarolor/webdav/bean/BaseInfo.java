/*
 * Empty base type with no fields or behaviour of its own.
 */
package com.quarolor.webdav.bean;

public class BaseInfo {
}
