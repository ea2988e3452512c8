// Stand-in for the WeChat SDK (libammsdk, not served): a shared message with its object and thumbnail.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** What a message carries (a web page, ...). */
    public interface IMediaObject {
    }
}
