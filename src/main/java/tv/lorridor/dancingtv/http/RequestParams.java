/*
 * Shared string constants naming request parameters such as start, size, productId and id.
 */
package tv.lorridor.dancingtv.http;

public class RequestParams {
	public final static String paramStart = "start";
	public final static String paramSize = "size";
	public final static String paramProductId = "productId";
	public final static String paramPy = "py";
	public final static String paramAppVer = "appVer";
	public final static String paramId = "id";
}
