package tv.lorridor.dancingtv.constants;

/**
 * Keys for shared preferences.
 */
public class PreferenceKeys {

    /**
     * The name of stored preferences file
     */
    public static final String prefsFileName = "tv.lorridor.xml";

    /**
     * The key to save welcome image url
     */
    public static final String welcomeImageUrlKey = "welcome_img_url";
}
