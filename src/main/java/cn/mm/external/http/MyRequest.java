/*
 * Serializable request envelope carrying a command name, the caller's user name, ticket, encrypt,
 * udid and language strings, and a Payload of string parameters for that command. It is a plain
 * bean: callers set each field through its setter and read it back through its getter, with no
 * validation or defaults, so any field left unset stays null.
 */
package cn.mm.external.http;

import java.io.Serializable;

public class MyRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    private String cmd;
    private String userName;
    private String ticket;
    private String encrypt;
    private String udid;
    private String language;
    /**
     * Null until setPayload is called; Payload's own readers already cope with a null parameter
     * map.
     */
    private Payload payload;

    public MyRequest() {
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getCmd() {
        return cmd;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getTicket() {
        return ticket;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getUdid() {
        return udid;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
