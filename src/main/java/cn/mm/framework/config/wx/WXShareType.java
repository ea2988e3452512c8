/*
 * Two int constants naming the share targets, 0 and 1, for callers choosing where to share.
 */
package cn.mm.framework.config.wx;

public interface WXShareType {
    int TYPE_FRIENDS = 0; //微信好友
    int TYPE_MOMENTS = 1; //朋友圈
}
