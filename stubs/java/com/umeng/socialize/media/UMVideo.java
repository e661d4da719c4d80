// Stand-in for the Umeng share SDK (com.umeng.socialize.media): a link shared as 视频
// (shareLib/ShareUtils).
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {

    public UMVideo(String url) {
        super(url);
    }
}
