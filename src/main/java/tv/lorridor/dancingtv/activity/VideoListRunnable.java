/*
 * Applies a page of video items to MutilpleActivity. Non-empty results go to populatePages, and
 * expertFirst is cleared so later loads use full pages. loadedPageCount then grows by the number
 * of pages the items fill.
 */
package tv.lorridor.dancingtv.activity;

import tv.lorridor.dancingtv.model.GenericVideoList;

class VideoListRunnable implements Runnable {
    final MutilpleActivity activity;
    final GenericVideoList videoList;

    VideoListRunnable(MutilpleActivity mutilpleActivity, GenericVideoList genericVideoList) {
        activity = mutilpleActivity;

        videoList = genericVideoList;
    }

    @Override
    public void run() {
        if (videoList.data.items.size() > 0)
            activity.populatePages(false, videoList.data.items);
        activity.expertFirst = false;
        // This compares the count from before the increase below, so it sees the pages loaded
        // before this response.
        if (activity.loadedPageCount <= activity.tabCount)
            activity.hasMorePages = true;
        activity.loadedPageCount += activity.calcPageCount(videoList.data.items.size(), activity.expertPageSize);
    }
}
