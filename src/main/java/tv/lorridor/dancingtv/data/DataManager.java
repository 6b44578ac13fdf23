/*
 * A Loader that fetches one URL through Volley for each load. onStartLoading either hands back the
 * kept result or calls forceLoad. onForceLoad cancels any request in flight and queues a new
 * GsonRequest, whose callbacks clear the request field and pass the response, or null, to
 * deliverResult. deliverResult keeps the value and forwards it only while the loader is started
 * and not reset. onReset cancels the request and forgets the value. The Loader callbacks and the
 * Volley listeners both run on the main thread, so result and request are only touched there.
 */
package tv.lorridor.dancingtv.data;

import android.content.Context;
import android.support.v4.content.Loader;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyHelper;

import tv.lorridor.dancingtv.http.CommonHttpHeaders;
import tv.lorridor.dancingtv.http.GsonRequest;

/**
 * Loads one API response: fetches getUrl() with the common headers through the app's Volley
 * queue, parses the body into responseClass and delivers the object, or null when the request
 * failed. A delivered object is kept and handed out again on the next start.
 */
public abstract class DataManager<T> extends Loader<T> {

    private final Class<T> responseClass;
    /**
     * The last value delivered. It is null before the first load and after a failure, so a failed
     * load is fetched again on the next start.
     */
    private T result;
    /**
     * The request currently in flight, or null. Its callbacks clear it, so cancelRequest only ever
     * touches a request that has not finished.
     */
    private Request<T> request;

    protected DataManager(Context context, Class<T> responseClass) {
        super(context);
        this.responseClass = responseClass;
    }

    /**
     * The full URL to fetch, query included.
     */
    protected abstract String getUrl();

    @Override
    protected void onStartLoading() {
        // A kept value goes to the caller at once, without waiting for the network.
        if (result != null) {
            deliverResult(result);
        }
        // A fetch runs when nothing is kept or when the content changed while the loader was
        // stopped; otherwise the kept value is all the caller receives.
        if (result == null || takeContentChanged()) {
            forceLoad();
        }
    }

    /**
     * Replaces any request still running. Volley calls the listeners on the main thread.
     */
    @Override
    protected void onForceLoad() {
        // The old request is cancelled first, so its late response cannot overwrite the new one;
        // Volley delivers nothing for a cancelled request.
        cancelRequest();
        String url = getUrl();
        request = new GsonRequest<T>(url, responseClass,
                CommonHttpHeaders.getInstance().buildHeaders(getContext(), url),
                new Response.Listener<T>() {
                    @Override
                    public void onResponse(T response) {
                        request = null;
                        deliverResult(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        request = null;
                        // Null tells the callbacks the load failed, and it also clears result so
                        // that the next start fetches again.
                        deliverResult(null);
                    }
                });
        VolleyHelper.getInstance(getContext()).getAPIRequestQueue().add(request);
    }

    @Override
    public void deliverResult(T data) {
        // After a reset the value is dropped rather than kept, so result stays null.
        if (isReset()) {
            return;
        }
        result = data;
        // While stopped the value is only kept; onStartLoading delivers it on the next start.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onReset() {
        // The request is cancelled before the value is cleared, so no callback from it can fill
        // result again.
        cancelRequest();
        result = null;
    }

    private void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
