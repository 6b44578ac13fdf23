/*
 * Holds the application id and key for an app-store service, plus the channel name the app
 * reports.
 */
package tv.lorridor.dancingtv.constants;

public class AppKeys {
    /**
     * 小米应用的APP ID
     */
    public static final String miAppId = "YOUR_MI_APP_ID";

    /**
     * 小米应用的APP key
     */
    public static final String miAppKey = "YOUR_MI_APP_KEY";

    public static final String channelName = "xiaomi";
}
