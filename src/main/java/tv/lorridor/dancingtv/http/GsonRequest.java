/*
 * A Volley GET request that turns the response body into an instance of a given class with Gson
 * and passes it to a listener. Volley calls parseNetworkResponse with the raw response, then
 * deliverResponse with the parsed object; headers given to the constructor replace Volley's
 * default headers when they are not null.
 */
package tv.lorridor.dancingtv.http;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
	private final Gson gson = new Gson();
	private final Class<T> responseClass;
	private final Map<String, String> headers;
	private final Response.Listener<T> responseListener;

	public GsonRequest(String url, Class<T> responseClass, Map<String, String> headers,
			Response.Listener<T> responseListener, Response.ErrorListener errorListener) {
		// The method is always GET, so no request body is sent.
		super(Method.GET, url, errorListener);

		this.responseClass = responseClass;
		this.headers = headers;
		this.responseListener = responseListener;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A null map falls back to Volley's default headers.
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	protected void deliverResponse(T response) {
		responseListener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the response's Content-Type header, with Volley's default
			// when none is named.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			
			long parseStart = System.currentTimeMillis();
			T obj = gson.fromJson(json, responseClass);
			
			Log.d("xxx","fromJson take time in ms: "+(System.currentTimeMillis()-parseStart));

			// Cache metadata is derived from the response headers so Volley can store and reuse
			// the entry.
			return Response.success(obj, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both a bad charset and malformed JSON become a ParseError, which Volley hands to the
			// error listener instead of deliverResponse.
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException je) {
			return Response.error(new ParseError(je));
		}
	}
}
