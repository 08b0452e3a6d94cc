/*
 * Declares one callback that passes a position and an int react value.
 */
package com.fenlaren.co.app.newfakechatmessage.Interface;

public interface ReactIf {
    void setReact(int position, int react);
}
