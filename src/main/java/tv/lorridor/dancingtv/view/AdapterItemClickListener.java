/*
 * Click handler that, at click time, passes the owning adapter's displayItem and a null third
 * argument to DeepLinkLauncher.openDisplayItem, using the clicked view's context.
 */
package tv.lorridor.dancingtv.view;

import android.view.View;

import tv.lorridor.dancingtv.link.DeepLinkLauncher;

class AdapterItemClickListener implements View.OnClickListener {
    final TopicListAdapter owner;

    AdapterItemClickListener(TopicListAdapter topicListAdapter) {
        owner = topicListAdapter;
    }

    @Override
    public void onClick(View view) {
        DeepLinkLauncher.getInstance().openDisplayItem(view.getContext(), owner.displayItem, null);
    }
}
