/*
 * Applies an expert response to MutilpleActivity. It stores the expert, sizes the next load,
 * starts loading videos, and then works out how many tabs the reported total needs.
 */
package tv.lorridor.dancingtv.activity;

import tv.lorridor.dancingtv.model.GenericExpert;

class ExpertDataRunnable implements Runnable {
    final MutilpleActivity activity;
    final GenericExpert expert;

    ExpertDataRunnable(MutilpleActivity mutilpleActivity, GenericExpert genericExpert) {
        activity = mutilpleActivity;

        expert = genericExpert;
    }

    // The first page holds 9 items, every later page 12.
    @Override
    public void run() {
        if (expert.data != null)
            activity.expert = expert;
        if (activity.expertFirst)
            activity.loadSize = (activity.pagesPerLoad - 1) * 3 * 4 + 9;
        else
            activity.loadSize = activity.pagesPerLoad * 12;
        // The load is requested before itemCount changes below, so it uses the previous itemCount.
        activity.loadVideoPage(activity.itemCount, activity.loadSize);
        // Without expert data the videos still load, but there is no total to count pages by.
        if (expert.data == null)
            return;
        if (expert.data.totalNum < 9) {
            activity.tabCount = 1;
            activity.itemCount = expert.data.totalNum;
        } else {
            // Example: totalNum 9 gives 1 tab, and totalNum 33 gives 24 % 12 == 0, so 3 tabs.
            // totalNum 34 leaves a remainder, so it gets 25/12+2 = 4 tabs.
            if ((expert.data.totalNum - 9) % 12 == 0)
                activity.tabCount = (expert.data.totalNum - 9) / 12 + 1;
            else
                activity.tabCount = (expert.data.totalNum - 9) / 12 + 2;
            activity.itemCount = activity.loadSize;
        }
    }
}
