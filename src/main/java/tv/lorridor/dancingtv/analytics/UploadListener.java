/*
 * Receives a successful upload's response and passes it to handleResponse, which does nothing, so
 * the server's reply is discarded.
 */
package tv.lorridor.dancingtv.analytics;

import com.android.volley.Response;

class UploadListener implements Response.Listener<String> {

    final EventUploader.UploadTask task;

    UploadListener(EventUploader.UploadTask task) {
        this.task = task;
    }

    public void handleResponse(String response) {
    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }
}
