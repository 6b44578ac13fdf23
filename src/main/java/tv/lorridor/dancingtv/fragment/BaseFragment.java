/*
 * Base fragment that makes a static call on e in onResume and another in onPause, but only while
 * the application's trackingEnabled flag is set.
 */
package tv.lorridor.dancingtv.fragment;

import android.support.v4.app.Fragment;

import com.f.a.a.e;

import tv.lorridor.dancingtv.LorridorTVApplication;

public class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking, only when enabled by the application
        if (LorridorTVApplication.getInstance().trackingEnabled) {
            // getClass() returns the runtime subclass, so each screen passes its own name, for
            // example "VideoGridFragment".
            e.a(getActivity(), getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (LorridorTVApplication.getInstance().trackingEnabled) {
            e.b();
        }
    }
}
