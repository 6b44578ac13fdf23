/*
 * Abstract Volley request whose URL is passed through a UrlSigner each time Volley asks for it;
 * subclasses supply parsing and delivery.
 */
package tv.lorridor.dancingtv.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

public abstract class SignedRequest<T> extends Request<T>
{
	private UrlSigner signer;

	public SignedRequest(Context context,
						 int method,
						 String url, 
						 com.android.volley.Response.ErrorListener listener)
	{
		super(method, url, listener);
		signer = new UrlSigner(context);
	}
	
	@Override
	public String getUrl() {
		String url = super.getUrl();
		// Signing happens on every call, so the stored URL stays unsigned.
		return signer.signUrl(url);
	}
}
