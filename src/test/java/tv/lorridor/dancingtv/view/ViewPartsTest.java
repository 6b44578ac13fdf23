/*
 * Checks small view helpers under Robolectric: CenterIconImage's binder notifications, the
 * ClickListenerRegistry provider behind TopicItemView clicks, the centring done by
 * BaseActivity.addCenteredView, and two static UpdateDialog helpers.
 */
package tv.lorridor.dancingtv.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import tv.lorridor.dancing.R;
import tv.lorridor.dancingtv.activity.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class ViewPartsTest {

    final Activity activity = Robolectric.setupActivity(Activity.class);
    final List<Object> calls = new ArrayList<>();

    @Test
    public void eachBinderIsToldOncePerNewBitmap() {
        CenterIconImage image = new CenterIconImage(activity);
        ImageBinder a = calls::add;
        image.setOnImageChangedListener(a);
        image.addListener(a);
        image.addListener(v -> calls.add("b"));
        image.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        image.setImageResource(R.drawable.icon_normal_default);
        // a is registered both as the change listener and as a listener, yet the image appears
        // once; the later setImageResource adds no calls.
        assertEquals(Arrays.asList(image, "b"), calls);
    }

    @Test
    public void registryProviderDecidesTheTopicItemClick() {
        ClickListenerRegistry registry = ClickListenerRegistry.getInstance();
        // The provider is shared state on a singleton, so it is saved and put back in finally for
        // the tests that follow.
        ClickListenerRegistry.ClickListenerProvider saved = registry.provider;
        try {
            // The supplied listener adds the clicked view to calls, so exactly one entry means one
            // click handled through the provider.
            registry.setProvider(() -> calls::add);
            new TopicItemView(activity).performClick();
            assertEquals(1, calls.size());
        } finally {
            registry.setProvider(saved);
        }
    }

    @Test
    public void loadingViewIsCentredInItsParent() {
        RelativeLayout parent = new RelativeLayout(activity);
        activity.setContentView(parent);
        LoadingView loading = BaseActivity.addCenteredView(activity, parent);
        shadowOf(Looper.getMainLooper()).idle();
        View bar = loading.getChildAt(0);
        TextView text = (TextView) loading.getChildAt(1);
        assertEquals(activity.getString(R.string.txt_loading), text.getText().toString());
        assertEquals(parent.getWidth() / 2f, (bar.getLeft() + bar.getRight()) / 2f, 1f);
        // Vertically, the midpoint between the bar's top and the text's bottom must sit at the
        // parent's centre, within 1 px, so the bar and text are centred together.
        assertEquals(parent.getHeight() / 2f, (bar.getTop() + text.getBottom()) / 2f, 1f);
    }

    @Test
    public void updateHelpersRunCommandsAndCutDecimals() {
        // Keeps at most two decimals without padding: "12.3456" gives "12.34", and "0.5" stays
        // "0.5".
        assertEquals("12.34 0.5", UpdateDialog.truncateDecimals("12.3456") + " " + UpdateDialog.truncateDecimals("0.5"));
        // The expected text has stderr first, then a blank line, then stdout; a command that
        // cannot start gives an empty string.
        assertEquals("err\n\nout\n", UpdateDialog.runCommand(new String[]{"sh", "-c", "echo out; echo err >&2"}));
        assertEquals("", UpdateDialog.runCommand(new String[]{"/no/such/command"}));
    }
}
