package tv.lorridor.dancingtv.link;

import java.io.File;

/**
 * Deep-link building blocks. The channel ids are matched against CommonHttpHeaders' channel id.
 */
public class DeepLinkConstants {
    public static final String NS_VIDEO = "nsvideo";
    public static final String TOPIC = "topic";
    public static final String EXPERT = "expert";
    public static final String TEAM = "team";
    public static final String VIDEO = "video";

    public static final String ID = "id";
    public static final String URL = "url";

    public static final String SCHEME = "tv.lorridor://";

    public static final String ANHUI_TELECOM = "anhui_telecom";
    public static final String DANG_BEI = "dang_bei";

    public static final String SEARCH_URI = SCHEME + NS_VIDEO + File.separator + "search";
}
