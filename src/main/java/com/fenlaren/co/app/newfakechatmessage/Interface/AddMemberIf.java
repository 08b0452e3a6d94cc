/*
 * Declares two callbacks that hand a Member to an implementer.
 */
package com.fenlaren.co.app.newfakechatmessage.Interface;

import com.fenlaren.co.app.newfakechatmessage.Models.Member;

public interface AddMemberIf {
    void addMem(Member member);

    void editMem(Member member);
}
