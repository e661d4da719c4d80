// Stand-in for the Umeng share SDK (com.umeng.socialize.media): an image given by its URL or by the id
// of an app resource (ui/ShareDialgActivity, shareLib/ShareUtils, CloudGameSDK).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {

    public UMImage(Context context, String imageUrl) {
        super(imageUrl);
    }

    /** A resource image has no link to put in the shared text. */
    public UMImage(Context context, int imageId) {
        super(null);
    }
}
