/*
 * Checks the ViewStyleFactory singleton once it has a context. Its plain factory must build
 * one-line TextViews with the given colour and size, alpha 1 and the maximum width set on the
 * factory. Its shadow factory must also apply the alpha and the shadow's radius, offsets and
 * colour.
 */
package tv.lorridor.dancingtv.textstyle;

import static org.junit.Assert.*;

import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ViewStyleFactoryTest {

    @Test
    public void factoriesMakeOneLineTextViewsWithTheirStyle() {
        ViewStyleFactory styles = ViewStyleFactory.getInstance();
        styles.setContext(RuntimeEnvironment.getApplication());
        ViewStyleFactory.TextViewFactory plain = styles.createFactory(0xFFFF0000, 24f);
        plain.setWidth(200);
        TextView t = (TextView) plain.makeView();
        assertEquals("24.0 ffff0000 1.0 1 200", t.getTextSize() + " " + Integer.toHexString(t.getCurrentTextColor())
                + " " + t.getAlpha() + " " + t.getMaxLines() + " " + t.getMaxWidth());
        // Going by the values read back, the arguments after colour and size are alpha, radius,
        // dx, dy and shadow colour, in that order.
        t = (TextView) styles.createShadowFactory(0xFFFFFFFF, 20f, 0.5f, 3f, 2f, 5f, 0xFF000000).makeView();
        assertEquals("0.5 3.0 2.0 5.0 ff000000", t.getAlpha() + " " + t.getShadowRadius() + " " + t.getShadowDx()
                + " " + t.getShadowDy() + " " + Integer.toHexString(t.getShadowColor()));
    }
}
