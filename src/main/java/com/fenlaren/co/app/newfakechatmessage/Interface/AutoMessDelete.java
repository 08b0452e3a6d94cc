package com.fenlaren.co.app.newfakechatmessage.Interface;

/**
 * pos selects the entry. edit also passes the replacement content for that entry.
 */
public interface AutoMessDelete {
    void delete(int pos);
    void edit(int pos,String content);
}
