/*
 * Declares a pair of argument-free notifications, one for opening and one for closing.
 */
package com.quadenex.baselibrary;

public interface StateCallback {
    void onOpen();

    void onClose();
}
