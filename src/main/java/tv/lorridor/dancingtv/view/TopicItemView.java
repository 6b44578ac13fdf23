/*
 * Tile view for a DisplayItemSmall. It inflates its layout into itself and binds the item's name,
 * first image and a usage badge. Clicks are handled by a listener from ClickListenerRegistry when
 * one is registered. Otherwise a TopicItemClickListener handles them, reading the item field at
 * click time, so a click always uses the item bound most recently.
 */
package tv.lorridor.dancingtv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import tv.lorridor.dancing.R;
import tv.lorridor.dancingtv.model.DisplayItemSmall;

public class TopicItemView extends RelativeLayout {
    /**
     * Set by bind and read by TopicItemClickListener when the view is clicked.
     */
    DisplayItemSmall item;
    private TextView nameView;
    private CenterIconImage backgroundView;
    private ImageView useBadgeView;
    private int layoutRes;
    View.OnClickListener clickListener;


    public TopicItemView(Context context) {
        super(context);
        // layoutRes and clickListener must be set before initViews, because initViews inflates
        // layoutRes and may install clickListener. The same order holds in every constructor.
        layoutRes = R.layout.item_topic;
        clickListener = new TopicItemClickListener(this);
        initViews(context);
    }

    public TopicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutRes = R.layout.item_topic;
        clickListener = new TopicItemClickListener(this);
        initViews(context);
    }

    public TopicItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutRes = R.layout.item_topic;
        clickListener = new TopicItemClickListener(this);
        initViews(context);
    }

    /**
     * Requires a non-null item. An item with no images, or a null list, leaves the background view
     * showing whatever it already had.
     */
    public void bind(DisplayItemSmall displayItemSmall) {
        item = displayItemSmall;
        nameView.setText(item.name);
        if (item.images != null && item.images.size() > 0) {
            ImageLoader.getInstance().displayImage(item.images.get(0).url, backgroundView);
        }
        // An origin item always gets the origin badge. Otherwise use values 1 to 3 each pick a
        // badge, and any other value leaves the badge image unchanged.
        if (displayItemSmall.isOrigin == 1) {
            useBadgeView.setImageResource(R.drawable.ic_video_use_origin);
        } else {
            switch (displayItemSmall.use) {
                case 1:
                    useBadgeView.setImageResource(R.drawable.ic_video_use_1);
                    break;

                case 2:
                    useBadgeView.setImageResource(R.drawable.ic_video_use_2);
                    break;

                case 3:
                    useBadgeView.setImageResource(R.drawable.ic_video_use_3);
                    break;

                default:
                    break;
            }
        }
    }

    protected void initViews(Context context) {
        setClipChildren(true);
        View view = LayoutInflater.from(context).inflate(layoutRes, this);
        nameView = (TextView) view.findViewById(R.id.tv_item_name);
        backgroundView = (CenterIconImage) view.findViewById(R.id.iv_item_bg);
        useBadgeView = (ImageView) findViewById(R.id.iv_video_use);
        // A listener from the registry takes precedence over this view's own one.
        View.OnClickListener listener = ClickListenerRegistry.getInstance().getClickListener();
        if (listener == null) {
            listener = clickListener;
        }
        setOnClickListener(listener);
    }
}
