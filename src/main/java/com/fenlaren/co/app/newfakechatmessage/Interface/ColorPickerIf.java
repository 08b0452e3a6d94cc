/*
 * Declares four callbacks taking a color string, an emoji int, nothing, or a position.
 */
package com.fenlaren.co.app.newfakechatmessage.Interface;

public interface ColorPickerIf {
    void colorPicked(String color);

    void emojiPicked(int emoji);

    void backupData();

    void removeMem(int pos);
}
