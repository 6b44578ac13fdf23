/*
 * Prepares process-wide state in onCreate before any screen runs. It stores the static instance,
 * starts the image loader with default settings, and hands the application context to the
 * analytics event queue and its parameter builder. It then reads the channel id to set the
 * tracking flag, and on one channel it starts the auth config load with the device information
 * service. The steps run in that order because the channel lookup depends on the instance already
 * being set.
 */
package tv.lorridor.dancingtv;

import android.app.Application;
import android.app.DevInfoManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import tv.lorridor.dancingtv.analytics.EventParamBuilder;
import tv.lorridor.dancingtv.analytics.EventQueue;
import tv.lorridor.dancingtv.auth.AuthManager;
import tv.lorridor.dancingtv.constants.AppKeys;
import tv.lorridor.dancingtv.http.CommonHttpHeaders;
import tv.lorridor.dancingtv.link.DeepLinkConstants;

/**
 * The application: sets up what every screen relies on before the first one starts.
 */
public class LorridorTVApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null to anything that calls it earlier.
     */
    private static LorridorTVApplication instance;

    /**
     * Page tracking runs only in the build whose channel is AppKeys.channelName.
     */
    public boolean trackingEnabled;

    public static LorridorTVApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: CommonHttpHeaders reads the package and channel through getInstance().
        instance = this;

        // Universal Image Loader has to be initialised before any image is displayed, so this runs
        // before any activity can show tiles.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        EventQueue.init(this);
        EventParamBuilder.getInstance().setContext(this);

        String channel = CommonHttpHeaders.getInstance().getChannelId();
        // The constant is the receiver of equals, so a null channel id leaves tracking off instead
        // of throwing.
        trackingEnabled = AppKeys.channelName.equals(channel);
        // Again the constant is the receiver, so a null channel skips the auth step; no other
        // channel fetches the auth config.
        if (DeepLinkConstants.ANHUI_TELECOM.equals(channel)) {
            // On this channel the set-top box supplies the user id and the auth config is fetched.
            new AuthManager().loadConfig(this, (DevInfoManager) getSystemService(AuthManager.devInfoKey));
        }
    }
}
