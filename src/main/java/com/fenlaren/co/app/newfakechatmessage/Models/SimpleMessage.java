package com.fenlaren.co.app.newfakechatmessage.Models;

/**
 * An auto-reply message: its text and, in a group, the name of the member who sends it.
 */
public class SimpleMessage {
    String message;
    String by;

    public SimpleMessage(String message, String by) {
        this.message = message;
        this.by = by;
    }

    public String getMessage() {
        return message;
    }

    public String getBy() {
        return by;
    }

    public void setBy(String by) {
        this.by = by;
    }
}
