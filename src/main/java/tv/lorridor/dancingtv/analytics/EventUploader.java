/*
 * Posts one analytics event per call to a fixed log URL. send stores the context and starts an
 * UploadTask with the params and the source. On its background thread the task builds an
 * EventStringRequest, which carries common headers with the source as referer, and adds it to
 * VolleyHelper's API request queue. UploadListener and UploadErrorListener then receive the
 * outcome. An instance holds one context at a time, so EventQueue creates a new one for each
 * event.
 */
package tv.lorridor.dancingtv.analytics;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.VolleyHelper;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import tv.lorridor.dancingtv.http.CommonHttpHeaders;

public class EventUploader {

    private static final String logUrl = "http://stats.example/statistics/log";

    private Context context;

    /**
     * The task's input is the source string. Its result is always null, because the request's
     * outcome goes to the listeners rather than back to the task.
     */
    class UploadTask extends AsyncTask<String, Void /* no progress report */, Double /* return null */> {

        private Map<String, String> params;

        private UploadTask() {
        }

        /**
         * args[0] is the source passed to execute. It is forwarded to buildHeadersWithReferer as the referer.
         */
        protected Double runUpload(String... args) {
            postLog(args[0]);
            return null;
        }

        @Override
        protected Double doInBackground(String... args) {
            return runUpload(args);
        }

        /**
         * Must be called before execute, since postLog reads params on the background thread.
         */
        public UploadTask setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        // posts the event parameters to the fixed statistics endpoint
        private void postLog(String source) {
            // The application context is passed on to VolleyHelper, and the listener and error
            // listener each keep a reference to this task.
            VolleyHelper.getInstance(context.getApplicationContext()).getAPIRequestQueue().add(new EventStringRequest(
                    logUrl,
                    CommonHttpHeaders.getInstance().buildHeadersWithReferer(context, logUrl, source),
                    params,
                    new UploadListener(this),
                    new UploadErrorListener(this)
            ));
        }
    }

    public void send(Context context, Map<String, String> params, String source) {
        this.context = context;

        new UploadTask()
                .setParams(params)
                .execute(source);
    }

    public static final String taskName = "TASK_USER_EVENT";

    public class EventStringRequest extends StringRequest {
        private final Map<String, String> headers;
        private final Map<String, String> params;
        private final Response.Listener<String> listener;


        public EventStringRequest(int method, String url, Map<String, String> headers, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.headers = headers;
            this.params = params;
            this.listener = listener;
        }

        public EventStringRequest(String url, Map<String, String> headers, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // Posted, so that getParams() travels as the form body.
            this(Method.POST, url, headers, params, listener, errorListener);
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Falls back to Volley's default headers when none were given, for example if
            // buildHeadersWithReferer returned null.
            return headers != null ? headers : super.getHeaders();
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // These entries form the POST body. Volley URL-encodes each key again, so params[MAC]
            // goes out as params%5BMAC%5D.
            return params != null ? params : super.getParams();
        }

        @Override
        protected void deliverResponse(String response) {
            listener.onResponse(response);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {

            String parsed;
            try {
                // Decodes the body with the charset named in Content-Type; an unsupported charset
                // name falls back to the platform default. Caching metadata is taken from the
                // response headers.
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                parsed = new String(response.data);
            }
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
