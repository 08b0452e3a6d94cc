/*
 * Declares one callback that hands a path string to its implementer.
 */
package com.fenlaren.co.app.newfakechatmessage.Interface;

public interface StrickIf {
    void getStickPath(String path);
}
