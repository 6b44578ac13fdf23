/*
 * Builds the custom HTTP header map sent with the app's requests, filled from package info, Build
 * constants, telephony identifiers and a signature derived from the request URL. A single lazily
 * created instance is shared: buildHeaders stores the URL and starts a new map in instance fields,
 * then each value getter is called and written into that map through putHeader.
 * buildHeadersWithReferer runs buildHeaders first and then writes more entries into the same map,
 * so it depends on buildHeaders having just replaced the field. getSignature reads the stored URL,
 * so it only works after buildHeaders has set it.
 */
package tv.lorridor.dancingtv.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import tv.lorridor.dancingtv.LorridorTVApplication;
import tv.lorridor.dancingtv.crypto.SignatureHelper;
import tv.lorridor.dancingtv.analytics.NetworkUtils;

public class CommonHttpHeaders {
  private static final String TAG = "CommonHttpHeadInfo";

  private static final String APP_VERSION_HEADER = "X-DANCE-APP-VERSION";
  private static final String VERSION_NAME_HEADER = "X-VERSION-NAME";
  private static final String DEVICE_TYPE_HEADER = "X-DEVICE-TYPE";
  private static final String CHANNEL_ID_HEADER = "X-CHANNEL-ID";
  private static final String UMENG_CHANNEL_KEY = "UMENG_CHANNEL";
  private static final String USER_TOKEN_HEADER = "X-USER-TOKEN";
  private static final String UUID_HEADER = "X-UUID";
  private static final String SIG_HEADER = "X-SIG";
  private static final String SIGNING_SALT = "SIGNING_SALT_PLACEHOLDER";
  private static final String NETWORK_TYPE_HEADER = "X-NETWORK-TYPE";
  private static final String REFERER_HEADER = "X-REFERER";
  private static final String VERSION_NAME_KEY = "VERSION-NAME";
  private static final String API_LEVEL_HEADER = "X-ANDROID-API_LEVEL";
  private static final String DEVICE_NAME_HEADER = "X-DEVICE-NAME";
  private static final String DEVICE_SYS_NAME_HEADER = "X-DEVICE-SYS-NAME";

  /**
   * Created on first call to the synchronized getInstance and kept for the life of the process.
   */
  private static CommonHttpHeaders instance;
  /**
   * Replaced by each buildHeaders call; putHeader and removeHeader write to whichever map is
   * current, so they need buildHeaders to have run first.
   */
  private Map<String, String> headers = null;
  private Context appContext;
  /**
   * Set by buildHeaders and read by getSignature to derive the X-SIG value.
   */
  private String url;
  
  public static synchronized CommonHttpHeaders getInstance() {
    if (instance == null) {
      instance = new CommonHttpHeaders();
    }
    return instance;
  }

  private void putHeader(String key, String value) {
    headers.put(key, value);
  }
  
  private void removeHeader(String key) {
    headers.remove(key);
  }

  /**
   * The URL is stored before the map is filled because getSignature reads it. Each call starts a
   * fresh map.
   */
  public Map<String, String> buildHeaders(Context applicationContext, String url) {
    // Only the application context is kept, so the long-lived singleton never holds the
    // shorter-lived context passed in.
    appContext = applicationContext.getApplicationContext();
    this.url = url;
    headers = new HashMap<String, String>();
    if (headers != null) {
      putHeader(APP_VERSION_HEADER, getAppVersion());
      putHeader(VERSION_NAME_HEADER, getVersionName());
      putHeader(DEVICE_TYPE_HEADER, getDeviceType());
      putHeader(CHANNEL_ID_HEADER, getChannelId());
      putHeader(USER_TOKEN_HEADER, getUserToken());
      putHeader(UUID_HEADER, getUuid());
      // Added last, after the URL field above has been set for this call.
      putHeader(SIG_HEADER, getSignature());
    }

    return headers;
  }
  
