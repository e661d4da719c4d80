// Stand-in for the Umeng share SDK (com.umeng.socialize.media): an animated emoji image given by its
// URL, shared by shareLib/ShareUtils.shareEmoji.
package com.umeng.socialize.media;

import android.content.Context;

public class UMEmoji extends UMImage {

    public UMEmoji(Context context, String imageUrl) {
        super(context, imageUrl);
    }
}
