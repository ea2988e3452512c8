/*
 * A plain bean for the server's reply envelope, filled through its setters. Its context payload
 * stays raw text for the caller to parse further.
 */
package cn.mm.lib.http.data;

/**
 * The server's reply envelope: {"reCode": ..., "success": ..., "context": ...}; context is kept as text.
 */
public class CommonResult {

    private String reCode;
    /**
     * Stays false when the reply never sets it.
     */
    private boolean success;
    private String context;

    public String getReCode() {
        return reCode;
    }

    public void setReCode(String reCode) {
        this.reCode = reCode;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
