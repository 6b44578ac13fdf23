/*
 * Builds one focusable home tile per DisplayItem. createView inflates the tile layout into a new
 * RelativeLayout and fills in the name. It starts an asynchronous picture load through the shared
 * ImageLoader with fixed options, sets a usage badge and wires up the click. The image listener
 * and the click listener both receive this adapter, so both reach the same displayItem.
 */
package tv.lorridor.dancingtv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import tv.lorridor.dancing.R;
import tv.lorridor.dancingtv.model.DisplayItem;
import tv.lorridor.dancingtv.model.Image;

/**
 * The home tile of one DisplayItem: its picture with its name (layout item_topic). A click opens
 * the item's deep link (AdapterItemClickListener).
 */
public class TopicListAdapter {

    /**
     * The default icon shows while loading, for an item without a picture and on failure.
     * Pictures are cached on disk only, as on the other screens.
     */
    private static final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_normal_default)
            .showImageForEmptyUri(R.drawable.icon_normal_default)
            .showImageOnFail(R.drawable.icon_normal_default)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * createView reads this item's name, images and use when it builds the tile.
     */
    public DisplayItem displayItem;

    public TopicListAdapter(DisplayItem displayItem) {
        this.displayItem = displayItem;
    }

    /**
     * Builds the tile: a focusable, clickable RelativeLayout holding item_topic. The caller gives
     * it its size (MetroLayout.addItem).
     */
    public View createView(Context context) {
        RelativeLayout tile = new RelativeLayout(context);
        tile.setClipChildren(true);
        LayoutInflater.from(context).inflate(R.layout.item_topic, tile);
        TextView nameView = (TextView) tile.findViewById(R.id.tv_item_name);
        // The cast requires the layout's picture view to be a CenterIconImage, because addListener
        // is called on that type below.
        CenterIconImage pictureView = (CenterIconImage) tile.findViewById(R.id.iv_item_bg);
        ImageView useBadgeView = (ImageView) tile.findViewById(R.id.iv_video_use);

        nameView.setText(displayItem.name);
        pictureView.addListener(new NoOpImageBinder(this));
        // With no images or no background picture, the URL passed is null, which the loader treats
        // as an empty URI, so it shows the default icon.
        Image picture = displayItem.images != null ? displayItem.images.bg() : null;
        ImageLoader.getInstance().displayImage(picture != null ? picture.url : null, pictureView, imageOptions);
        // Only use values 1 to 3 set a badge; any other value leaves the badge view as the layout
        // defines it.
        switch (displayItem.use) {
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

        // Focusable so D-pad navigation can land on the tile, and clickable so the centre key
        // fires the listener set below.
        tile.setFocusable(true);
        tile.setClickable(true);
        tile.setOnClickListener(new AdapterItemClickListener(this));
        return tile;
    }
}
