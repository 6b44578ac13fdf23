/*
 * Supplies MainActivity's title bar with three title views built from fixed labels, plus a padding
 * read from the user_view_padding dimension.
 */
package tv.lorridor.dancingtv.activity;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import tv.lorridor.dancing.R;
import tv.lorridor.dancingtv.view.TitleBarView;

class TitleViewProvider implements TitleBarView.Provider {
    final MainActivity activity;

    TitleViewProvider(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public ArrayList<View> createTitleViews(Context context) {
        // Every call builds a new list with new views, so nothing is shared between title bars.
        ArrayList<View> titleViews = new ArrayList<>();
        titleViews.add(new com.f.b.a.a.b(context, "title 1"));
        titleViews.add(new com.f.b.a.a.b(context, "title 2"));
        titleViews.add(new com.f.b.a.a.b(context, "title 2"));
        return titleViews;
    }

    @Override
    public int getTitlePadding(Context context) {
        // getDimensionPixelSize converts the dimension to whole pixels for the current screen
        // density.
        return activity.getResources().getDimensionPixelSize(R.dimen.user_view_padding);
    }
}
