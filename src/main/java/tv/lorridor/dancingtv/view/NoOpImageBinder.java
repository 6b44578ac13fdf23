/*
 * Image binder that does nothing: bind leaves the given ImageView exactly as it was.
 */
package tv.lorridor.dancingtv.view;

import android.widget.ImageView;

class NoOpImageBinder implements ImageBinder {
    final TopicListAdapter owner;

    NoOpImageBinder(TopicListAdapter topicListAdapter) {
        owner = topicListAdapter;
    }

    @Override
    public void bind(ImageView imageView) {
    }
}
