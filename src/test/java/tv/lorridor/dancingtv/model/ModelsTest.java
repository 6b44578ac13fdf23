/*
 * Checks the model classes through their public fields. Clone must give copies whose nested lists,
 * images and layouts are new objects, except where a test expects a shared reference.
 * DisplayItemSmall must order by layout x, then y, and must equal and hash by id alone.
 * SwitchableInfo must report its name only once enabled. The builders image and small fill the
 * fields that toString and clone read, so each comparison is between populated objects.
 */
package tv.lorridor.dancingtv.model;

import static org.junit.Assert.*;

import com.app.model.*;
import java.util.*;
import org.junit.Test;

public class ModelsTest {

    static Image image(String url) {
        Image i = new Image();
        i.url = url;
        return i;
    }

    /**
     * Every value derives from id ("n"+id, "u"+id), so two items built from the same id match in
     * all fields but layout; x and y alone decide the sort order.
     */
    static DisplayItemSmall small(String id, int x, int y) {
        DisplayItemSmall s = new DisplayItemSmall();
        s.id = id;
        s.name = "n" + id;
        s.images = new ArrayList<>(Arrays.asList(image("u" + id)));
        s.tag = new ArrayList<>(Arrays.asList("t"));
        s._ui = new DisplayItemSmall.UI();
        s._ui.layout = new DisplayItemSmall.UI.Layout();
        s._ui.layout.x = x;
        s._ui.layout.y = y;
        return s;
    }

    @Test
    public void clonesCopyValuesIntoNewObjects() {
        DisplayItemSmall s = small("a", 1, 1);
        DisplayItemSmall c = s.clone();
        assertEquals(s.toString(), c.toString());
        // The string match only proves equal values; these identity checks prove the image and the
        // layout were copied rather than shared.
        assertTrue(s.images.get(0) != c.images.get(0) && s._ui.layout != c._ui.layout);

        VideoPlay play = new VideoPlay();
        play.videoUrls = new ArrayList<>();
        play.videoUrls.add(new ArrayList<>(Arrays.asList("m0")));
        // The add goes to the clone's inner list, and the original must still read [[m0]], so
        // clone copies the lists inside videoUrls as well as the outer list.
        play.clone().videoUrls.get(0).add("m1");
        assertEquals("[[m0]]", play.videoUrls.toString());

        VideoDetails d = new VideoDetails();
        d.tag = new ArrayList<>();
        d.screenshots = new ArrayList<>(Arrays.asList(image("s")));
        d.enjoyVideos = d.teachVideos = d.relatedVideos = new ArrayList<>(Arrays.asList(s));
        // Counts is constructed through d.new, so it is an inner class bound to a VideoDetails
        // instance.
        d.counts = d.new Counts();
        d.counts.played = "9";
        VideoDetails dc = d.clone();
        // counts is appended so that the copied played value is compared as well.
        assertEquals(d.toString() + d.counts, dc.toString() + dc.counts);
        assertNotSame(s, dc.enjoyVideos.get(0));

        ExpertDetails e = new ExpertDetails();
        e.images = new ArrayList<>();
        e.userAvatar = image("av");
        e.counts = new ExpertDetails.Count();
        e.counts.video = "3";
        e.counts.follow = "12";
        ExpertDetails ec = e.clone();
        // Unlike the images of DisplayItemSmall, the avatar Image stays the same object after
        // clone.
        assertSame(e.userAvatar, ec.userAvatar);
        // The expected text fixes the format exactly: a leading space, "video:3", then two spaces
        // before "follow:12".
        assertEquals(" video:3  follow:12", ec.counts.toString());

        ImageGroup g = new ImageGroup();
        g.put("bg", image("b"));
        g.put("other", image("o"));
        // The clone, read as a map, keeps "bg" and drops "other"; copying it into a HashMap gives
        // a toString to compare against.
        assertEquals("{bg=Image url:b}", new HashMap<>(g.clone()).toString());
    }

    @Test
    public void itemsSortByColumnThenRowAndEqualById() {
        // Layouts are a(1,1), b(0,1), c(1,0), d(0,0); sorting yields d, b, c, a: both x=0 items
        // first, and within each x the smaller y first.
        DisplayItemSmall a = small("a", 1, 1), b = small("b", 0, 1), c = small("c", 1, 0), d = small("d", 0, 0);
        List<DisplayItemSmall> list = new ArrayList<>(Arrays.asList(a, b, c, d));
        Collections.sort(list);
        assertEquals(Arrays.asList(d, b, c, a), list);
        a._ui = null;
        // With a's _ui gone, the comparison gives 0 rather than ordering the two.
        assertEquals(0, b.compareTo(a));
        // Equality ignores layout entirely: a, now without _ui, equals a fresh item with id "a" at
        // (5,5).
        assertEquals(small("a", 5, 5), a);
        assertNotEquals(a, b);
        assertTrue(b.toString().contains(" id:b name:nb") && b.toString().contains("layout:x: 0 y:1"));

        ItemInfo item = new ItemInfo();
        item.setName("HD");
        SwitchableInfo info = new SwitchableInfo();
        info.setInfo(item);
        // While disabled the result is an empty string, not null and not the name.
        assertEquals("", info.getNameIfEnabled());
        info.setEnabled(true);
        assertEquals("HD", info.getNameIfEnabled());
    }

    @Test
    public void itemsEqualByIdAreOneInAHashSet() {
        // Same id, different layouts: hashCode agrees with equals, so the set keeps one.
        assertEquals(1, new HashSet<>(Arrays.asList(small("a", 0, 0), small("a", 1, 1))).size());
    }

    @Test
    public void expertCloneKeepsTagUseAndOrigin() {
        ExpertDetails e = new ExpertDetails();
        e.images = new ArrayList<>();
        e.tag = new ArrayList<>(Arrays.asList("latin"));
        e.use = 2;
        e.isOrigin = 1;
        ExpertDetails c = e.clone();
        assertEquals("[latin] 2 1", c.tag + " " + c.use + " " + c.isOrigin);
    }
}
