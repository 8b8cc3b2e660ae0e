/*
 * Stand-in for the jiguang IM UI message model (cn.jiguang.imui, not served): the members the app's
 * message lists call.
 */
package cn.jiguang.imui.commons.models;

public interface IMessage {
    /** The message's id, used to remove it from a list. */
    String getMsgId();

    IUser getFromUser();

    /** Which holder shows it: one of MsgListAdapter's TYPE_ values. */
    int getType();

    String getText();

    /** The time shown above the message; none by default. */
    default String getTimeString() {
        return null;
    }

    /** The picture's (or recording's) path or URL. */
    default String getMediaFilePath() {
        return null;
    }

    /** The message types, in the order of MsgListAdapter's TYPE_ values (a type's ordinal is its value). */
    enum MessageType {
        EVENT, SEND_TEXT, RECEIVE_TEXT, SEND_IMAGE, RECEIVE_IMAGE, SEND_VOICE, RECEIVE_VOICE, SEND_LOCATION, RECEIVE_LOCATION
    }
}
