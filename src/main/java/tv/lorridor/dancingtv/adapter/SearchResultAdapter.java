/*
 * Turns a list of search results into list rows that show each item's name, its first image and an
 * icon for its type. getView reuses recycled rows through a ViewHolder kept in the row's tag, so
 * views are looked up once per inflated row. Images load asynchronously through the shared
 * ImageLoader with the options built in the constructor. getView and getItem both read the
 * caller's list through getItemAt.
 */
package tv.lorridor.dancingtv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import tv.lorridor.dancing.R;
import tv.lorridor.dancingtv.constants.ExtraKeys;
import tv.lorridor.dancingtv.link.DeepLinkConstants;
import tv.lorridor.dancingtv.model.DisplayItemSmall;
import tv.lorridor.dancingtv.view.CenterIconImage;

public class SearchResultAdapter extends BaseAdapter {

    /**
     * Held by reference, so getCount and getView see whatever the caller's list holds at the time
     * they run.
     */
    private List<DisplayItemSmall> items;

    private DisplayImageOptions displayOptions;

    private Context context;

    public SearchResultAdapter(Context context, List<DisplayItemSmall> items) {
        this.context = context;
        this.items = items;
        // Images are cached on disk only, not in memory, and decoded as RGB_565, which uses 2
        // bytes per pixel instead of the 4 of ARGB_8888.
        this.displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // child views are cached in a fresh holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_search, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row still shows its previous item's text, image and icon, so every field
            // below is set again.
            holder = (ViewHolder) convertView.getTag();
        }
        DisplayItemSmall item = getItemAt(position);
        holder.nameView.setText(item.name);
        // Only the first image is shown. An item with no images clears the recycled row's picture.
        if (item.images != null && item.images.size() > 0) {
            ImageLoader.getInstance().displayImage(item.images.get(0).url, holder.bgImage, displayOptions);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.bgImage);
            holder.bgImage.setImageDrawable(null);
        }
        if (ExtraKeys.expertType.equals(item.type) || ExtraKeys.teamType.equals(item.type)) {
            holder.typeIcon.setImageResource(R.drawable.ic_search_expert);
        }
        if (ExtraKeys.topicType.equals(item.type)) {
            holder.typeIcon.setImageResource(R.drawable.ic_search_topic);
        }
        if (DeepLinkConstants.VIDEO.equals(item.type)) {
            holder.typeIcon.setImageResource(R.drawable.ic_search_video);
        }
        if (ExtraKeys.teamType.equals(item.type)) {
            holder.typeIcon.setImageResource(R.drawable.ic_search_team);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an item if the list is reordered.
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Caches the three child views of one row so that recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView nameView;
        public CenterIconImage bgImage;

        public ImageView typeIcon;

        public void bindViews(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_item_name);
            bgImage = (CenterIconImage) view.findViewById(R.id.iv_item_bg);
            typeIcon = (ImageView) view.findViewById(R.id.iv_video_use);
        }
    }

    /**
     * Indexes the list directly, so a position outside 0 to size minus 1 throws
     * IndexOutOfBoundsException.
     */
    public DisplayItemSmall getItemAt(int position) {
        return items.get(position);
    }

}
