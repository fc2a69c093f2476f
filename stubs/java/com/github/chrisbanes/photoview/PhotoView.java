/*
 * Stand-in for PhotoView, which is not served here: a plain ImageView that shows the image,
 * without the pinch zoom of the real one.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    /**
     * This stub has only the inflation constructor, while PhotoView also has others.
     */
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
