/*
 * Fills TopicActivity's header from a topic response. The background image is loaded
 * asynchronously through ImageLoader, and the name and introduction text are set directly.
 */
package tv.lorridor.dancingtv.activity;

import com.nostra13.universalimageloader.core.ImageLoader;

import tv.lorridor.dancingtv.model.GenericTopic;

class TopicDataRunnable implements Runnable {
    final TopicActivity activity;
    final GenericTopic topic;

    TopicDataRunnable(TopicActivity topicActivity, GenericTopic genericTopic) {
        activity = topicActivity;

        topic = genericTopic;
    }

    @Override
    public void run() {
        // Only url is checked for null, so topic.data and backgroundImage must both be present.
        if (topic.data.backgroundImage.url != null)
            ImageLoader.getInstance().displayImage(topic.data.backgroundImage.url, activity.backgroundImage);
        activity.nameText.setText(topic.data.name);
        activity.descText.setText(topic.data.introduce);
    }
}
