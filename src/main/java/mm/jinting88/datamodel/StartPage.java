/*
 * Serializable holder for the start-page image download URL that SplashActivity reads through
 * getR10801920.
 */
package mm.jinting88.datamodel;

import java.io.Serializable;

public class StartPage implements Serializable {

    /**
     * 启动图片下载地址
     */
    private String r10801920;

    public String getR10801920() {
        return r10801920;
    }

    public void setR10801920(String r10801920) {
        this.r10801920 = r10801920;
    }
}
