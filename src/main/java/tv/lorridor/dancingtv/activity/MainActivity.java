/*
 * Builds the home screen from two independent network calls: the index of albums through the
 * loader, and a version check through Volley. onCreate binds the views, registers the search
 * receiver, posts the loader start and fires the version request. onSubjectLoaded posts
 * ShowItemRunnable, which leads to bindSubject; that rebuilds tabWidget, the pager pages and
 * pageLayouts together, so position i means the same album in all three. TabListener,
 * PageChangeListener and dispatchKeyEvent then keep the highlighted tab, the page shown and the
 * D-pad focus in step. onDestroy undoes all of this: it removes the receiver, the tagged requests,
 * the posted runnables, the popup and the dialog.
 */
package tv.lorridor.dancingtv.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import tv.lorridor.dancing.R;
import tv.lorridor.dancingtv.constants.ApiUrls;
import tv.lorridor.dancingtv.constants.ExtraKeys;
import tv.lorridor.dancingtv.data.DataLoaderCallbacks;
import tv.lorridor.dancingtv.http.CommonHttpHeaders;
import tv.lorridor.dancingtv.http.GsonRequest;
import tv.lorridor.dancingtv.link.DeepLinkConstants;
import tv.lorridor.dancingtv.model.DisplayItem;
import tv.lorridor.dancingtv.model.DisplayItemSmall;
import tv.lorridor.dancingtv.model.GenericAlbum;
import tv.lorridor.dancingtv.model.GenericSubjectItem;
import tv.lorridor.dancingtv.model.GenericUpdateInfo;
import tv.lorridor.dancingtv.model.UpdateInfo;
import tv.lorridor.dancingtv.view.MetroCursorView;
import tv.lorridor.dancingtv.view.MetroLayout;
import tv.lorridor.dancingtv.view.TopicListAdapter;
import tv.lorridor.dancingtv.view.UpdateDialog;

/**
 * The home. The index (albums of tiles) is loaded through InitLoaderRunnable and
 * DataLoaderCallbacks while a LoadingView shows; each album becomes a tab and a page of
 * TopicListAdapter tiles in a MetroLayout, placed by each item's _ui.layout. A newer app version
 * opens the update popup; Back asks ExitActivity whether to leave; the search button's broadcast
 * opens the search screen.
 */
public class MainActivity extends BaseActivity implements DataLoaderCallbacks.Listener {

    private static final String TAG = "MainActivity";

    /** Request code of the exit dialog. */
    private static final int REQUEST_EXIT = 1;

    /** Whether the update popup is on screen; PopupDismissListener clears it. */
    static class PopupState {
        /**
         * Set to true by showUpdatePopup right after the popup is shown.
         */
        boolean showing;
    }

    DataLoaderCallbacks loaderCallbacks;
    RelativeLayout contentLayout;
    TabWidget tabWidget;
    ViewPager viewPager;
    Button searchButton;
    /**
     * The popup from the most recent showUpdatePopup call; onDestroy dismisses it if it is still
     * on screen.
     */
    PopupWindow updatePopup;
    final PopupState popupState = new PopupState();
    /**
     * Assigned by startUpdate; onDestroy marks it inactive and dismisses it if it is showing.
     */
    UpdateDialog updateDialog;

    /** The MetroLayout of each page, in tab order. */
    private final List<MetroLayout> pageLayouts = new ArrayList<MetroLayout>();
    /**
     * Created during field initialisation on the main thread, so every runnable posted here runs
     * on the UI thread; onDestroy drops whatever is still pending.
     */
    private final Handler handler = new Handler();
    /**
     * Registered in onCreate and unregistered in onDestroy, which keeps the registration balanced
     * for the activity's lifetime.
     */
    private final BroadcastReceiver searchReceiver = new SearchReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before addCenteredView, which needs contentLayout to be non-null.
        bindViews();

        // loadingView is the BaseActivity field that onSubjectLoaded hides once the index arrives.
        loadingView = addCenteredView(this, contentLayout);

        IntentFilter filter = new IntentFilter(ExtraKeys.searchVideoAction);
        // The flag-taking overload with RECEIVER_NOT_EXPORTED exists only from API 33; older
        // releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            // The broadcast comes from this app only (SearchClickListener).
            registerReceiver(searchReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(searchReceiver, filter);
        }

