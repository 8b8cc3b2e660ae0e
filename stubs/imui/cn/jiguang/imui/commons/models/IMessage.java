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
}
