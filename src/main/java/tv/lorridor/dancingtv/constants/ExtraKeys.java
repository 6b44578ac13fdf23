/*
 * Holds shared constants: keys for data passed in Bundle extras, the grid sizes VideoGridFragment
 * uses, and the type strings that SearchResultAdapter compares against an item's type.
 */
package tv.lorridor.dancingtv.constants;

/**
 * Keys for saving datas in Extra field.
 *
 */
public class ExtraKeys {

    public static final String dataListKey = "DATA_LIST";

    public static final String albumTypeKey = "DATA_ALBUM_TYPE";

    public static final String listPageIndexKey = "DATA_LIST_PAGE_INDEX";

    public static final String expertListKey = "DATA_LIST_EXPERT";

    public static final String listPageStartKey = "DATA_LIST_PAGE_START";

    public static final String listPageEndKey = "DATA_LIST_PAGE_END";

    /**
     * Equal to topicRowCount, so the expert panel spans all three item rows.
     */
    public static final int expertRowSpan = 3;

    public static final int defaultColumnCount = 4;

    public static final int topicRowCount = 3;

    /**
     * Compared with equals against DisplayItemSmall.type, so the match is case-sensitive and
     * exact.
     */
    public static final String teamType = "team";

    public static final String topicType = "topic";

    public static final String expertType = "expert";

    public static final String dataKey = "tv.lorridor.data";

    public static final String searchVideoAction = "tv.lorridor.dancing.action.SEARCH_VIDEO";
}
