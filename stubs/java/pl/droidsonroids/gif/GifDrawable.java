/* Stand-in for android-gif-drawable's GifDrawable, whose own decoder is Android-native code: the GIF resource is
 * decoded with Android's ImageDecoder (API 28+), which gives an AnimatedImageDrawable for an animated GIF (a still
 * drawable for a single frame); this Drawable shows and animates it. As in the library, it starts animating when
 * created; setLoopCount(n) plays the animation n times in all (0 = forever). */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.DrawableWrapper;
import android.support.annotation.NonNull;

import java.io.IOException;

/**
 * Unlike the library's class, it has no frame queries such as getNumberOfFrames or getDuration.
 */
public class GifDrawable extends DrawableWrapper implements Animatable {

    public GifDrawable(@NonNull Resources res, int id) throws Resources.NotFoundException, IOException {
        // ImageDecoder needs API 28, while the library also decodes GIFs on much older Android
        // versions.
        super(ImageDecoder.decodeDrawable(ImageDecoder.createSource(res, id)));
        start();
    }

    public void setLoopCount(int loopCount) {
        if (getDrawable() instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) getDrawable()).setRepeatCount(
                    loopCount == 0 ? AnimatedImageDrawable.REPEAT_INFINITE : loopCount - 1);
        }
    }

    @Override
    public void start() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    @Override
    public void stop() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).stop();
        }
    }

    @Override
    public boolean isRunning() {
        return getDrawable() instanceof Animatable && ((Animatable) getDrawable()).isRunning();
    }
}
