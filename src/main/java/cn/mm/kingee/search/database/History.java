package cn.mm.kingee.search.database;

import java.util.Date;

/**
 * One stored search keyword and when it was last searched.
 */
public class History {
    private String content;
    private Date time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
