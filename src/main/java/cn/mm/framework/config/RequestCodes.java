/*
 * Holds the int request code LOGIN_TO_VIP_CARD, 1010, as an interface constant.
 */
package cn.mm.framework.config;

public interface RequestCodes {
    int LOGIN_TO_VIP_CARD = 1010;
}
