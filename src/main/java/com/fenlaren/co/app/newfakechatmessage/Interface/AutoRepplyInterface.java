/*
 * Declares one callback taking a SimpleMessage list plus cycle, delay and timeCycle integers.
 */
package com.fenlaren.co.app.newfakechatmessage.Interface;

import com.fenlaren.co.app.newfakechatmessage.Models.SimpleMessage;

import java.util.List;

public interface AutoRepplyInterface {
    void startAutoRep(List<SimpleMessage> messages, int cycle, int delay, int timeCycle);
}
