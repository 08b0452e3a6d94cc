package com.fenlaren.co.app.newfakechatmessage.Interface;

import java.lang.reflect.Member;

/**
 * Add and edit both receive the whole Member object rather than an index.
 */
public interface AddMemberIf {
    void addMem(Member member);

    void editMem(Member member);
}
