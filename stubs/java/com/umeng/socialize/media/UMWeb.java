// Stand-in for the Umeng share SDK (com.umeng.socialize.media): a link shared as 网页
// (shareLib/ShareUtils).
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
        super(url);
    }
}
