package com.fenlaren.co.app.newfakechatmessage.Interface;

/**
 * pos selects the entry. edit also passes the name of the member who now sends that entry.
 */
public interface AutoMessDelete {
    void delete(int pos);
    void edit(int pos,String by);
}
