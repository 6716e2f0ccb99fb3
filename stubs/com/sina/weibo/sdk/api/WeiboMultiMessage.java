// Stand-in for the Weibo SDK, which no registry here serves; the Weibo app itself is not here.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
}
