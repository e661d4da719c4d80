// Stand-in for the Umeng share SDK (com.umeng.socialize.media): an image given by its URL
// (ui/ShareDialgActivity, shareLib/ShareUtils).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {

    public UMImage(Context context, String imageUrl) {
        super(imageUrl);
    }
}
