package cn.mm.external.http;

import com.lzy.okgo.cache.CacheMode;

import java.io.File;
import java.util.List;

/**
 * One request to the mall's server, sent by HttpEngine, in one of two styles: a BOSS request
 * (setRelativeUrl, and setRequestBody with the JSON context) or an MM command (setCmd, setUserName,
 * setTicket, setPayload, setFiles).
 */
public class HttpInvokeItem {

    private String relativeUrl = "";
    private String requestBody = "";
    private String cmd;
    private String userName;
    private String ticket;
    private Payload payload;
    private List<File> files;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private String cacheKey;

    public String getRelativeUrl() {
        return relativeUrl;
    }

    public void setRelativeUrl(String relativeUrl) {
        this.relativeUrl = relativeUrl;
    }

    /** The JSON text sent as the BOSS context. */
    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public List<File> getFiles() {
        return files;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /** The MM command as the MyRequest that HttpEngine.invoke sends. */
    public MyRequest toMyRequest() {
        MyRequest request = new MyRequest();
        request.setCmd(cmd);
        request.setUserName(userName);
        request.setTicket(ticket);
        request.setPayload(payload);
        return request;
    }
}
