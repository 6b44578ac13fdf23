/*
 * Callback interface whose one method receives the ImageView that was just updated.
 */
package tv.lorridor.dancingtv.view;

import android.widget.ImageView;

/**
 * Told by CenterIconImage each time a new bitmap was set on it.
 */
public interface ImageBinder {
    void bind(ImageView imageView);
}
