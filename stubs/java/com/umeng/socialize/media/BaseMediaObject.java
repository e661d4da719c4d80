// Stand-in for the Umeng share SDK (com.umeng.socialize.media): what every shareable medium carries.
// ShareAction turns it into the text of an ACTION_SEND intent.
package com.umeng.socialize.media;

import android.text.TextUtils;

public abstract class BaseMediaObject {

    protected String url;
    private String title;
    private String description;

    protected BaseMediaObject(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The shared text carries no picture, so the thumbnail is not kept.
     */
    public void setThumb(UMImage thumb) {
    }

    /**
     * The title, description and link, one a line, leaving out the empty ones.
     */
    public String toText() {
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{title, description, url}) {
            if (!TextUtils.isEmpty(s)) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(s);
            }
        }
        return sb.toString();
    }
}
