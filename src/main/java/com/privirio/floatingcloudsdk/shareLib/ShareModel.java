/*
 * Plain holder of share content with no checks. Every field starts null, and each setter stores
 * what it is given, null included. ShareUtils reads the text, the target URL and whichever media
 * object is set.
 */
package com.privirio.floatingcloudsdk.shareLib;

import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

/**
 * What to share: title, text, target URL and the media that ShareUtils attaches.
 */
public class ShareModel {
    private String title;
    private String content;
    private String targetUrl;
    /**
     * These are media types from the sharing library, stored as given.
     */
    private UMImage imageMedia;
    private UMEmoji emojiMedia;
    private UMVideo videoMedia;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public UMImage getImageMedia() {
        return imageMedia;
    }

    public void setImageMedia(UMImage imageMedia) {
        this.imageMedia = imageMedia;
    }

    public UMEmoji getEmojiMedia() {
        return emojiMedia;
    }

    public UMVideo getVideoMedia() {
        return videoMedia;
    }
}
