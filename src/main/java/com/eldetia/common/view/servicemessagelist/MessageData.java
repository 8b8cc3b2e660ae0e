/*
 * IMessage model for the chat list. Text and type are fixed in the constructor; the sender, time
 * string, media path and the long field are set afterwards and stay unset or zero until then.
 */
package com.eldetia.common.view.servicemessagelist;

import java.util.UUID;

import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.commons.models.IUser;

/**
 * One bubble of the customer-service chat: its text (or picture path) and its MessageType ordinal.
 */
public class MessageData implements IMessage {
    /**
     * Each instance gets a random UUID as its id, so two messages with the same text still have
     * different ids.
     */
    private final String msgId = UUID.randomUUID().toString();
    private final String text;
    private final int type;
    private long duration;
    private String timeString;
    private String mediaFilePath;
    /** Who sent it. */
    public IUser userInfo;

    public MessageData(String text, int type) {
        this.text = text;
        this.type = type;
    }

    @Override
    public String getMsgId() {
        return msgId;
    }

    @Override
    public IUser getFromUser() {
        // Null until userInfo is assigned; it must be set before TextViewHolder binds the message,
        // because it reads fields from it.
        return userInfo;
    }

    @Override
    public int getType() {
        // The value given to the constructor, stored without any check.
        return type;
    }

    @Override
    public String getText() {
        return text;
    }

    /** The message's time stamp. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    @Override
    public String getMediaFilePath() {
        return mediaFilePath;
    }

    public void setMediaFilePath(String mediaFilePath) {
        this.mediaFilePath = mediaFilePath;
    }
}
