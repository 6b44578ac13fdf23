/*
 * Builds the flat string maps that describe each analytics event. Every builder starts a fresh
 * HashMap with "key" set to one event string, then adds each argument under a "params[name]" key
 * made by encodeParam, skipping any null or empty value. The startup builder also gathers device
 * data: the Wi-Fi MAC, the telephony device id, the first lines of /proc/cpuinfo and
 * /proc/meminfo, the screen size, the OS release and the model. One shared instance is reached
 * through getInstance. setContext must be called on it before buildStartupParams or getMacAddress,
 * because they read system services through the stored context, while the other builders only read
 * their arguments.
 */
package tv.lorridor.dancingtv.analytics;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class EventParamBuilder {


    /**
     * Charset handed to URLEncoder for parameter names; UTF-8 is one every Java platform must
     * support, so encode does not fail for an unknown charset.
     */
    private static final String charsetName = "UTF-8";
    /**
     * Map key whose value names the event; it is the one entry every builder adds unconditionally,
     * so no map returned here is ever empty.
     */
    private static final String keyName = "key";


    /**
     * Event strings sent as the value of "key"; each of these constants is used by exactly one
     * builder method below.
     */
    private static final String appStartupEvent = "event.app.startup";
    private static final String appExitEvent = "event.app.exit";


    private static final String homeTabClickEvent = "click.home.header.tab";
    private static final String homeLayoutClickEvent = "click.home.layout";
    private static final String topicClickEvent = "click.topic";
    private static final String teamClickEvent = "click.team";
    private static final String expertClickEvent = "click.expert";
    private static final String topicItemClickEvent = "click.topic.item";
    private static final String teamItemClickEvent = "click.team.item";
    private static final String expertItemClickEvent = "click.expert.item";

    private static final String videoPlayEvent = "event.video.play";
    private static final String videoPauseEvent = "event.video.pause";
    private static final String videoResumeEvent = "event.video.resume";
    private static final String videoStopEvent = "event.video.stop";
    private static final String videoBufferEvent = "event.video.buff";
    private static final String videoLoadFailedEvent = "event.video.load_failed";

    private static final String apiLoadFailedEvent = "event.api.load_failed";

    /**
     * Created lazily by getInstance and null until its first call.
     */
    private static EventParamBuilder instance = null;

    /**
     * Application context stored by setContext; it stays null until then, and buildStartupParams
     * and getMacAddress both dereference it.
     */
    private Context context;

    /**
     * Synchronized so two threads making the first call together cannot both see null and create
     * two instances.
     */
    public synchronized static EventParamBuilder getInstance() {
        if (instance == null) {
            instance = new EventParamBuilder();
        }

        return instance;
    }

    public void setContext(Context context) {
        // Storing the application context rather than the one passed in keeps the long-lived
        // singleton from holding on to a shorter-lived context such as an Activity. A null
        // argument throws here.
        this.context = context.getApplicationContext();
    }

    /**
     * Turns a field name into the bracket form used as a map key, e.g. "tabName" becomes
     * "params[tabName]". URLEncoder leaves letters, digits and underscores unchanged, so names
     * such as "DEVICE_PIXEL_WIDTH" pass through as they are, and only other characters would be
     * percent-encoded inside the brackets.
     */
    private String encodeParam(String paramName) {
        StringBuilder paramNamePrefixed = new StringBuilder();
        try {
            paramNamePrefixed.append("params[");
            paramNamePrefixed.append(URLEncoder.encode(paramName, charsetName));
            paramNamePrefixed.append("]");
        } catch (Exception ex) {
            // do nothing
        }

        return paramNamePrefixed.toString();
    }

    /**
     * Gathers the device profile for the startup event. The result always holds "key" and both
     * pixel sizes, because String.valueOf of an int is never null or empty. The other five fields
     * appear only when their source returns non-empty text.
     */
    public Map<String, String> buildStartupParams() {

        Map<String, String> paramPairs = new HashMap<String, String>();
        paramPairs.put(keyName, appStartupEvent);

        // Both locals are reused for each field in turn, and each name is replaced by its encoded
        // form before it is used as a key.
        String paramName = null, paramValue = null;

        paramName = "MAC";
        paramName = encodeParam(paramName);
        paramValue = getMacAddress();
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        paramName = "IMEI";
        paramName = encodeParam(paramName);
        paramValue = tm.getDeviceId();
        // The same null-or-empty guard follows every lookup, so a missing value drops the field
        // instead of sending an empty one.
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        paramName = "CPU";
        paramName = encodeParam(paramName);
        // getCpuInfo returns null when the file cannot be read, and the guard then leaves CPU out.
        paramValue = getCpuInfo();
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        paramName = "RAM";
        paramName = encodeParam(paramName);
        // getMemoryInfo gives "" after a read error and null for an empty file; either way RAM is
        // left out.
        paramValue = getMemoryInfo();
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        // getMetrics fills dm in place with the default display's size in pixels, e.g. a display
        // reporting 1920 by 1080 yields the values "1920" and "1080" below.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;


        paramName = "DEVICE_PIXEL_WIDTH";
        paramName = encodeParam(paramName);
        paramValue = String.valueOf(screenWidth);
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        paramName = "DEVICE_PIXEL_HEIGHT";
        paramName = encodeParam(paramName);
        paramValue = String.valueOf(screenHeight);
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        paramName = "ANDROID_VERSION";
        paramName = encodeParam(paramName);
        // Build fields are static strings from the OS build, so these two lookups need no context.
        paramValue = android.os.Build.VERSION.RELEASE;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        paramName = "DEVICE_NAME";
        paramName = encodeParam(paramName);
        paramValue = android.os.Build.MODEL;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        return paramPairs;
    }

    /**
     * Reads the MAC from the current Wi-Fi connection info through the stored context, so
     * setContext must have been called first.
     */
    public String getMacAddress() {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    /**
     * Reads only the first line of /proc/cpuinfo and returns the text after its first colon and
     * the whitespace that follows. For a line "Processor\t: ARMv7 rev 4" the split gives
     * ["Processor\t", "ARMv7 rev 4"] and the second element is returned. A read failure prints its
     * stack trace and yields null.
     */
    public String getCpuInfo() {
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader br = new BufferedReader(fr)) {
            String text = br.readLine();
            // The limit of 2 keeps any later colon inside the value part instead of splitting
            // there again.
            String[] array = text.split(":\\s+", 2);
            for (int i = 0; i < array.length; i++) {
            }
            return array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the first line of /proc/meminfo, the total RAM, e.g. "MemTotal:  2048000 kB". An
     * IOException is swallowed and whatever str last held is returned.
     */
    public String getMemoryInfo() {
        String str = "";
        try (FileReader fr = new FileReader("/proc/meminfo");
             BufferedReader br = new BufferedReader(fr, 8192)) {
            str = br.readLine();
        } catch (IOException e) {

        }
        // No parsing is done here: the whole line, label and unit included, becomes the RAM value.
        return str;
    }

    /**
     * Both values are sent exactly as given, so any format or unit for duration is up to the
     * caller. For example, ("120", null) gives {key=event.app.exit, params[duration]=120}.
     */
    public Map<String, String> buildAppExitParams(String duration, String uri) {

        Map<String, String> paramPairs = new HashMap<String, String>();
        paramPairs.put(keyName, appExitEvent);

        String paramName = null, paramValue = null;

        paramName = "duration";
        paramName = encodeParam(paramName);
        paramValue = duration;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        paramName = "uri";
        paramName = encodeParam(paramName);
        paramValue = uri;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);


        return paramPairs;
    }

    /**
     * A header tab click has one optional field, so an empty tabName leaves a map holding only
     * "key".
     */
    public Map<String, String> buildTabSwitchParams(String tabName) {

        Map<String, String> paramPairs = new HashMap<String, String>();
        paramPairs.put(keyName, homeTabClickEvent);

        String paramName = null, paramValue = null;

        paramName = "tabName";
        paramName = encodeParam(paramName);
        paramValue = tabName;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        return paramPairs;
    }

    /**
     * For example, ("home", "2", "", "vid/7") yields key, params[tabName]=home, params[row]=2 and
     * params[uri]=vid/7; col is dropped because it is empty. Row and column arrive as strings, so
     * no range is checked here.
     */
    public Map<String, String> buildHomeLayoutParams(String tabName, String row, String col, String uri) {

        Map<String, String> paramPairs = new HashMap<String, String>();
        paramPairs.put(keyName, homeLayoutClickEvent);

        String paramName = null, paramValue = null;

        paramName = "tabName";
        paramName = encodeParam(paramName);
        paramValue = tabName;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        paramName = "row";
        paramName = encodeParam(paramName);
        paramValue = row;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        paramName = "col";
        paramName = encodeParam(paramName);
        paramValue = col;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        paramName = "uri";
        paramName = encodeParam(paramName);
        paramValue = uri;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        return paramPairs;
    }

    /**
     * Topic click, with the topic id as its only field.
     */
    public Map<String, String> buildTopicClickParams(String topicId) {

        Map<String, String> paramPairs = new HashMap<String, String>();
        paramPairs.put(keyName, topicClickEvent);

        String paramName = null, paramValue = null;

        paramName = "topicId";
        paramName = encodeParam(paramName);
        paramValue = topicId;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        return paramPairs;
    }

    /**
     * Team click; it has the same shape as the topic click, with the field named teamId.
     */
    public Map<String, String> buildTeamClickParams(String teamId) {

        Map<String, String> paramPairs = new HashMap<String, String>();
        paramPairs.put(keyName, teamClickEvent);

        String paramName = null, paramValue = null;

        paramName = "teamId";
        paramName = encodeParam(paramName);
        paramValue = teamId;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        return paramPairs;
    }

    /**
     * The expert click sends its argument under params[teamId], the same field name the team click
     * uses, so the two are told apart only by the "key" value.
     */
    public Map<String, String> buildExpertClickParams(String teamId) {

        Map<String, String> paramPairs = new HashMap<String, String>();
        paramPairs.put(keyName, expertClickEvent);

        String paramName = null, paramValue = null;
        paramName = "teamId";
        paramName = encodeParam(paramName);
        paramValue = teamId;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        return paramPairs;
    }

    /**
     * Item clicks carry the owning id plus the item's uri, and either one is dropped when empty.
     * The team and expert item builders below follow the same shape.
     */
    public Map<String, String> buildTopicItemClickParams(String topicId, String uri) {

        Map<String, String> paramPairs = new HashMap<String, String>();
        paramPairs.put(keyName, topicItemClickEvent);

        String paramName = null, paramValue = null;

        paramName = "topicId";
        paramName = encodeParam(paramName);
        paramValue = topicId;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        paramName = "uri";
        paramName = encodeParam(paramName);
        paramValue = uri;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        return paramPairs;
    }

    /**
     * Same as the topic item, keyed to the team item event, with the id under params[teamId].
     */
    public Map<String, String> buildTeamItemClickParams(String teamId, String uri) {

        Map<String, String> paramPairs = new HashMap<String, String>();
        paramPairs.put(keyName, teamItemClickEvent);

        String paramName = null, paramValue = null;

        paramName = "teamId";
        paramName = encodeParam(paramName);
        paramValue = teamId;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        paramName = "uri";
        paramName = encodeParam(paramName);
        paramValue = uri;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        return paramPairs;
    }

    /**
     * Expert items, unlike the expert click above, send their id under params[expertId].
     */
    public Map<String, String> buildExpertItemClickParams(String expertId, String uri) {

        Map<String, String> paramPairs = new HashMap<String, String>();
        paramPairs.put(keyName, expertItemClickEvent);

        String paramName = null, paramValue = null;

        paramName = "expertId";
        paramName = encodeParam(paramName);
        paramValue = expertId;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        paramName = "uri";
        paramName = encodeParam(paramName);
        paramValue = uri;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        return paramPairs;
    }

    /**
     * The play, pause, resume and stop builders share this shape and differ only in the "key"
     * value. playProgress is passed through as text, with no unit or parsing applied.
     */
    public Map<String, String> buildVideoPlayParams(String videoId, String playProgress) {

        Map<String, String> paramPairs = new HashMap<String, String>();
        paramPairs.put(keyName, videoPlayEvent);

        String paramName = null, paramValue = null;

        paramName = "videoId";
        paramName = encodeParam(paramName);
        paramValue = videoId;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        paramName = "playProgress";
        paramName = encodeParam(paramName);
        paramValue = playProgress;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        return paramPairs;
    }

    public Map<String, String> buildVideoPauseParams(String videoId, String playProgress) {

        Map<String, String> paramPairs = new HashMap<String, String>();
        paramPairs.put(keyName, videoPauseEvent);

        String paramName = null, paramValue = null;

        paramName = "videoId";
        paramName = encodeParam(paramName);
        paramValue = videoId;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        paramName = "playProgress";
        paramName = encodeParam(paramName);
        paramValue = playProgress;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        return paramPairs;
    }

    public Map<String, String> buildVideoResumeParams(String videoId, String playProgress) {

        Map<String, String> paramPairs = new HashMap<String, String>();
        paramPairs.put(keyName, videoResumeEvent);

        String paramName = null, paramValue = null;

        paramName = "videoId";
        paramName = encodeParam(paramName);
        paramValue = videoId;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        paramName = "playProgress";
        paramName = encodeParam(paramName);
        paramValue = playProgress;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        return paramPairs;
    }

    /**
     * The stop event carries the same two fields as the play event, so a consumer tells them apart
     * only by "key".
     */
    public Map<String, String> buildVideoStopParams(String videoId, String playProgress) {

        Map<String, String> paramPairs = new HashMap<String, String>();
        paramPairs.put(keyName, videoStopEvent);

        String paramName = null, paramValue = null;

        paramName = "videoId";
        paramName = encodeParam(paramName);
        paramValue = videoId;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        paramName = "playProgress";
        paramName = encodeParam(paramName);
        paramValue = playProgress;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        return paramPairs;
    }

    /**
     * The buffering event adds loadTime and videoUrl to the id. The url goes into the map raw and
     * is encoded only when EventStringRequest posts the map as form data.
     */
    public Map<String, String> buildVideoBufferParams(String videoId, String loadTime, String videoUrl) {

        Map<String, String> paramPairs = new HashMap<String, String>();
        paramPairs.put(keyName, videoBufferEvent);

        String paramName = null, paramValue = null;

        paramName = "videoId";
        paramName = encodeParam(paramName);
        paramValue = videoId;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        paramName = "loadTime";
        paramName = encodeParam(paramName);
        paramValue = loadTime;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        paramName = "videoUrl";
        paramName = encodeParam(paramName);
        paramValue = videoUrl;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        return paramPairs;
    }


    /**
     * Unlike the other video builders, this one takes no videoId; the failing url and the error
     * text are its only fields.
     */
    public Map<String, String> buildVideoLoadFailedParams(String videoUrl, String errorInfo) {

        Map<String, String> paramPairs = new HashMap<String, String>();
        paramPairs.put(keyName, videoLoadFailedEvent);

        String paramName = null, paramValue = null;


        paramName = "videoUrl";
        paramName = encodeParam(paramName);
        paramValue = videoUrl;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        paramName = "errorInfo";
        paramName = encodeParam(paramName);
        paramValue = errorInfo;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        return paramPairs;
    }

    /**
     * API failures use the same two-field shape, with the request url under params[apiUrl].
     */
    public Map<String, String> buildApiLoadFailedParams(String apiUrl, String errorInfo) {

        Map<String, String> paramPairs = new HashMap<String, String>();
        paramPairs.put(keyName, apiLoadFailedEvent);

        String paramName = null, paramValue = null;


        paramName = "apiUrl";
        paramName = encodeParam(paramName);
        paramValue = apiUrl;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        paramName = "errorInfo";
        paramName = encodeParam(paramName);
        paramValue = errorInfo;
        if (paramValue != null && paramValue.isEmpty() == false)
            paramPairs.put(paramName, paramValue);

        return paramPairs;
    }


}
