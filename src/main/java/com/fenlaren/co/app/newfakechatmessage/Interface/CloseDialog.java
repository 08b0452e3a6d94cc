/*
 * Declares a single no-argument callback, closeDialog, for implementers to supply.
 */
package com.fenlaren.co.app.newfakechatmessage.Interface;

public interface CloseDialog {
    void closeDialog();
}
