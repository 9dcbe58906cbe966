/*
 * Receives true when confirm was tapped and false for cancel.
 */
package com.dalrira.cloudfolder.ui.dialog;

public interface DialogResultCallback {

    void onResult(boolean result);
}
