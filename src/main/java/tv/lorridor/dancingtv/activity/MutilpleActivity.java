/*
 * Shows the videos of a team or expert item, received as the "item" intent extra, as pages of a
 * ViewPager. onCreate starts a loader chosen by item.type. Its GenericExpert result, and any video
 * list delivered through onVideoListLoaded, go to runnables posted on a Handler rather than being
 * handled inside the loader callback. populatePages splits a list into pages of a TabPagerAdapter,
 * each a VideoGridFragment with its slice in the arguments. The page label and left/right arrows
 * follow the pager through updatePageIndex and updateTabPageIndex, and the expert, expertFirst and
 * tabCount fields are shared by page building, page counting and labelling.
 */
package tv.lorridor.dancingtv.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import tv.lorridor.dancing.R;
import tv.lorridor.dancingtv.constants.ExtraKeys;
import tv.lorridor.dancingtv.constants.MessageCodes;
import tv.lorridor.dancingtv.fragment.VideoGridFragment;
import tv.lorridor.dancingtv.model.DisplayItem;
import tv.lorridor.dancingtv.model.DisplayItemSmall;
import tv.lorridor.dancingtv.model.GenericExpert;
import tv.lorridor.dancingtv.model.GenericVideoList;

public class MutilpleActivity extends BaseActivity  implements LoaderManager.LoaderCallbacks<GenericExpert>,
	ViewPager.OnPageChangeListener, tv.lorridor.dancingtv.loader.VideoListLoader.Callbacks  {
    private static final String TAG = MutilpleActivity.class.getSimpleName();

    protected tv.lorridor.dancingtv.loader.VideoListLoader videoLoader;
    /**
     * The team or expert entry from the intent: its type picks the loader, its name fills the
     * title, and its id is the paging key for video requests.
     */
    protected DisplayItem item;
    private RelativeLayout rootLayout;
    private ViewPager pager;
    private    ImageView pageLeft, pageRight;
	private   TextView pageIndexText, titleText;
    int itemCount;
    int loadSize = 0;
    int pagesPerLoad   = 20;
    /**
     * Items on every page except an expert first page, which holds expertPageSize instead.
     */
    private final int ITEMS_PER_PAGE = 12;
    /**
     * hasMorePages and loadedPageCount are read by updateTabPageIndex to decide when to post a
     * RefreshPageRunnable.
     */
    boolean hasMorePages = false;
    int loadedPageCount = 0;

    /**
     * Replaced by each populatePages call; constructing it attaches it to pager and registers this
     * activity as the page listener.
     */
    private TabPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		getIntent();
		item = (DisplayItem)getIntent().getSerializableExtra("item");
        setContentView(R.layout.activity_video_group);
        bindViews();
        titleText.setText(item.name);

		if(item != null){
			// Both ids lead onCreateLoader to the same ExpertLoader, and an item whose type
			// matches neither starts no loader. initLoader reuses a loader that already exists for
			// the id instead of building a new one.
			if(ExtraKeys.teamType.equals(item.type))
				getSupportLoaderManager().initLoader( MessageCodes.teamLoaderId, null, this);
			if(ExtraKeys.expertType.equals(item.type))
				getSupportLoaderManager().initLoader( MessageCodes.expertLoaderId, null, this);
		}
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces videoLoader on every call. onCreateVideoListLoader returns whichever instance is
     * current for MessageCodes.videoListLoaderId, so the paging must be set before the request.
     */
    void loadVideoPage(int start, int size){
        videoLoader = new tv.lorridor.dancingtv.loader.VideoListLoader(this, this);
        videoLoader.setItem(item);
        videoLoader.setPaging(item.id, start, size);
        // restartLoader discards any earlier loader for this id, so only the newest page range
        // delivers.
        getSupportLoaderManager().restartLoader(MessageCodes.videoListLoaderId, null, videoLoader);
    }

    private void bindViews() {
        rootLayout  = (RelativeLayout) findViewById( R.id.rlyt_activity_video_group);
        pager       = (ViewPager)findViewById(R.id.vp_video_list);
        pageLeft  = (ImageView) findViewById(R.id.iv_page_left);
        pageRight = (ImageView) findViewById(R.id.iv_page_right);
        pageIndexText   = (TextView)findViewById( R.id.tv_page_index);
		titleText   = (TextView)findViewById( R.id.tv_page_title);
    }

    protected void createLoader(){
        // ExpertLoader serves both the team and the expert loader ids; it is stored in dataManager
        // so onCreateLoader can return it.
        dataManager = new tv.lorridor.dancingtv.loader.ExpertLoader( this, item);
    }

    @Override
    public void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixels) {
        // Fires repeatedly while the pager moves, with the leftmost visible page, so the label
        // follows the drag before a selection settles.
        updatePageIndex(pageIndex);
    }

    /**
     * Arrow rules with count = pagerAdapter.getCount(): a single page hides both arrows, the first page
     * shows only the right arrow, the last page shows only the left arrow, and middle pages show
     * both. Example with count 3: index 0 is right only, 1 is both, 2 is left only.
     */
    private void updatePageIndex(int pageIndex) {
    	Log.i(TAG ,"count : " + pagerAdapter.getCount() );
    	Log.i(TAG ,"mTextViewPageIndex : " + pageIndexText.getVisibility());

        // The label shows a 1-based page number, e.g. index 2 of 5 pages fills the format with 3
        // and 5.
        pageIndexText.setText(String.format( getString(R.string.txt_page_index), pageIndex + 1, pagerAdapter.getCount()));
        if ( 0 == pageIndex  && 1 == pagerAdapter.getCount() ){
            pageLeft.setVisibility(View.GONE);
            pageRight.setVisibility(View.GONE);
        } else if ( 0 == pageIndex  && 1 < pagerAdapter.getCount() ){
            pageLeft.setVisibility(View.GONE);
            pageRight.setVisibility(View.VISIBLE);
        }  else if ( (pagerAdapter.getCount() - 1) == pageIndex ){
            pageLeft.setVisibility(View.VISIBLE);
            pageRight.setVisibility(View.GONE);
        } else {
            pageLeft.setVisibility(View.VISIBLE);
            pageRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same arrow rules as updatePageIndex, but counted against tabCount rather than the adapter's
     * page count, and it may also trigger loading of more pages.
     */
    private void updateTabPageIndex(int pageIndex) {
        pageIndexText.setText(String.format( getString(R.string.txt_page_index), pageIndex + 1, tabCount));
        if ( 0 == pageIndex  && 1 == tabCount ){
            pageLeft.setVisibility(View.GONE);
            pageRight.setVisibility(View.GONE);
        } else if ( 0 == pageIndex  && 1 < tabCount ){
            pageLeft.setVisibility(View.GONE);
            pageRight.setVisibility(View.VISIBLE);
        }  else if ( (tabCount - 1) == pageIndex ){
            pageLeft.setVisibility(View.VISIBLE);
            pageRight.setVisibility(View.GONE);
        } else {
            pageLeft.setVisibility(View.VISIBLE);
            pageRight.setVisibility(View.VISIBLE);
        }
        // near the end of the loaded pages: load more when available
        if ( hasMorePages && pageIndex + 2 == loadedPageCount ){
            new Handler().post(new RefreshPageRunnable(this));
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A settled selection goes through tabCount-based labelling and may start a further load,
        // while scrolling uses the adapter count.
        updateTabPageIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public Loader<GenericExpert> onCreateLoader(int loaderId, Bundle bundle) {
        Loader<GenericExpert> loader = null;
        // Both ids build a fresh ExpertLoader; any other id yields null.
        if( MessageCodes.expertLoaderId == loaderId ){
            createLoader();
            loader = dataManager;

        } else  if( MessageCodes.teamLoaderId == loaderId ){
            createLoader();
            loader = dataManager;
        }
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<GenericExpert> listLoader) {

    }

    @Override
    public void onLoadFinished(Loader<GenericExpert> listLoader, GenericExpert loadData) {
        if( loadData != null ){
 			// Posting moves the result handling out of onLoadFinished to a later message on the
 			// main thread's queue; a null result is dropped.
 			new Handler().post(new ExpertDataRunnable(this, loadData));
        }
    }

    @Override
    public void onVideoListLoaded(Loader<GenericVideoList> listLoader, GenericVideoList loadData) {
        // Null or empty lists are dropped; when loadData is non-null, its data and items must be
        // non-null too.
        if ( (loadData != null)
        		&& (loadData.data.items.size() > 0) ) {
       	 	new Handler().post(new VideoListRunnable(this, loadData));
      }
    }
    
	/**
	 * tabCount is passed to each page fragment as "tab_count" and bounds updateTabPageIndex. When
	 * expert is set and expertFirst is true, page 0 carries the expert header and both
	 * populatePages and calcPageCount switch to the expert layout.
	 */
	int tabCount = 0;
	boolean expertFirst = true;
    GenericExpert expert;
    /**
     * Capacity of the expert first page; populatePages lowers it to the list size when fewer items
     * arrive.
     */
    int expertPageSize = 9;

	// With an expert header the first page holds expertPageSize items, every other page ITEMS_PER_PAGE.
	void populatePages(boolean isExpert, ArrayList<DisplayItemSmall> items) {
		// Old page views are removed before the new adapter attaches itself to the pager, so no
		// stale children stay behind.
		pager.removeAllViews();
        pagerAdapter = new TabPagerAdapter(this, pager);
        
		if(expert != null && expertFirst){
			// Counted with the full expertPageSize before the cap below; with fewer items than
			// that, calcPageCount returns 1 anyway.
			int totalPages = calcPageCount(items.size(), expertPageSize);
			if(items.size() < expertPageSize)
				expertPageSize = items.size();
			
			ArrayList<DisplayItemSmall> pageRows = new ArrayList<DisplayItemSmall>();
			int indexLast = 0;
			// Takes items 0 to expertPageSize-1 for page 0. After the loop indexLast is
			// expertPageSize-1, and the increment below makes strStart the first item of page 1.
			for(int i = 0; i < expertPageSize; i++){
				pageRows.add(items.get(i));
				indexLast = i;
			}
			
			Bundle args = new Bundle();
			// Only page 0 carries expert.data, under expertListKey, alongside its item slice.
			args.putSerializable(ExtraKeys.expertListKey, expert.data);
            args.putSerializable(ExtraKeys.dataListKey, pageRows);
			args.putInt("index", 0);
			args.putInt("tab_count", tabCount);
            pagerAdapter.addPage(String.valueOf(0), VideoGridFragment.class, args);
			
			indexLast ++;
			int strStart = indexLast;
			int strEnd = 0;
			
			// Each later page takes 12 items from strStart, clipped to the list end. Example with
			// 30 items: page 0 holds 0-8, page 1 holds 9-20 and page 2 holds 21-29.
			for(int indexPage = 1; indexPage < totalPages; indexPage++){
				
				ArrayList<DisplayItemSmall> rows = new ArrayList<DisplayItemSmall>();
				strEnd = strStart + ITEMS_PER_PAGE;
				
				if(strEnd > items.size())
					strEnd = items.size();
				
				for(int i = strStart; i < strEnd; i++){
					rows.add(items.get(i));
				}

				strStart = strStart + ITEMS_PER_PAGE;
				
				Bundle args1 = new Bundle();
				args1.putSerializable(ExtraKeys.dataListKey, rows);
				args1.putInt("index", indexPage);
				args1.putInt("tab_count", tabCount);
	            pagerAdapter.addPage(String.valueOf(indexPage), VideoGridFragment.class, args1);
        	}
			
		}else{
			// The 0 is not read, because calcPageCount's plain branch ignores firstPageCount. With
			// 25 items, 3 pages hold 0-11, 12-23 and 24; an empty list adds no pages.
			int totalPages = calcPageCount(items.size(), 0);
			int strStart = 0;
			int strEnd = 0;
			for(int indexPage = 0; indexPage < totalPages; indexPage++){
				
				ArrayList<DisplayItemSmall> rows = new ArrayList<DisplayItemSmall>();
				strEnd = strStart + ITEMS_PER_PAGE;
				
				if(strEnd > items.size())
					strEnd = items.size();
				
				for(int i = strStart; i < strEnd; i++){
					rows.add(items.get(i));
				}

				strStart = strStart + ITEMS_PER_PAGE;
				
				Bundle args1 = new Bundle();
				args1.putSerializable(ExtraKeys.dataListKey, rows);
				args1.putInt("index", indexPage);
				args1.putInt("tab_count", tabCount);
				pagerAdapter.addPage(String.valueOf(indexPage), VideoGridFragment.class, args1);
        	}
		}
		// This ViewPager reports no onPageScrolled for the page shown first: label it here.
		updatePageIndex(0);
	}

    /**
     * The branch follows the expert fields, not the arguments. Expert layout: 30 items with
     * firstPageCount 9 leave 21, so 21/12 + 2 = 3; 33 items leave 24, so 24/12 + 1 = 3; 9 or fewer
     * give 1. Plain layout is ceil(dataCount / 12), e.g. 24 gives 2, 25 gives 3 and 0 gives 0.
     */
    int calcPageCount(int dataCount, int firstPageCount) {
    	int pageCount = 0;
    	if(expert != null && expertFirst){
	        if (dataCount > firstPageCount )
	            if (0 == (dataCount - firstPageCount) % ITEMS_PER_PAGE )
	            	pageCount = (dataCount - firstPageCount) / ITEMS_PER_PAGE + 1;
	            else
	            	pageCount = (dataCount - firstPageCount) / ITEMS_PER_PAGE +2;
	        else
	        	pageCount = 1;
    	}else{
	        if (0 == dataCount % ITEMS_PER_PAGE )
	        	pageCount = dataCount / ITEMS_PER_PAGE;
	        else
	        	pageCount = dataCount / ITEMS_PER_PAGE + 1;
    	}
        
		return pageCount;
	}

    @Override
    public Loader<GenericVideoList> onCreateVideoListLoader(int loaderId, Bundle bundle) {
        // Null for any other id, so no loader is created for it.
        return loaderId == MessageCodes.videoListLoaderId ? videoLoader : null;
    }
    
    
    /**
     * Keeps a list of page descriptions and a per-position fragment cache. It adds each page's
     * fragment to the FragmentManager without a container, then moves the fragment's view into the
     * pager itself.
     */
    public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private final Context context;
        private final ViewPager viewPager;
        private final FragmentManager fragmentManager;
        private final ArrayList<PageInfo> pages = new ArrayList<PageInfo>();

        
        /**
         * The super call and fragmentManager both use the activity's support FragmentManager; the
         * last two lines wire the pager to this adapter and to the activity's page listener.
         */
        public TabPagerAdapter(FragmentActivity activity, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            fragmentManager = activity.getSupportFragmentManager();
            context = activity;
            viewPager = pager;
            viewPager.setAdapter(this);
            viewPager.setOnPageChangeListener( MutilpleActivity.this );
        }

        public void addPage(String tag, Class<?> clss, Bundle args) {
        	PageInfo info = new PageInfo(tag, clss, args);
            pages.add(info);
            // Called once per page, so the pager learns of every page as it is added.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pages.size();
        }

       
        
        /**
         * Holds one fragment per position, created on first request and never evicted, so a page
         * that returns to view reuses its fragment and arguments.
         */
        HashMap<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Only detaches the view; the fragment stays added and cached for the next
            // instantiateItem.
            Fragment fragment =  fragmentCache.get(position);
            container.removeView(fragment.getView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	Fragment fragment = getItem(position);
        	// Fragments are added with no container, all under the class's simple name.
        	// executePendingTransactions runs the add at once, so the view may already exist when
        	// it is checked below.
        	if (!fragment.isAdded()) {
        		FragmentTransaction ft = fragmentManager.beginTransaction();
        		ft.add(fragment, fragment.getClass().getSimpleName());
        		ft.commit();
        		fragmentManager.executePendingTransactions();
        	}
        	if (fragment.getView() != null) {
        		ViewParent parent = fragment.getView().getParent();
        		// A view already attached elsewhere is left where it is, since addView rejects a
        		// child that has a parent.
        		if (parent == null) {
        			container.addView(fragment.getView());
        		}
        	}
        	return fragment;
        }

        /** Gets the tab at the specified location. */
        @Override
        public Fragment getItem(int position) {
        	// Position indexes both the cache and pages, so it must be below getCount().
        	Fragment fragment =  fragmentCache.get(position);
            if (fragment == null) {
            	PageInfo page = pages.get(position);
                fragment = Fragment.instantiate(context, page.fragmentClass.getName(), page.arguments);
                fragmentCache.put(position, fragment);
            }
            return fragment;
        }
        

        final class PageInfo {
            private final String tag;
            private final Class<?> fragmentClass;
            private final Bundle arguments;

            PageInfo(String _tag, Class<?> _class, Bundle _args) {
                tag = _tag;
                fragmentClass = _class;
                arguments = _args;
            }
        }

    }
    
    
    
}
