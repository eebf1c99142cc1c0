/*
 * Stand-in for Fast Android Networking's request priority. OkHttp has no priorities, so the
 * value is not used.
 */
package com.androidnetworking.common;

public enum Priority {
    MEDIUM,
    HIGH
}
