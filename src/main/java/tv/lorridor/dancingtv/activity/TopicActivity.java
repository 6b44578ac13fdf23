/*
 * Shows one topic from the "item" intent extra, which drives two loaders started in onCreate. The
 * topic loader's GenericTopic result is posted to a TopicDataRunnable. The video list loader, set
 * to the first 50 videos of the item, feeds populateVideos, which lays the videos out as
 * thumbnails in one row of a grid. onCreateLoader and onCreateVideoListLoader give the
 * LoaderManager the loader matching each id.
 */
package tv.lorridor.dancingtv.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import tv.lorridor.dancing.R;
import tv.lorridor.dancingtv.constants.MessageCodes;
import tv.lorridor.dancingtv.model.DisplayItem;
import tv.lorridor.dancingtv.model.DisplayItemSmall;
import tv.lorridor.dancingtv.model.GenericTopic;
import tv.lorridor.dancingtv.model.GenericVideoList;
import tv.lorridor.dancingtv.view.MetroCursorView;
import tv.lorridor.dancingtv.view.TopicItemView;

public class TopicActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<GenericTopic> , tv.lorridor.dancingtv.loader.VideoListLoader.Callbacks {
    private tv.lorridor.dancingtv.loader.VideoListLoader videoLoader;
    private int padding;
    private DisplayImageOptions imageOptions;

    protected DisplayItem item;

    private RelativeLayout rootLayout;
    private GridLayout contentGrid;
    TextView nameText;
    TextView descText;
    MetroCursorView cursorView;
    ImageView backgroundImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        // Read before bindViews and the loaders, since both loaders are built from it.
        item = (DisplayItem)getIntent().getSerializableExtra("item");
        bindViews();

        // Configured before initLoader because onCreateVideoListLoader returns this same instance
        // rather than building one; paging asks for 50 videos from offset 0.
        videoLoader = new tv.lorridor.dancingtv.loader.VideoListLoader(this, this);
        videoLoader.setItem(item);
        videoLoader.setPaging(item.id, 0, 50);
        getSupportLoaderManager().initLoader( MessageCodes.topicLoaderId, null, this);
        getSupportLoaderManager().initLoader( MessageCodes.videoListLoaderId, null, videoLoader);
        // getDimension returns pixels as a float, and the cast drops the fraction, e.g. 10.5
        // becomes 10.
        padding = (int)getResources().getDimension(R.dimen.video_item_padding) ;

        // The default icon is shown while loading, for an empty URI and on failure. Images are
        // cached on disk but not in memory and decoded as RGB_565, two bytes per pixel.
        imageOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.icon_normal_default)
        .showImageForEmptyUri(R.drawable.icon_normal_default)
        .showImageOnFail(R.drawable.icon_normal_default)
        .cacheInMemory(false)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    }

    private void bindViews() {
        rootLayout = (RelativeLayout)findViewById(R.id.rlyt_activity_topic);
        contentGrid = (GridLayout)findViewById(R.id.llyt_content);
        nameText = (TextView)findViewById(R.id.tv_topic_name);
        descText = (TextView)findViewById(R.id.tv_topic_desc);
        cursorView = (MetroCursorView)findViewById(R.id.metrocursor);
        backgroundImage = (ImageView)findViewById(R.id.iv_topic_back);
    }

    private void populateVideos(ArrayList<DisplayItemSmall> items) {
        int column = 0;
        // Every video goes in row 0 at the next column, so the grid grows as a single horizontal
        // row. Each thumbnail has its own focus listener and the same padding on all four sides.
        for (DisplayItemSmall item : items) {
            TopicItemView thumb = new TopicItemView(this);
            thumb.setOnFocusChangeListener(new FocusChangeListener(this));
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.ITEM_TOPIC_WIDTH),
                    getResources().getDimensionPixelSize(R.dimen.ITEM_TOPIC_HEIGHT));
            params.setMargins(padding, padding, padding, padding);
            // gridParams copies the size and margins from params and adds the cell position;
            // addView below applies it.
            GridLayout.LayoutParams gridParams = new GridLayout.LayoutParams(params);
            gridParams.rowSpec = GridLayout.spec(0);
            gridParams.columnSpec = GridLayout.spec(column);
            thumb.setLayoutParams(params);
            thumb.setFocusable(true);
            thumb.bind(item);
            contentGrid.addView(thumb, gridParams);
            column ++;
        }
        // The first thumbnail takes focus once any was added.
        if( contentGrid.getChildCount() > 0 ){
            contentGrid.getChildAt(0).requestFocus();
        }
    }

    protected void createLoader(){
        // The loader is kept in dataManager so onCreateLoader can return it.
        dataManager = new tv.lorridor.dancingtv.loader.TopicLoader( this, item);
    }

    @Override
    public Loader<GenericTopic> onCreateLoader(int loaderId, Bundle bundle) {
        Loader<GenericTopic> loader = null;
        if( MessageCodes.topicLoaderId == loaderId ){
            createLoader();
            loader = dataManager;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<GenericTopic> listLoader,
    		GenericTopic loadData) {
        if( loadData != null ){
 			// Posting moves handling out of the loader callback to a later message on the main
 			// thread; null results are dropped.
 			new Handler().post(new TopicDataRunnable(this, loadData));
        }
    }

    @Override
    public void onLoaderReset(Loader<GenericTopic> listLoader) {
        //do nothing
    }

    @Override
    public void onVideoListLoaded(Loader<GenericVideoList> listLoader,
    		GenericVideoList loadData) {
        // Null or empty lists leave the grid unchanged; when loadData is non-null, its data and
        // items must be non-null too.
        if ( (loadData != null)
        		&& (loadData.data.items.size() > 0) ) {
       	 populateVideos(loadData.data.items);
      }
    }

    @Override
    public Loader<GenericVideoList> onCreateVideoListLoader(int loaderId, Bundle bundle) {
        Loader<GenericVideoList> loader = null;
        if( MessageCodes.videoListLoaderId == loaderId ){
            loader = videoLoader;
        }
        return loader;
    }
    
   
}
