// Stand-in for the Umeng share SDK (com.umeng.socialize.media): a link shared as 音乐
// (shareLib/ShareUtils).
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {

    public UMusic(String url) {
        super(url);
    }
}
