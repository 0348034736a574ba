/*
 * Stand-in for Fast Android Networking's Priority: the one value the project passes. The
 * stand-in's downloads all run at the same priority.
 */
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
