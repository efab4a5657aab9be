/*
 * Two logging levels, FULL and NONE, with no behavior attached.
 */
package com.sy277.sdk.log;

public enum LogLevel {
    FULL, NONE
}
