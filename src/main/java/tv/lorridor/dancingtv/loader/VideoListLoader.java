/*
 * Plays two roles in one object. As a DataManager it fetches a page of GenericVideoList for the
 * item and paging set on it. As LoaderCallbacks it forwards loader creation and result delivery to
 * the Callbacks given at construction. setItem chooses the endpoint, and setPaging supplies the
 * id, offset and size; getUrl reads these only when it runs, so both must be set before loading.
 * The id that is sent comes from setPaging, not from item.id.
 */
package tv.lorridor.dancingtv.loader;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import tv.lorridor.dancingtv.constants.ApiUrls;
import tv.lorridor.dancingtv.constants.ExtraKeys;
import tv.lorridor.dancingtv.data.DataManager;
import tv.lorridor.dancingtv.http.RequestParams;
import tv.lorridor.dancingtv.model.DisplayItem;
import tv.lorridor.dancingtv.model.GenericVideoList;

/**
 * Loads one page of the videos of a topic, team or expert (by the item's type). It is also the
 * LoaderCallbacks given to the LoaderManager: creating the loader and handling its result are
 * passed on to the Callbacks, normally the activity.
 */
public class VideoListLoader extends DataManager<GenericVideoList>
        implements LoaderManager.LoaderCallbacks<GenericVideoList> {

    public interface Callbacks {
        Loader<GenericVideoList> onCreateVideoListLoader(int id, Bundle args);

        void onVideoListLoaded(Loader<GenericVideoList> loader, GenericVideoList data);
    }

    private final Callbacks callbacks;
    /**
     * May stay null; getUrl then uses the topic endpoint.
     */
    private DisplayItem item;
    private String id;
    /**
     * start and size stay 0 until setPaging is called.
     */
    private int start;
    private int size;

    public VideoListLoader(Context context, Callbacks callbacks) {
        super(context, GenericVideoList.class);
        this.callbacks = callbacks;
    }

    public void setItem(DisplayItem item) {
        this.item = item;
    }

    /**
     * id of the topic, team or expert; start is sent as the offset of the first video, size as
     * the page size.
     */
    public void setPaging(String id, int start, int size) {
        this.id = id;
        this.start = start;
        this.size = size;
    }

    /**
     * Teams and experts have their own endpoints; any other item is read as a topic.
     */
    @Override
    protected String getUrl() {
        // A null item or null type fails both equals checks, which are called on the constants,
        // and falls through to the topic URL.
        String type = item != null ? item.type : null;
        String baseUrl;
        if (ExtraKeys.teamType.equals(type)) {
            baseUrl = ApiUrls.teamItemsUrl;
        } else if (ExtraKeys.expertType.equals(type)) {
            baseUrl = ApiUrls.expertItemsUrl;
        } else {
            baseUrl = ApiUrls.topicItemsUrl;
        }
        return Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter(RequestParams.paramId, id)
                .appendQueryParameter(RequestParams.paramStart, String.valueOf(start))
                .appendQueryParameter(RequestParams.paramSize, String.valueOf(size))
                .build().toString();
    }

    @Override
    public Loader<GenericVideoList> onCreateLoader(int loaderId, Bundle args) {
        // The LoaderManager gets whatever loader the Callbacks build, which need not be this
        // object.
        return callbacks.onCreateVideoListLoader(loaderId, args);
    }

    @Override
    public void onLoadFinished(Loader<GenericVideoList> loader, GenericVideoList data) {
        callbacks.onVideoListLoaded(loader, data);
    }

    /**
     * No earlier result is held by this class, so a reset has nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader<GenericVideoList> loader) {
    }
}
