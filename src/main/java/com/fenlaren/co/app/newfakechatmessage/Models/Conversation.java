/*
 * Holds one chat's data as a plain bean with getters and setters and no logic of its own. The full
 * constructor takes every value in field order. The empty constructor relies on the field
 * initialisers instead. Gson serialises this class by field name, so renaming a field changes the
 * JSON key it is stored under. The fields, the constructor parameters and the table's columns have
 * to stay in the same order.
 */
package com.fenlaren.co.app.newfakechatmessage.Models;

/**
 * One chat (friend, famous person or group), stored as a row of the Conversation table by
 * SqlManage and passed between screens as Gson JSON. Fields follow the table's column order. For
 * a group, school holds the member names and work their avatar paths, each joined by "~".
 */
public class Conversation {
    /**
     * The "" defaults only hold for the empty constructor. The full constructor and the setters
     * can store null.
     */
    String id = "";
    String name = "";
    String avatar = "";
    boolean isFriend;
    String lastMessage = "";
    /**
     * Stored as a String, so any formatting or parsing of the time is left to the callers.
     */
    String lastMessageTime = "";
    boolean isActive;
    String activeTime = "";
    boolean isMute;
    boolean isBlock;
    boolean isGroup;
    boolean isStory;
    /**
     * Path of the story picture; isStory says whether it is shown.
     */
    String story = "";
    boolean isPage;
    /**
     * The verified badge of a famous person.
     */
    boolean isSocial;
    /**
     * An int code that stays 0 unless it is set.
     */
    int seenType;
    /**
     * Example for a group with members A and B: school is "A~B" and work holds the two avatar
     * paths joined the same way.
     */
    String school = "";
    String work = "";
    String theme = "";
    int emoji;

    /**
     * Every String field is "" and every flag false.
     */
    public Conversation() {
    }

    /**
     * The twenty parameters follow field order. The neighbouring boolean parameters (isMute,
     * isBlock, isGroup, isStory) can be swapped at a call site without a compile error, so check
     * their order when adding or moving a column.
     */
    public Conversation(String id, String name, String avatar, boolean isFriend, String lastMessage, String lastMessageTime, boolean isActive, String activeTime, boolean isMute, boolean isBlock, boolean isGroup, boolean isStory, String story, boolean isPage, boolean isSocial, int seenType, String school, String work, String theme, int emoji) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.isFriend = isFriend;
        this.lastMessage = lastMessage;
        this.lastMessageTime = lastMessageTime;
        this.isActive = isActive;
        this.activeTime = activeTime;
        this.isMute = isMute;
        this.isBlock = isBlock;
        this.isGroup = isGroup;
        this.isStory = isStory;
        this.story = story;
        this.isPage = isPage;
        this.isSocial = isSocial;
        this.seenType = seenType;
        this.school = school;
        this.work = work;
        this.theme = theme;
        this.emoji = emoji;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * The boolean getters and setters drop the "is" prefix in their names. Gson reads fields
     * rather than accessors, so these names do not affect the JSON.
     */
    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public boolean isBlock() {
        return isBlock;
    }

    public void setBlock(boolean block) {
        isBlock = block;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public boolean isStory() {
        return isStory;
    }

    /**
     * This overload differs from setStory(String) only by argument type. setStory(true) sets the
     * flag, while setStory("p") sets the picture path.
     */
    public void setStory(boolean story) {
        isStory = story;
    }

    public String getStory() {
        return story;
    }

    /**
     * Changing the path leaves isStory as it was, so showing the story needs both calls.
     */
    public void setStory(String story) {
        this.story = story;
    }

    public boolean isPage() {
        return isPage;
    }

    public void setPage(boolean page) {
        isPage = page;
    }

    public boolean isSocial() {
        return isSocial;
    }

    public void setSocial(boolean social) {
        isSocial = social;
    }

    public int getSeenType() {
        return seenType;
    }

    public void setSeenType(int seenType) {
        this.seenType = seenType;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getEmoji() {
        return emoji;
    }

    public void setEmoji(int emoji) {
        this.emoji = emoji;
    }
}
