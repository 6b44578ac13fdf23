/*
 * An ImageView that keeps a set of ImageBinder listeners and calls bind on each with itself after
 * every setImageBitmap. Images set through setImageResource or setImageDrawable produce no
 * callback. Registration and notification hold the same lock, so adding a listener cannot
 * interleave with a notification pass.
 */
package tv.lorridor.dancingtv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

public class CenterIconImage extends ImageView {
    private Object lock = new Object();
    private ArrayList<ImageBinder> listeners = new ArrayList<ImageBinder>(4);

    public CenterIconImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CenterIconImage(Context context) {
        this(context, null, 0);
    }

    public CenterIconImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnImageChangedListener(ImageBinder listener) {
        addListener(listener);
    }

    /**
     * Duplicates are dropped through contains, so registering the same binder twice still yields
     * one bind call per bitmap.
     */
    public void addListener(ImageBinder listener) {
        synchronized (lock) {
            if (!listeners.contains(listener))
                listeners.add(listener);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The bitmap is applied before notifying, so each binder sees the new image when bind
        // runs.
        super.setImageBitmap(bitmap);
        notifyListeners();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    private void notifyListeners() {
        if (lock != null) {
            synchronized (lock) {
                for (ImageBinder binder : listeners) {
                    if (binder != null) {
                        binder.bind(this);
                    }
                }
            }
        }
    }
}
