/*
 * Click handler that passes null and the owning view's currently bound item to
 * DeepLinkLauncher.openDisplayItem, using the clicked view's context.
 */
package tv.lorridor.dancingtv.view;

import android.view.View;

import tv.lorridor.dancingtv.link.DeepLinkLauncher;

class TopicItemClickListener implements View.OnClickListener {
    final TopicItemView owner;

    TopicItemClickListener(TopicItemView topicItemView) {
        owner = topicItemView;
    }

    @Override
    public void onClick(View view) {
        DeepLinkLauncher.getInstance().openDisplayItem(view.getContext(), null, owner.item);
    }
}
