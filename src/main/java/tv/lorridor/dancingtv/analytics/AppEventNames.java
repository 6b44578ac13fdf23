/*
 * Defines string constants for analytics event names: app open and exit, page entry and exit,
 * video playback actions, web view entry and exit, and tab switches. Each named event's value is
 * the same text as its field name, so a field and the string it stands for read identically.
 */
package tv.lorridor.dancingtv.analytics;

public class AppEventNames {
    public static final String appOpen = "appOpen";
    public static final String appExit = "appExit";

    public static final String appPageEnter = "appPageEnter";
    public static final String appPageExit = "appPageExit";

    /**
     * Seven video names, one per playback action, from entering a video through pausing and
     * seeking to finishing or leaving it.
     */
    public static final String appVideoEnter = "appVideoEnter";
    public static final String appVideoPlay = "appVideoPlay";
    public static final String appVideoFinish = "appVideoFinish";
    public static final String appVideoLeave = "appVideoLeave";
    public static final String appVideoPause = "appVideoPause";
    public static final String appVideoFastForward = "appVideoFastForward";
    public static final String appVideoRewind = "appVideoRewind";

    public static final String appWebEnter = "appWebEnter";
    public static final String appWebExit = "appWebExit";

    /**
     * Tab switches are described by a pair of names, a From and a To.
     */
    public static final String appTabSwitchFrom = "appTabSwitchFrom";
    public static final String appTabSwitchTo = "appTabSwitchTo";

    public static final String spare1 = "";
    public static final String spare2 = "";
    public static final String spare3 = "";
    public static final String spare4 = "";
    public static final String spare5 = "";
    public static final String spare6 = "";
    public static final String spare7 = "";
    public static final String spare8 = "";
    public static final String spare9 = "";
}
