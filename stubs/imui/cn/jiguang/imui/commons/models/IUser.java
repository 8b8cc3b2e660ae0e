/*
 * Stand-in for the jiguang IM UI user model (cn.jiguang.imui, not served).
 */
package cn.jiguang.imui.commons.models;

public interface IUser {
    String getId();

    String getDisplayName();

    String getAvatarFilePath();
}
