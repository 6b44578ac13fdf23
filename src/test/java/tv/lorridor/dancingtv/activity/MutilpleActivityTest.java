/*
 * Opens the group screen the way a tile click does and checks its paged video grid. It checks the
 * page label and arrows, the expert cell that leads the first page, and when item chunks are
 * requested. Helpers read the label with its arrows, list the names on the current page in focus
 * order and count matching requests in the server log.
 */
package tv.lorridor.dancingtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.lorridor.dancing.R;
import tv.lorridor.dancingtv.host.AppHost;
import tv.lorridor.dancingtv.link.DeepLinkLauncher;
import tv.lorridor.dancingtv.model.DisplayItemSmall;
import tv.lorridor.dancingtv.model.GenericExpert;
import tv.lorridor.dancingtv.view.TopicItemView;

@RunWith(RobolectricTestRunner.class)
public class MutilpleActivityTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    /** Opens the group as a click on its tile does, through DeepLinkLauncher. */
    private MutilpleActivity open(String type, String id) {
        DisplayItemSmall item = new DisplayItemSmall();
        item.ns = "nsvideo";
        item.type = type;
        item.subType = "detail";
        item.id = id;
        item.name = host.server.catalogue().groups.get(id).name;
        // After settling, the screen that DeepLinkLauncher opened is expected on top; the cast
        // fails otherwise.
        DeepLinkLauncher.getInstance().openDisplayItem(host.app, null, item);
        host.settle();
        return (MutilpleActivity) host.top();
    }

    /** The page label with the arrows shown: "<" left, ">" right. */
    private static String label(MutilpleActivity a) {
        return ((TextView) a.findViewById(R.id.tv_page_index)).getText()
                + (a.findViewById(R.id.iv_page_left).getVisibility() == View.VISIBLE ? " <" : "")
                + (a.findViewById(R.id.iv_page_right).getVisibility() == View.VISIBLE ? " >" : "");
    }

    /** The video names on the page shown, "[expert]" first when the page has the expert cell. */
    private static List<String> page(MutilpleActivity a) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_video_list);
        // Reads the current page's view from the pager's own adapter, so only that page's cells
        // are listed.
        View view = ((MutilpleActivity.TabPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        List<String> cells = new ArrayList<String>();
        if (view.findViewById(R.id.iv_expert_desc) != null) {
            cells.add("[expert]");
        }
        // The focusables in forward order are the video cells; each must be a TopicItemView or the
        // cast fails.
        for (View cell : view.getFocusables(View.FOCUS_FORWARD)) {
            cells.add(((TextView) ((TopicItemView) cell).findViewById(R.id.tv_item_name)).getText().toString());
        }
        return cells;
    }

    private int requests(String part) {
        int n = 0;
        for (String request : host.server.requestLog()) {
            // Counts log lines that contain the fragment, so a prefix matches every request that
            // shares it.
            n += request.contains(part) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void teamShowsItsVideosInPagesThatTheLabelAndArrowsFollow() {
        MutilpleActivity a = open("team", "m1");
        assertEquals("Sunshine Dance Team", ((TextView) a.findViewById(R.id.tv_page_title)).getText().toString());
        List<String> log = host.server.requestLog();
        // The group's detail request must come before its first item chunk, the one with start 0
        // and size 237.
        assertTrue(log.toString(), log.indexOf("GET http://api.example/video/team/detail?id=m1")
                < log.indexOf("GET http://api.example/video/team/getItems?id=m1&start=0&size=237"));
        List<String> first = page(a);
        // The first page holds 10 cells: the expert cell plus 9 videos.
        assertEquals(10, first.size());
        assertEquals("[expert]", first.get(0));
        assertEquals("Square Dance Basics", first.get(1));
        assertEquals("1/2 >", label(a));

        host.pressKeys("DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT");
        List<String> second = page(a);
        // The second page holds Team Routine 8 through 18, which is 11 videos, so the team's 20
        // videos fill two pages.
        assertEquals(11, second.size());
        assertEquals("Team Routine 8", second.get(0));
        assertEquals("Team Routine 18", second.get(10));
        assertEquals("2/2 <", label(a));

        // Back on the first page the group, which fits in one chunk, is neither reloaded nor rebuilt.
        host.pressKeys("DPAD_LEFT");
        assertEquals("1/2 >", label(a));
        assertEquals(first, page(a));
        assertEquals(1, requests("getItems?id=m1&start=0&"));
    }

    @Test
    public void anExpertAnswerWithoutDataLeavesThePagesAsTheyAre() {
        MutilpleActivity a = open("team", "m1");
        // Runs the expert callback directly with an empty GenericExpert, which stands for an
        // answer without data.
        new ExpertDataRunnable(a, new GenericExpert()).run();
        host.settle();
        assertEquals("1/2 >", label(a));
    }

    @Test
    public void nearTheEndOfTheFirstChunkTheNextChunkLoadsFromWhereItEnded() {
        MutilpleActivity a = open("expert", "e1");
        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_video_list);
        // 237 videos: the expert's page of 9, then 19 pages of 12.
        assertEquals(20, pager.getAdapter().getCount());
        assertEquals(0, requests("getItems?id=e1&start=237"));

        // Page 18 is the second-to-last page; reaching it requests the next chunk from start 237,
        // where the first chunk ended.
        pager.setCurrentItem(18);
        host.settle();
        assertEquals(1, requests("getItems?id=e1&start=237&size=237"));
        List<String> cells = page(a);
        assertEquals("Lesson 238", cells.get(0));
        // Afterwards the pager holds the new chunk's pages, starting at Lesson 238, and its count
        // drops to 2.
        assertEquals(2, pager.getAdapter().getCount());
    }
}
