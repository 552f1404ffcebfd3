package com.minefen.pool.model;

/**
 * One chat line; isMine decides on which side the chat list draws it.
 */
public class ChatMessage {
    /**
     * Date and Time are not set by the constructor and stay null until assigned.
     */
    public String sender, receiver, body, msgid, Date, Time;
    public boolean isMine;

    public ChatMessage(String sender, String receiver, String body, String msgid, boolean isMine) {
        this.sender = sender;
        this.receiver = receiver;
        this.body = body;
        this.msgid = msgid;
        this.isMine = isMine;
    }

    /**
     * Appends the current time to the random id, so two messages sent apart get different ids.
     */
    public void setMsgID() {
        // Each call appends another suffix, and a null msgid becomes "null-" plus the time.
        msgid += "-" + System.currentTimeMillis();
    }
}
