/*
 * Receives Volley failures for an upload task and ignores them, so a failed event is neither
 * retried nor requeued.
 */
package tv.lorridor.dancingtv.analytics;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UploadErrorListener implements Response.ErrorListener {

    final EventUploader.UploadTask task;

    UploadErrorListener(EventUploader.UploadTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
