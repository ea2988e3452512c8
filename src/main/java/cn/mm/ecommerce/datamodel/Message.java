/*
 * Carries one user message as three independent properties with no logic. getSendDate returns the
 * stored Date itself, not a copy, so a caller who changes that Date changes this message's date
 * too.
 */
package cn.mm.ecommerce.datamodel;

import java.util.Date;

/**
 * A message to the user.
 */
public class Message {
    private String title;
    private String context;
    private Date sendDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public Date getSendDate() {
        return sendDate;
    }

    public void setSendDate(Date sendDate) {
        this.sendDate = sendDate;
    }
}
