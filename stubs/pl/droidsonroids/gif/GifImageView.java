/*
 * Stand-in for android-gif-drawable's GifImageView: the served library decodes only through a
 * native library built for Android devices, which cannot load in this host. This ImageView hands
 * on to Android's own image decoding, which shows and animates a GIF.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
