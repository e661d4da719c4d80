// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the share platforms
// the SDK's screens name. Written from the callers (shareLib/ShareUtils, ui/ShareDialgActivity).
package com.umeng.socialize.bean;

/**
 * Only five platforms are listed here; Umeng's SHARE_MEDIA has many more.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
