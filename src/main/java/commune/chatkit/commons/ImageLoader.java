/*
 * Contract for loading the image at a URL into an Android ImageView.
 */
package commune.chatkit.commons;

import android.widget.ImageView;

/**
 * Base interface for loading images into the {@link android.widget.ImageView}.
 */
public interface ImageLoader {
    void loadImage(ImageView imageView, String url);
}
