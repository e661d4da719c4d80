// Stand-in for the Umeng share SDK (com.umeng.socialize): share settings handed to UMShareAPI.
package com.umeng.socialize;

public class UMShareConfig {

    /**
     * Whether fetching user info asks for authorization again. This stand-in refuses every
     * authorization, so the choice changes nothing and is not kept.
     */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