        // Posted rather than run directly, so the loader starts in a later main-loop turn, after
        // onCreate has returned.
        handler.post(new InitLoaderRunnable(this));
        // Runs alongside the index load, so the update popup may appear either before or after the
        // tiles.
        requestNewVersion();
    }

    private void bindViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.rlyt_activity_main);
        searchButton = (Button) findViewById(R.id.btn_search);
        tabWidget = (TabWidget) findViewById(R.id.tw_main_tabs);
        viewPager = (ViewPager) findViewById(R.id.vp_main_pages);

        searchButton.setOnClickListener(new SearchClickListener(this));
        // Tabs are selected by focus and click here; no TabHost draws a strip under them.
        tabWidget.setStripEnabled(false);
        // This single listener keeps the tab highlight and the focus in step with every page
        // change, whether it came from a tab, a swipe or the D-pad.
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed first so no search broadcast can start a screen from a dying
        // activity.
        unregisterReceiver(searchReceiver);
        // Cancels every request tagged with this activity, such as the version check; Volley
        // delivers nothing for a cancelled request, so its listeners never touch the destroyed
        // activity.
        VolleyHelper.getInstance(this).getAPIRequestQueue().cancelAll(this);
        // A null token removes every pending runnable and message on this handler, including the
        // loader start, page showing and focus runnables.
        handler.removeCallbacksAndMessages(null);
        // A window still showing after its activity is destroyed is reported as leaked, so it is
        // closed here.
        if (updatePopup != null && updatePopup.isShowing()) {
            updatePopup.dismiss();
        }
        if (updateDialog != null) {
            updateDialog.active = false;
            if (updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onSubjectLoaded(GenericSubjectItem<DisplayItem> subject) {
        // Hidden for every outcome, a failed load (null) included, so the spinner never stays up.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // Nothing to show for a failed request or an index without albums (ShowItemRunnable
        // focuses the first tab, so there must be one).
        if (subject != null && subject.data != null && !subject.data.isEmpty()) {
            // Posted so the views are built in a later main-loop turn, outside the loader
            // callback.
            handler.post(new ShowItemRunnable(this, subject));
        }
    }

    /**
     * Shows the albums: one tab and one page of tiles per album. Replaces what an earlier call
     * showed.
     */
    void bindSubject(GenericSubjectItem<DisplayItem> subject) {
        // Tabs and pageLayouts are cleared together with the page list built below, so tab i, page
        // i and pageLayouts entry i always describe the same album.
        tabWidget.removeAllViews();
        pageLayouts.clear();
        List<View> pages = new ArrayList<View>();
        if (subject != null && subject.data != null) {
            for (GenericAlbum<DisplayItem> album : subject.data) {
                // A null album is skipped before its index is taken, so indexes stay dense: for
                // albums [A, null, B], B gets index 1, which matches its tab and its page.
                if (album == null) {
                    continue;
                }
                int index = pages.size();
                View tab = createTab(album.name);
                tabWidget.addView(tab);
                // After addView: TabWidget sets its own click listener there, which needs a TabHost.
                TabListener tabListener = new TabListener(index);
                tab.setOnClickListener(tabListener);
                tab.setOnFocusChangeListener(tabListener);
                pages.add(createPage(album));
            }
        }
        // A new adapter each time, so the views from an earlier call are no longer referenced by
        // the pager.
        viewPager.setAdapter(new AlbumPagerAdapter(pages));
        if (!pages.isEmpty()) {
            // Highlights the tab of the page the pager is on; skipped when there are no tabs to
            // highlight.
            tabWidget.setCurrentTab(viewPager.getCurrentItem());
        }
    }

    private View createTab(String title) {
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        // Text size, padding and margin are raw pixels, not dp, so they do not scale with screen
        // density.
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
        tab.setPadding(28, 0, 28, 0);
        tab.setFocusable(true);
        tab.setBackground(createTabBackground());
        // ColorStateList takes the first row that matches, so a tab that is both focused and
        // selected gets the focused colour; the empty row matches everything and must stay last.
        int[][] states = {
                {android.R.attr.state_focused},
                {android.R.attr.state_selected},
                {}
        };
        int[] colors = {
                getResources().getColor(R.color.text_dark),
                getResources().getColor(R.color.key_focused),
                getResources().getColor(R.color.text_dim)
        };
        tab.setTextColor(new ColorStateList(states, colors));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.rightMargin = 12;
        tab.setLayoutParams(params);
        return tab;
    }

    /**
     * Focused: filled amber; selected (the page shown): outlined amber; else plain.
     */
    private StateListDrawable createTabBackground() {
        GradientDrawable focused = new GradientDrawable();
        focused.setColor(getResources().getColor(R.color.key_focused));
        focused.setCornerRadius(6);
        GradientDrawable selected = new GradientDrawable();
        selected.setColor(getResources().getColor(R.color.bg_panel));
        selected.setStroke(2, getResources().getColor(R.color.key_focused));
        selected.setCornerRadius(6);
        StateListDrawable background = new StateListDrawable();
        // The same first-match order as the text colours: focused before selected, and the empty
        // state last as the fallback.
        background.addState(new int[]{android.R.attr.state_focused}, focused);
        background.addState(new int[]{android.R.attr.state_selected}, selected);
        background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return background;
    }

    /**
     * One album's page: its tiles in a MetroLayout that scrolls sideways when they are wider
     * than the screen, under a MetroCursorView that marks the focused tile.
     */
    private View createPage(GenericAlbum<DisplayItem> album) {
        MetroLayout metroLayout = new MetroLayout(this);
        metroLayout.setPadding(16, 12, 16, 12);
        MetroCursorView cursorView = new MetroCursorView(this);
        // The cursor is linked to the layout here, and createPage adds it to the page frame after
        // the scroller so it draws on top.
        metroLayout.setMetroCursorView(cursorView);
        if (album.items != null) {
            for (DisplayItem item : album.items) {
                // Null items are skipped; each remaining item's size and row are read from its
                // _ui.layout.
                if (item == null) {
                    continue;
                }
                View tile = new TopicListAdapter(item).createView(this);
                metroLayout.addItem(tile, layoutType(item), layoutPosition(item));
            }
        }
        // Appended in creation order, which is the same order as the tabs, so focusPage can look a
        // page up by its tab index.
        pageLayouts.add(metroLayout);

        HorizontalScrollView scroller = new HorizontalScrollView(this);
        scroller.setHorizontalScrollBarEnabled(false);
        // A WRAP_CONTENT width lets the layout grow wider than the screen, which is what gives the
        // scroller something to scroll.
        scroller.addView(metroLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));

        FrameLayout page = new FrameLayout(this);
        page.addView(scroller, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Added second so it lies above the scroller, over the full page, and can mark a tile
        // wherever it has scrolled to.
        page.addView(cursorView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return page;
    }

    /**
     * A tile two rows high is vertical, two columns wide horizontal, else one cell. Items
     * without a layout are single cells.
     */
    static int layoutType(DisplayItem item) {
        // Height is checked before width, so a 2×2 tile (h=2, w=2) is vertical, h=1 with w=3 is
        // horizontal, and h=1 with w=1 is a normal cell.
        DisplayItemSmall.UI.Layout layout = item._ui != null ? item._ui.layout : null;
        if (layout == null) {
            return MetroLayout.LAYOUT_NORMAL;
        }
        if (layout.h >= 2) {
            return MetroLayout.LAYOUT_VERTICAL;
        }
        if (layout.w >= 2) {
            return MetroLayout.LAYOUT_HORIZONTAL;
        }
        return MetroLayout.LAYOUT_NORMAL;
    }

    /**
     * The row: 0 for the top row, 1 for the bottom one (y above 1 is taken as the bottom row).
     */
    static int layoutPosition(DisplayItem item) {
        DisplayItemSmall.UI.Layout layout = item._ui != null ? item._ui.layout : null;
        // For example, y=0 or a negative y gives row 0, while y=1 or y=3 gives row 1.
        if (layout == null || layout.y <= 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Focuses a page's last focused tile, or its first one; nothing for a page without tiles.
     */
    private void focusPage(int page) {
        // An index outside pageLayouts, for example before any page is built, is ignored.
        if (page < 0 || page >= pageLayouts.size()) {
            return;
        }
        MetroLayout metroLayout = pageLayouts.get(page);
        // Posted rather than focused at once so the request runs after the pager has switched to
        // and laid out the page.
        if (metroLayout.getItem(0) != null) {
            handler.post(new FocusRunnable(this, metroLayout));
        }
    }

    /**
     * Keys on a page are steered here before the ViewPager sees them. Left and right move to
     * the nearest tile of the page that way; only at the page's edge does the ViewPager turn the
     * page (its own search compares the tiles' left edges in their own parents, so a wrapped
     * tile beside an unwrapped one would turn the page too early). Up from a tile goes to the
     * tab of the page shown, not to whichever tab lies above the tile (focusing that one would
     * switch pages).
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only presses without modifier keys are steered; key-ups and anything else take the
        // normal dispatch path.
        if (event.getAction() == KeyEvent.ACTION_DOWN && viewPager != null && event.hasNoModifiers()) {
            // Null means the focus is outside the pages, for example on a tab or the search
            // button, so nothing here changes.
            View focused = viewPager.findFocus();
            if (focused != null) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        int direction = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                                ? View.FOCUS_LEFT : View.FOCUS_RIGHT;
                        // The search is rooted at the ViewPager, so it compares on-screen
                        // positions across the whole page rather than inside each tile's own
                        // parent.
                        View next = FocusFinder.getInstance().findNextFocus(viewPager, focused, direction);
                        // If there is no tile that way, or it refuses focus, the method falls
                        // through to the default dispatch, and the ViewPager turns the page at the
                        // edge.
                        if (next != null && next != focused && next.requestFocus(direction)) {
                            return true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        View next = focused.focusSearch(View.FOCUS_UP);
                        // Only a move into the tab row is redirected; any other upward target
                        // keeps the default behaviour.
                        if (next != null && next.getParent() == tabWidget) {
                            // Null when the pager's index has no matching tab, in which case the
                            // default dispatch runs instead.
                            View currentTab = tabWidget.getChildTabViewAt(viewPager.getCurrentItem());
                            if (currentTab != null && currentTab.requestFocus()) {
                                return true;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void requestNewVersion() {
        String url = ApiUrls.newVersionUrl;
        GsonRequest<GenericUpdateInfo> request = new GsonRequest<GenericUpdateInfo>(url,
                GenericUpdateInfo.class, CommonHttpHeaders.getInstance().buildHeaders(this, url),
                new UpdateInfoListener(), new UpdateErrorListener());
        // The tag lets onDestroy cancel this request with cancelAll(this).
        request.setTag(this);
        VolleyHelper.getInstance(this).getAPIRequestQueue().add(request);
    }

    /**
     * Whether latest is a higher dotted version than installed, number by number ("1.10" >
     * "1.9", "2.0" == "2.0.0"). A part counts by its leading digits; a missing part is 0.
     */
    static boolean isNewerVersion(String latest, String installed) {
        // A null or blank latest is never newer. A null installed has no parts, so every part
        // counts as 0 and any positive part of latest makes it newer.
        if (latest == null || latest.trim().length() == 0) {
            return false;
        }
        // The dot is escaped because split takes a regex. For "1.10" against "1.9", the first
        // parts are 1 and 1, then 10 > 9, so the result is true.
        String[] latestParts = latest.trim().split("\\.");
        String[] installedParts = installed == null ? new String[0] : installed.trim().split("\\.");
        int count = Math.max(latestParts.length, installedParts.length);
        for (int i = 0; i < count; i++) {
            // Missing parts count as 0, so "2.0" against "2.0.0" compares 2=2, 0=0, 0=0 and
            // returns false. "1.2b" against "1.2" reads 2 from "2b" and is also equal.
            int a = i < latestParts.length ? leadingNumber(latestParts[i]) : 0;
            int b = i < installedParts.length ? leadingNumber(installedParts[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static int leadingNumber(String part) {
        int value = 0;
        // The loop stops once value reaches 100000000, so the largest result is 99999999×10+9 =
        // 999999999, which stays below Integer.MAX_VALUE. A part that starts with a non-digit,
        // such as "rc1", reads as 0.
        for (int i = 0; i < part.length() && value < 100000000; i++) {
            char c = part.charAt(i);
            if (c < '0' || c > '9') {
                break;
            }
            value = value * 10 + (c - '0');
        }
        return value;
    }

    /**
     * Opens the update popup: the changelog and a confirm button that starts the download.
     */
    void showUpdatePopup(final UpdateInfo info) {
        // Checked on every entry, so a retry posted below also does nothing if the activity has
        // started finishing in the meantime.
        if (isFinishing()) {
            return;
        }
        if (contentLayout.getWindowToken() == null) {
            // Not attached yet: View.post runs once it is.
            contentLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Re-enters with the same info; by then the window token is normally set, and
                    // the popup is built on that pass.
                    showUpdatePopup(info);
                }
            });
            return;
        }
        // Inflating against a throwaway parent without attaching makes the root's XML width and
        // height produce LayoutParams; with no parent, getLayoutParams would be null and the next
        // lines would fail.
        View content = getLayoutInflater().inflate(R.layout.popup_update, new FrameLayout(this), false);
        TextView changelogView = (TextView) content.findViewById(R.id.tv_update_changelog);
        changelogView.setText(info.changelog);
        Button confirmButton = (Button) content.findViewById(R.id.btn_update_confirm);
        confirmButton.setOnClickListener(new UpdateConfirmListener(this, info));

        ViewGroup.LayoutParams params = content.getLayoutParams();
        // The last argument makes the popup focusable, so D-pad and Back keys go to it instead of
        // the tiles behind.
        updatePopup = new PopupWindow(content, params.width, params.height, true);
        // A non-null background lets the popup treat Back and outside touches as a dismiss on
        // older platform releases.
        updatePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        updatePopup.setOnDismissListener(new PopupDismissListener(this));
        updatePopup.showAtLocation(contentLayout, Gravity.CENTER, 0, 0);
        popupState.showing = true;
        // Focus goes to the confirm button, so a single OK press on the remote starts the update.
        confirmButton.requestFocus();
    }

    /**
     * Downloads the new version with progress and starts its installer (UpdateDialog).
     */
    static void startUpdate(MainActivity activity, UpdateInfo info) {
        // With no download URL, or an activity that is finishing, this does nothing.
        if (info.download_url == null || activity.isFinishing()) {
            return;
        }
        // The dialog is kept on the activity so onDestroy can deactivate and dismiss it.
        activity.updateDialog = new UpdateDialog(activity, activity.contentLayout, info.download_url);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; the exit screen's result decides what happens.
        startActivityForResult(new Intent(this, ExitActivity.class), REQUEST_EXIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, for example RESULT_CANCELED when the exit screen is itself backed out
        // of, keeps the home open.
        if (requestCode == REQUEST_EXIT && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /** Focusing or clicking a tab shows its page; a click also moves into the page. */
    private class TabListener implements View.OnClickListener, View.OnFocusChangeListener {
        private final int index;

        TabListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            // false jumps to the page without the smooth-scroll animation.
            viewPager.setCurrentItem(index, false);
            // Only a click moves focus into the page; focusing a tab just switches the page, so
            // the user can keep moving along the tabs.
            focusPage(index);
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // The check avoids calling setCurrentItem again when focus returns to the tab of the
            // page already shown, for example after the Up redirect in dispatchKeyEvent.
            if (hasFocus && viewPager.getCurrentItem() != index) {
                viewPager.setCurrentItem(index, false);
            }
        }
    }

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int page) {
            // The highlight follows the page whatever changed it: a tab, a swipe or D-pad paging
            // at a page's edge.
            tabWidget.setCurrentTab(page);
            // Paged with the D-pad from a tile: the focus would stay on the page left behind.
            if (viewPager.hasFocus()) {
                focusPage(page);
            }
        }
    }

    /**
     * Every page is built up front by bindSubject; the adapter only attaches and detaches those
     * views and never creates any.
     */
    private static class AlbumPagerAdapter extends PagerAdapter {
        private final List<View> pages;

        AlbumPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            // The pager can instantiate a position again while its view is still attached; adding
            // a view that already has a parent throws, so it is added only when it is detached.
            if (page.getParent() == null) {
                container.addView(page);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in pages, so a later instantiateItem can add it back with its tiles
            // intact.
            container.removeView((View) object);
        }
    }

    private class UpdateInfoListener implements Response.Listener<GenericUpdateInfo> {
        @Override
        public void onResponse(GenericUpdateInfo response) {
            // The isFinishing check stops a popup from appearing over an activity that is closing.
            if (response == null || response.data == null || isFinishing()) {
                return;
            }
            // The installed version is the name CommonHttpHeaders reports, and it is compared part
            // by part with the server's new_version.
            String installed = CommonHttpHeaders.getInstance().getVersionName();
            if (isNewerVersion(response.data.new_version, installed)) {
                showUpdatePopup(response.data);
            }
        }
    }

    private class UpdateErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed check is only logged; the home works the same without it.
            Log.w(TAG, "version check failed: " + error);
        }
    }

    /** Opens the search screen when the search button's broadcast arrives. */
    private class SearchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // An implicit VIEW intent, so the screen opened is whichever activity handles
                // SEARCH_URI; if none does, the failure is only logged.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DeepLinkConstants.SEARCH_URI)));
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "no search screen", e);
            }
        }
    }
}
