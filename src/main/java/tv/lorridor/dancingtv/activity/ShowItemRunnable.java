/*
 * Binds a subject item into MainActivity, asks the content layout to lay out again, and then posts
 * a focus request to the tab for the ViewPager's current page.
 */
package tv.lorridor.dancingtv.activity;

import android.view.View;

import tv.lorridor.dancingtv.model.GenericSubjectItem;

class ShowItemRunnable implements Runnable {
    final MainActivity activity;
    final GenericSubjectItem item;

    ShowItemRunnable(MainActivity mainActivity, GenericSubjectItem subjectItem) {
        activity = mainActivity;

        item = subjectItem;
    }

    @Override
    public void run() {
        activity.bindSubject(item);
        activity.contentLayout.requestLayout();
        activity.contentLayout.requestLayout();
        View view = activity.tabWidget.getChildTabViewAt(activity.viewPager.getCurrentItem());
        // Posting the request, rather than focusing directly, queues the focus change behind the
        // current task, after the rebinding above.
        view.post(new FocusViewRunnable(this, view));
    }
}
