/*
 * A single callback through which implementers receive the result code and the report URL
 * together.
 */
package tv.lorridor.dancingtv.bridge;

/**
 * Receives the result of an order made in the web page (added to the WebView as a JavaScript
 * interface): the result code and the URL to report it to.
 */
public interface OrderResultHandler {

    void orderResult(String code, String url);
}
