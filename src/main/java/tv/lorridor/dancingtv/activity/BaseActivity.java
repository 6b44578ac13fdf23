/*
 * Shared base for the app's activities: onCreate opens the private preferences file that
 * subclasses read through prefs, and onResume and onPause pair the analytics session calls. The
 * static helpers lay a full-size LoadingView over a RelativeLayout. Subclasses must call
 * super.onCreate before they use prefs, because it is null until then. The extra tracking calls in
 * onResume and onPause run only while the application's trackingEnabled flag is set.
 */
package tv.lorridor.dancingtv.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import tv.lorridor.dancingtv.LorridorTVApplication;
import tv.lorridor.dancingtv.constants.PreferenceKeys;
import tv.lorridor.dancingtv.data.DataManager;
import tv.lorridor.dancingtv.view.LoadingView;

public class BaseActivity extends android.support.v4.app.FragmentActivity {

    /**
     * This view is refreshed on a configuration change only when it is non-null. This class never
     * assigns it, so a subclass must store its loading view here to get that refresh.
     */
    protected LoadingView loadingView;
    protected DataManager dataManager;
    protected SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences(PreferenceKeys.prefsFileName, Context.MODE_PRIVATE);
    }

    /**
     * Shorthand for addViewWithRule with CENTER_IN_PARENT.
     */
    public static LoadingView addCenteredView(Context context, RelativeLayout parent) {

        return addViewWithRule(context, parent, RelativeLayout.CENTER_IN_PARENT);
    }

    public static LoadingView addViewWithRule(Context context, RelativeLayout parent, int rule) {
        LoadingView loadingView = new LoadingView(context);
        loadingView.setGravity(Gravity.CENTER);
        // MATCH_PARENT in both directions makes the view cover the whole parent. It is added after
        // the existing children, so it draws above them.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        parent.addView(loadingView, params);
        return loadingView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        
        if(LorridorTVApplication.getInstance().trackingEnabled) {
            com.f.a.a.e.a(this, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        
        if(LorridorTVApplication.getInstance().trackingEnabled) {
            com.f.a.a.e.b();
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
        // Lets the loading view recompute its layout for the new configuration before the
        // superclass handles the change.
        if (loadingView != null) {
            loadingView.refreshLayout(true, false);
        }
        super.onConfigurationChanged(newConfig);
    }

}