  public Map<String, String> buildHeadersWithReferer(Context applicationContext, String url ,String referer) {
    // The returned map is the same object as the field, so the putHeader calls below add to it;
    // keys already present are overwritten by HashMap.put with freshly computed values.
    Map<String, String> headers = buildHeaders(applicationContext,url);
    if (headers != null) {
      // Network type is read through the application singleton rather than the context passed in.
      putHeader(NETWORK_TYPE_HEADER,NetworkUtils.getNetworkType(LorridorTVApplication.getInstance()));
      putHeader(REFERER_HEADER,referer);
      putHeader(APP_VERSION_HEADER, getAppVersion());
      putHeader(VERSION_NAME_HEADER, getVersionName());
      putHeader(DEVICE_TYPE_HEADER, getDeviceType());
      putHeader(CHANNEL_ID_HEADER, getChannelId());
      putHeader(USER_TOKEN_HEADER, getUserToken());
      putHeader(UUID_HEADER, getUuid());
      putHeader(SIG_HEADER, getSignature());
      putHeader(API_LEVEL_HEADER, getApiLevel());
      putHeader(DEVICE_NAME_HEADER, getDeviceName());
      putHeader(DEVICE_SYS_NAME_HEADER, getDeviceSysName());
    }
    return headers;
  }

  private String getAppVersion() {
    return "2.0";
  }

  /**
   * Looks up this app's own package info; any exception leaves the empty string as the result.
   */
  public String getVersionName() {
    String versionStr = "";
    try {
      versionStr = LorridorTVApplication.getInstance().getPackageManager().
          getPackageInfo(LorridorTVApplication.getInstance().getPackageName(), 0).versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return versionStr;
  }
  
  private String getDeviceType() {
    return "3";
  }

  /**
   * Reads the UMENG_CHANNEL entry from the application meta-data declared for this package; if the
   * package lookup fails, the empty string is returned.
   */
  public String getChannelId() {
    String channel = "";
    try {
      ApplicationInfo appInfo = LorridorTVApplication.getInstance().
          getPackageManager()
          .getApplicationInfo(
          		LorridorTVApplication.getInstance().getPackageName(),
              PackageManager.GET_META_DATA);
      channel = appInfo.metaData.getString(UMENG_CHANNEL_KEY);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return channel;
  }

  private String getUserToken() {
    return "0";
  }

  /**
   * Any exception in the lookups below is logged and the empty string is returned.
   */
  private String getUuid() {
    String uuid = "";
    try {
      final TelephonyManager tm = (TelephonyManager) LorridorTVApplication.getInstance().
          getSystemService(Context.TELEPHONY_SERVICE);
      // Prefixing with "" turns a null result into the text "null", so a missing identifier still
      // hashes to a fixed value.
      final String deviceId = "" + tm.getDeviceId();
      final String simSerialNumber = "" + tm.getSimSerialNumber();
      final String androidId = "" + Settings.Secure.getString(
          LorridorTVApplication.getInstance().getContentResolver(),
          Settings.Secure.ANDROID_ID);
      // ANDROID_ID's hash fills the high 64 bits; the low 64 hold the device id hash in the top
      // half and the SIM serial hash in the bottom half. The 0xffffffffL mask stops a negative
      // hash sign-extending: device hash 1 and SIM hash -1 give 0x00000001FFFFFFFF rather than all
      // ones.
      UUID deviceUuid = new UUID(androidId.hashCode(),
          ((long) deviceId.hashCode() << 32) | (simSerialNumber.hashCode() & 0xffffffffL));
      uuid = deviceUuid.toString();
    } catch (Exception e) {
      Log.d(TAG, e.getMessage());
    }
    return uuid;
  }

  /**
   * Uses the URL stored by the latest buildHeaders call.
   */
  private String getSignature() {
    // An empty URL gives an empty signature instead of a hash.
    if (!url.isEmpty()) {
      UuidDigest digest = new UuidDigest(url);
      // The URL digest is joined with the fixed salt before hashing.
      return SignatureHelper.hash(digest.getDigest() + SIGNING_SALT);
    }
    return "";
  }
  
  private String getApiLevel() {
    return String.valueOf(Build.VERSION.SDK_INT);
  }
  
  private String getDeviceName() {
    // Brand and model joined by one space, for example "brand model".
    return Build.BRAND + " " + Build.MODEL;
  }
  
  private String getDeviceSysName() {
    return Build.VERSION.RELEASE;
  }

}
