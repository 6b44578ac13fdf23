/*
 * Splash screen and first network step: onCreate shows the saved startup image or the bundled
 * launch image, then sends the device init request. Both the success and the error listener end in
 * startMainActivity, which runs SplashTask to wait delayMillis before it opens MainActivity. So
 * the main screen always follows one init attempt. A successful response also keeps StartInit for
 * MainActivity and saves its image URL, so the next launch shows that image.
 */
package tv.lorridor.dancingtv.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.VolleyHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import tv.lorridor.dancing.R;
import tv.lorridor.dancingtv.constants.PreferenceKeys;
import tv.lorridor.dancingtv.http.CommonHttpHeaders;
import tv.lorridor.dancingtv.http.GsonRequest;
import tv.lorridor.dancingtv.link.DeepLinkConstants;
import tv.lorridor.dancingtv.model.GenericStartInit;
import tv.lorridor.dancingtv.model.StartInit;

public class WelComeActivity extends BaseActivity {

    private final String tag = "WelComeActivity";
    private String initUrl = "http://api2.videoservice.example/device/init";

    private ImageView startupImageView;

    /**
     * Splash wait in milliseconds, counted from the init response rather than from launch. For
     * example, a request that takes 1000 ms makes the splash last about 4 seconds.
     */
    int delayMillis = 3000;

    /**
     * Set by StartInitListener and read by SplashTask; it stays null if init failed or returned no
     * data.
     */
    StartInit startInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_init);

        startupImageView = (ImageView) findViewById(R.id.startupImage);
        // Defaults to empty, which shows the bundled image on a first launch or before any URL was
        // saved.
        String startupImgUrl = prefs.getString(PreferenceKeys.welcomeImageUrlKey, "");
        if (startupImgUrl != null && !startupImgUrl.equals("")) {
            // Disk caching lets later launches show the image without a network fetch. RGB_565
            // drops alpha and uses half the memory per pixel of ARGB_8888.
            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(startupImgUrl, startupImageView, imageOptions);
        } else {
            startupImageView.setImageResource(R.drawable.ic_launch);
        }
        
        // Turns off the analytics SDK's automatic activity duration tracking, so page timing comes
        // only from explicit calls.
        MobclickAgent.openActivityDurationTrack(false);

        // The queue is taken from the application context so it does not hold this activity. The
        // channel headers are built for this URL.
        VolleyHelper.getInstance(getApplicationContext()).getAPIRequestQueue()
                .add(new GsonRequest<GenericStartInit>(initUrl, GenericStartInit.class, CommonHttpHeaders.getInstance()
                        .buildHeaders(this, initUrl), initListener, initErrorListener));
        if(DeepLinkConstants.DANG_BEI.equals(CommonHttpHeaders.getInstance().getChannelId())) {
        	findViewById(R.id.ic_shoufa_icon).setVisibility(View.VISIBLE);
        }
        
    }

    /**
     * Each call starts a new SplashTask. It is reached once per init request, through whichever
     * listener fires.
     */
    final void startMainActivity() {
        SplashTask task = new SplashTask(this);
        task.execute(new Void[0]);
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so both listeners
     * exist when the request is queued.
     */
    protected Response.Listener<GenericStartInit> initListener = new StartInitListener(this);

    protected Response.ErrorListener initErrorListener = new StartInitErrorListener(this);

    final void saveStartupImageUrl(String url) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(PreferenceKeys.welcomeImageUrlKey, url);
        // commit writes to disk synchronously on the calling thread and returns whether it
        // succeeded.
        edit.commit();
    }
}
