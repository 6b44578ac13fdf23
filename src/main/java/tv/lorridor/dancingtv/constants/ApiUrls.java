/*
 * Holds the server endpoint URLs. Most are built at class load by appending a path to baseUrl, so
 * every one of them shares that host. The two auth endpoints use their own fixed address and port,
 * apart from baseUrl.
 */
package tv.lorridor.dancingtv.constants;

/**
 * APIs that connect to the server.
 *
 */
public class ApiUrls {

    /**
     * The trailing slash is needed because each path below is appended to it without a leading
     * slash.
     */
    public static final String baseUrl = "http://api.example/";

    /**
     * 设备初始化接口
     */
    public static final String deviceInitUrl = baseUrl + "device/init";

    /**
     * 显示界面内容接口
     */
    public static final String indexUrl = baseUrl + "index/index";

    public static final String topicDetailUrl = baseUrl + "video/topic/detail";

    public static final String topicItemsUrl = baseUrl + "video/topic/getItems";

    public static final String teamDetailUrl = baseUrl + "video/team/detail";

    public static final String teamItemsUrl = baseUrl + "video/team/getItems";

    public static final String expertDetailUrl = baseUrl + "video/expert/detail";

    public static final String expertItemsUrl = baseUrl + "video/expert/getItems";

    public static final String videoPlayUrl = baseUrl + "video/video/play";

    public static final String statisticsLogUrl = baseUrl + "statistics/log";

    /**
     * 获取最新的版本号
     */
    public static final String newVersionUrl = baseUrl + "device/getNewVersion";

    public static final String tvPinyinSearchUrl = baseUrl + "video/search/tvPinyin";

    /**
     * These two do not derive from baseUrl, so changing baseUrl does not move them.
     */
    public static final String singleAuthUrl = "http://203.0.113.10:8090/aaa/singleAuth.do";
    public static final String authUrl = "http://203.0.113.10:8090/aaa/auth.do";
}
