/*
 * Builds one page of a fixed grid of TopicItemViews from the fragment arguments. onCreate reads
 * the optional expert details and the item list, onCreateView inflates a GridLayout with four
 * columns and finds the cursor view, and onViewCreated then fills the grid. When expert details
 * are present, an expert panel takes column 0 across all three rows and items fill the 3x3 cells
 * to its right. Otherwise items fill all 3x4 cells. Cells with no item get an empty Space, and
 * focus listeners move the shared cursor onto focused items.
 */
package tv.lorridor.dancingtv.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Space;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import tv.lorridor.dancing.R;
import tv.lorridor.dancingtv.constants.ExtraKeys;
import tv.lorridor.dancingtv.model.DisplayItemSmall;
import tv.lorridor.dancingtv.model.ExpertDetails;
import tv.lorridor.dancingtv.view.MetroCursorView;
import tv.lorridor.dancingtv.view.TopicItemView;

public class VideoGridFragment extends BaseFragment {

    private final String TAG = VideoGridFragment.class.getSimpleName();

    private Bundle args;

    Bundle extras;

    private GridLayout gridLayout;

    private List<DisplayItemSmall> itemList;

    private ExpertDetails expertDetails;

    /**
     * A pixel size used as the margin on all four sides of every cell.
     */
    private int padding;

    private DisplayImageOptions displayOptions;

    MetroCursorView cursorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments; a null Bundle fails on the next line.
        args = getArguments();
        // Absent details give null, which makes buildGrid use the plain 3x4 layout.
        expertDetails = (ExpertDetails) args.getSerializable(ExtraKeys.expertListKey);
        // Must be present, because buildGrid calls itemList.size() in both layouts.
        itemList = (List<DisplayItemSmall>) args.getSerializable(ExtraKeys.dataListKey);
        // getDimension returns a float in pixels, which the cast truncates toward zero.
        padding = (int) getResources().getDimension(R.dimen.video_item_padding);

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_normal_default)
                .showImageForEmptyUri(R.drawable.icon_normal_default)
                .showImageOnFail(R.drawable.icon_normal_default)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to a parent here; the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_video_item, null, false);
        gridLayout = (GridLayout) view.findViewById(R.id.gl_page_video);
        // Set before any child is added; the expert layout uses column 0 plus columns 1 to 3.
        gridLayout.setColumnCount(ExtraKeys.defaultColumnCount);
        cursorView = (MetroCursorView) view.findViewById(R.id.metrocursor);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after onCreateView has set gridLayout and cursorView, both of which buildGrid
        // and the focus listeners need.
        buildGrid();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void buildGrid() {
        if (expertDetails != null) {
            int itemIndex = 0;
            View detailsGroup = View.inflate(getActivity(), R.layout.item_expert_detail, null);
            ImageView expertIcon = (ImageView) detailsGroup.findViewById(R.id.iv_expert_desc);
            expertIcon.setBackgroundResource(R.drawable.ic_expert_default);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.ITEM_EXPERT_WIDTH),
                    getResources().getDimensionPixelSize(R.dimen.ITEM_EXPERT_HEIGHT));
            params.setMargins(padding, padding, padding, padding);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(params);
            // Starts at row 0 and spans expertRowSpan (3) rows, matching the three rows of items.
            layoutParams.rowSpec = GridLayout.spec(0, ExtraKeys.expertRowSpan);
            // The cover is loaded only when it has a URL; otherwise the default drawable set as
            // background stays visible.
            if (expertDetails.ottCover != null && expertDetails.ottCover.url != null) {
                ImageLoader.getInstance().displayImage(expertDetails.ottCover.url, expertIcon);
            }
            layoutParams.columnSpec = GridLayout.spec(0);
            gridLayout.addView(detailsGroup, layoutParams);
            // The expert details take the first column; items fill the remaining 3x3 cells
            for (int rowIndex = 0; rowIndex < ExtraKeys.topicRowCount; rowIndex++) {
                for (int columnIndex = 1; columnIndex < ExtraKeys.defaultColumnCount; columnIndex++) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                            getResources().getDimensionPixelSize(R.dimen.ITEM_TOPIC_WIDTH),
                            getResources().getDimensionPixelSize(R.dimen.ITEM_TOPIC_HEIGHT));
                    marginLayoutParams.setMargins(padding, padding, padding, padding);
                    GridLayout.LayoutParams params1 = new GridLayout.LayoutParams(marginLayoutParams);
                    params1.rowSpec = GridLayout.spec(rowIndex);
                    params1.columnSpec = GridLayout.spec(columnIndex);
                    // With 5 items, indexes 0 to 4 fill cells (0,1), (0,2), (0,3), (1,1) and
                    // (1,2), and indexes 5 to 8 get Space. With 9 or more items, every cell gets
                    // an item and items past the ninth are not placed.
                    if (itemIndex >= itemList.size() && itemList.size() < 9) {
                        Space space = new Space(getActivity());
                        gridLayout.addView(space, params1);
                    } else {
                        TopicItemView videoItemView = new TopicItemView(getActivity());
                        videoItemView.setOnFocusChangeListener(new ExpertFocusListener(this));
                        // Focusable so that D-pad navigation can land on the item; Space cells are
                        // never focusable, so focus skips empty cells.
                        videoItemView.setFocusable(true);
                        videoItemView.bind(itemList.get(itemIndex));
                        gridLayout.addView(videoItemView, params1);
                    }
                    // Advances for Space cells too, so it always equals rowIndex * 3 +
                    // (columnIndex - 1).
                    itemIndex++;
                }
            }
        } else {
            int index = 0;
            for (int rowIndex = 0; rowIndex < ExtraKeys.topicRowCount; rowIndex++) {
                for (int columnIndex = 0; columnIndex < ExtraKeys.defaultColumnCount; columnIndex++) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                            getResources().getDimensionPixelSize(R.dimen.ITEM_TOPIC_WIDTH),
                            getResources().getDimensionPixelSize(R.dimen.ITEM_TOPIC_HEIGHT));
                    marginLayoutParams.setMargins(padding, padding, padding, padding);
                    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(marginLayoutParams);
                    layoutParams.rowSpec = GridLayout.spec(rowIndex);
                    layoutParams.columnSpec = GridLayout.spec(columnIndex);
                    // Same rule over 12 cells: with 7 items, row 0 is full, row 1 has items in
                    // columns 0 to 2, and the other 5 cells get Space. Items past the twelfth are
                    // not placed.
                    if (index >= itemList.size() && itemList.size() < 12) {
                        Space space = new Space(getActivity());
                        gridLayout.addView(space, layoutParams);
                    } else {
                        TopicItemView videoItemView = new TopicItemView(getActivity());
                        videoItemView.setOnFocusChangeListener(new TopicFocusListener(this));
                        videoItemView.setFocusable(true);
                        videoItemView.bind(itemList.get(index));
                        gridLayout.addView(videoItemView, layoutParams);
                    }
                    // Advances for every cell, so it equals rowIndex * 4 + columnIndex.
                    index++;
                }
            }
        }
    }
}
