/*
 * Connects LoaderManager to a listener. For the home loader id, onCreateLoader builds a
 * SubjectLoader: a DataManager aimed at indexUrl whose parse type is SubjectResponse.
 * onLoadFinished forwards whatever that loader delivers, either the parsed index or null. The
 * request, caching and cancelling all happen in DataManager; this class holds only the context and
 * the listener.
 */
package tv.lorridor.dancingtv.data;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import tv.lorridor.dancingtv.constants.ApiUrls;
import tv.lorridor.dancingtv.constants.MessageCodes;
import tv.lorridor.dancingtv.model.DisplayItem;
import tv.lorridor.dancingtv.model.GenericSubjectItem;

/**
 * The home page's loader callbacks: loader MessageCodes.homeLoaderId fetches the home
 * albums (indexUrl) and hands them to the listener, or null when the request failed.
 */
public class DataLoaderCallbacks implements LoaderManager.LoaderCallbacks<GenericSubjectItem<DisplayItem>> {

    public interface Listener {
        void onSubjectLoaded(GenericSubjectItem<DisplayItem> subject);
    }

    /**
     * Gson reads the type argument from this subclass, so the albums' items are parsed as
     * DisplayItem rather than as maps.
     */
    private static class SubjectResponse extends GenericSubjectItem<DisplayItem> {
        private static final long serialVersionUID = 1;
    }

    private static class SubjectLoader extends DataManager<GenericSubjectItem<DisplayItem>> {

        @SuppressWarnings("unchecked")
        SubjectLoader(Context context) {
            // SubjectResponse.class is a Class<SubjectResponse>, which cannot be cast straight to
            // the generic Class type, hence the cast through Class<?>. Since SubjectResponse
            // extends GenericSubjectItem<DisplayItem>, every parsed object is an instance of the
            // declared type.
            super(context, (Class<GenericSubjectItem<DisplayItem>>) (Class<?>) SubjectResponse.class);
        }

        @Override
        protected String getUrl() {
            return ApiUrls.indexUrl;
        }
    }

    private final Context context;
    private final Listener listener;

    public DataLoaderCallbacks(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Loader<GenericSubjectItem<DisplayItem>> onCreateLoader(int id, Bundle args) {
        // Any other id gets no loader, so callers must start this one with homeLoaderId.
        if (id == MessageCodes.homeLoaderId) {
            return new SubjectLoader(context);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<GenericSubjectItem<DisplayItem>> loader, GenericSubjectItem<DisplayItem> data) {
        // Also runs when the loader hands back its kept result on a restart, so the listener can
        // receive the same object more than once, or null after a failure.
        listener.onSubjectLoaded(data);
    }

    @Override
    public void onLoaderReset(Loader<GenericSubjectItem<DisplayItem>> loader) {
    }
}
