/*
 * Stand-in for the jiguang IM UI list style (cn.jiguang.imui, not served): no style attributes are
 * read; holders get this default.
 */
package cn.jiguang.imui.messages;

public class MessageListStyle {
}
