/*
 * Carries message data in fourteen mutable fields, with a getter and a setter for each and one
 * constructor that takes them all. The class has no behavior beyond storing values. Its fields are
 * package-private, so other classes in this package can read and write them without the accessors.
 * Neither the constructor nor any setter checks its input, so nulls, empty strings and any int
 * values are stored as given.
 */
package com.fenlaren.co.app.newfakechatmessage.Models;

public class Message {
    int idMessage;
    String contentMassage;
    String sentBy;
    int sendType;
    /**
     * The time is kept as plain text, and nothing here parses or checks its format.
     */
    String time;
    String friendName;
    /**
     * react and reactName are stored independently and no setter changes the other, so callers
     * must keep the two consistent themselves.
     */
    boolean react;
    int reactName;
    String theme;
    String proMot;
    String proHai;
    String proBa;
    int proBon;
    boolean proNam;

    /**
     * Arguments are assigned in declaration order. Several neighbouring parameters are all
     * Strings, so swapping two of them, such as proMot and proHai, still compiles.
     */
    public Message(int idMessage, String contentMassage, String sentBy, int sendType, String time, String friendName, boolean react, int reactName, String theme, String proMot, String proHai, String proBa, int proBon, boolean proNam) {
        this.idMessage = idMessage;
        this.contentMassage = contentMassage;
        this.sentBy = sentBy;
        this.sendType = sendType;
        this.time = time;
        this.friendName = friendName;
        this.react = react;
        this.reactName = reactName;
        this.theme = theme;
        this.proMot = proMot;
        this.proHai = proHai;
        this.proBa = proBa;
        this.proBon = proBon;
        this.proNam = proNam;
    }

    public int getIdMessage() {
        return idMessage;
    }

    public void setIdMessage(int idMessage) {
        this.idMessage = idMessage;
    }

    public String getContentMassage() {
        return contentMassage;
    }

    public void setContentMassage(String contentMassage) {
        this.contentMassage = contentMassage;
    }

    public String getSentBy() {
        return sentBy;
    }

    public void setSentBy(String sentBy) {
        this.sentBy = sentBy;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public boolean isReact() {
        return react;
    }

    public void setReact(boolean react) {
        this.react = react;
    }

    public int getReactName() {
        return reactName;
    }

    public void setReactName(int reactName) {
        this.reactName = reactName;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getProMot() {
        return proMot;
    }

    public void setProMot(String proMot) {
        this.proMot = proMot;
    }

    public String getProHai() {
        return proHai;
    }

    public void setProHai(String proHai) {
        this.proHai = proHai;
    }

    public String getProBa() {
        return proBa;
    }

    public void setProBa(String proBa) {
        this.proBa = proBa;
    }

    public int getProBon() {
        return proBon;
    }

    public void setProBon(int proBon) {
        this.proBon = proBon;
    }

    public boolean isProNam() {
        return proNam;
    }

    public void setProNam(boolean proNam) {
        this.proNam = proNam;
    }
}
