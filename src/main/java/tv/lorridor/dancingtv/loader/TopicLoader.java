/*
 * Fetches a topic's details as a GenericTopic, sending the id of the item given at construction as
 * the only query parameter on the topic detail URL.
 */
package tv.lorridor.dancingtv.loader;

import android.content.Context;
import android.net.Uri;

import tv.lorridor.dancingtv.constants.ApiUrls;
import tv.lorridor.dancingtv.data.DataManager;
import tv.lorridor.dancingtv.http.RequestParams;
import tv.lorridor.dancingtv.model.DisplayItem;
import tv.lorridor.dancingtv.model.GenericTopic;

/**
 * Loads the details of the topic the item names.
 */
public class TopicLoader extends DataManager<GenericTopic> {

    /**
     * Kept for getUrl, which reads only its id.
     */
    private final DisplayItem item;

    public TopicLoader(Context context, DisplayItem item) {
        super(context, GenericTopic.class);
        this.item = item;
    }

    @Override
    protected String getUrl() {
        return Uri.parse(ApiUrls.topicDetailUrl).buildUpon()
                .appendQueryParameter(RequestParams.paramId, item.id)
                .build().toString();
    }
}
