/*
 * Runs a paged search driven by an on-screen keyboard. Key presses edit the search text, and each
 * text change resets paging and restarts the search loader, which onCreateLoader builds from
 * keyword, resultOffset and PAGE_SIZE. Finished loads replace or extend the results list behind
 * the grid, fill the summary and empty texts, and clear the append flag. Selection and focus
 * events in the grid enlarge the current cell and shrink the previous one, tracked in focusedView,
 * and selecting a cell two rows from the end requests the next page.
 */
package tv.lorridor.dancingtv.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.lorridor.dancing.R;
import tv.lorridor.dancingtv.adapter.SearchResultAdapter;
import tv.lorridor.dancingtv.constants.MessageCodes;
import tv.lorridor.dancingtv.link.DeepLinkLauncher;
import tv.lorridor.dancingtv.model.DisplayItemSmall;
import tv.lorridor.dancingtv.model.GenericSearch;
import tv.lorridor.dancingtv.model.VideoSearch;
import tv.lorridor.dancingtv.view.MyGridView;

public class SearchActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<GenericSearch>,
		TextWatcher, View.OnClickListener, View.OnFocusChangeListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = SearchActivity.class.getSimpleName();
	private LinearLayout numberPad, qwertyPad;
	private EditText searchInput;
	private MyGridView resultGrid;
	private TextView totalText, emptyView;
	private List<DisplayItemSmall> results;
	private SearchResultAdapter resultAdapter;
	private tv.lorridor.dancingtv.loader.SearchLoader searchLoader;
	/**
	 * Starting keyword used by the first load in onCreate; onLoadFinished shows the default
	 * summary text while keyword still equals it.
	 */
	private String keyword = "!R";
	/**
	 * pageIndex counts appended pages; resultOffset is pageIndex * PAGE_SIZE for an append and 0
	 * for a fresh search.
	 */
	private int pageIndex = 0;
	private int resultOffset = 0;
	private final int PAGE_SIZE = 15;
	/**
	 * True while an append request is in flight; it blocks further page requests and tells
	 * onLoadFinished to keep the old results.
	 */
	private boolean appendResults = false;
	/**
	 * The grid cell currently shown enlarged, or null. Each path that shrinks it also clears it,
	 * except when a newly selected cell replaces it.
	 */
	private View focusedView;
	StringBuffer summaryBuffer;
	static final String HIGHLIGHT_FORMAT = "<font color='#F56363'>%s</font>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		bindViews();
		// initLoader runs the first search with the starting keyword at offset 0.
		getSupportLoaderManager().initLoader( MessageCodes.searchLoaderId, null, this);
	}

	private void bindViews() {
		searchInput = (EditText) findViewById(R.id.et_search_content);
		// Not focusable, so text reaches the field only through the key buttons in onClick.
		searchInput.setFocusable(false);
		resultGrid = (MyGridView) findViewById(R.id.gv_search_result);
		totalText = (TextView) findViewById(R.id.tv_total);
		results = new ArrayList<DisplayItemSmall>();
		resultAdapter = new SearchResultAdapter(this, results);
		resultGrid.setAdapter(resultAdapter);
		resultGrid.setOnItemClickListener(this);
		emptyView = (TextView) findViewById(R.id.tv_empty);
		resultGrid.setOnItemSelectedListener(this);
		resultGrid.setOnFocusChangeListener(this);
		resultGrid.setOnScrollListener(this);
		searchInput.addTextChangedListener(this);
		numberPad = (LinearLayout) findViewById(R.id.glyt_num);
		qwertyPad = (LinearLayout) findViewById(R.id.glyt_qwerty);
	}



	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Switching pads moves focus to the key that switches back, so focus does not stay on a
		// hidden pad.
		case R.id.key_123:
			qwertyPad.setVisibility(View.GONE);
			numberPad.setVisibility(View.VISIBLE);
			findViewById(R.id.key_abc).requestFocus();
			break;
		case R.id.key_abc:
			numberPad.setVisibility(View.GONE);
			qwertyPad.setVisibility(View.VISIBLE);
			findViewById(R.id.key_123).requestFocus();
			break;
		case R.id.key_clear:
			// Offsets are reset before the text changes because afterTextChanged restarts the
			// search at once, and onCreateLoader reads resultOffset.
			resultOffset = 0;
			pageIndex = 0;
			searchInput.setText("");
		
			break;
		case R.id.key_del:
			// Removes the last character, e.g. "abc" becomes "ab"; an empty field is left alone
			// and starts no search.
			String restStr = searchInput.getText().toString();
			if ( restStr.length() > 0){
				resultOffset = 0;
				searchInput.setText(restStr.substring(0, restStr.length() - 1));
			}
			break;
		default:
			// Every other clicked view must be a Button, and its label is appended, e.g. "a" after
			// "d" gives "da".
			resultOffset = 0;
			pageIndex = 0;
			searchInput.append(((Button) view).getText());
			break;
		
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// On gaining focus the selected cell is enlarged; with nothing selected, a cell left
		// enlarged is shrunk instead. Losing focus shrinks it too.
		if (hasFocus) {
			View selectedView = resultGrid.getSelectedView();
			if (selectedView != null) {
				selectedView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.enlarg));
				focusedView = selectedView;
			} else if (focusedView != null) {
				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink);
				focusedView.startAnimation(animation);
				focusedView = null;
			}
		} else if (focusedView != null) {
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink);
			focusedView.startAnimation(animation);
			focusedView = null;
		}
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view,
			final int position, long id) {
		
		// Rows left below the selection, assuming three columns. With 15 results, position 9 gives
		// 5 - 3 = 2, which requests the next page at offset pageIndex * 15 in append mode, unless
		// an append is still loading.
		int rows = (resultAdapter.getCount() / 3 - position / 3);
		if (rows == 2 && !appendResults) {
			pageIndex++;
			resultOffset = pageIndex * PAGE_SIZE;
			appendResults = true;
			restartSearch();
		}
		
		// Only a focused grid shows an enlarged cell; the old cell is shrunk before the new one
		// grows.
		if (parent.hasFocus()) {
			if (focusedView != null) {
				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink);
				focusedView.startAnimation(animation);
			}
			view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.enlarg));
			focusedView = view;
		} else if (focusedView != null) {
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink);
			focusedView.startAnimation(animation);
			focusedView = null;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		if (focusedView != null) {
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink);
			focusedView.startAnimation(animation);
			focusedView = null;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
		// do nothing

	}

	@Override
	public void onTextChanged(CharSequence cs, int start, int before, int count) {
		// do nothing

	}

	@Override
	public void afterTextChanged(Editable edit) {
		// An empty field empties the grid at once instead of waiting for the load.
		if (edit.length() == 0 ) {
			results.clear();
			resultAdapter.notifyDataSetChanged();
		}
		// Any text change starts a fresh search from page 0, replacing an append in progress.
		pageIndex = 0;
		appendResults = false;
		keyword = edit.toString();
		restartSearch();
	}

	private void restartSearch() {
		getSupportLoaderManager().restartLoader( MessageCodes.searchLoaderId, null, this);
	}

	@Override
	public Loader<GenericSearch> onCreateLoader(int loaderId, Bundle bundle) {
		Loader<GenericSearch> loader = null;
		if ( MessageCodes.searchLoaderId == loaderId ){
			// A new loader is built per restart, so it captures keyword and resultOffset as they
			// stand when restartSearch is called.
			searchLoader = new tv.lorridor.dancingtv.loader.SearchLoader<GenericSearch>( this);
			searchLoader.setQuery(keyword, resultOffset, PAGE_SIZE);
			loader = searchLoader;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<GenericSearch> listLoader, GenericSearch loadData) {
		// The empty view is attached on the first finished load, so the grid shows no empty text
		// before any search answers.
		if( resultGrid.getEmptyView() == null ){
			resultGrid.setEmptyView(emptyView);
		}
		if ( (loadData!= null) && (loadData.data != null) ) {
			// A fresh search replaces the list, and an append adds to it. The flag goes back to
			// false once the load finishes, with or without a result.
			if (appendResults == false)
				results.clear();
			if( loadData.data.items != null ){
				results.addAll(loadData.data.items);
			}
			//show total result info
			if( loadData.data.items != null ){
				if( "!R".equals(keyword) ){
					totalText.setText(R.string.txt_search_default);
				}else{
					totalText.setText(Html.fromHtml(buildSummary(loadData.data)));
				}
			}else{
				totalText.setText("");
			}

			//show empty view info
			if(keyword.equals("")){
				emptyView.setText(R.string.txt_search_empty);
			} else {
				emptyView.setText(R.string.txt_search_result_null);
			}

			appendResults = false;
			resultAdapter.notifyDataSetChanged();
		} else {
			// A failed append is asked for again by the next selection in the paging row.
			if (appendResults)
				pageIndex--;
			appendResults = false;
			totalText.setText("");
			if(keyword.equals("")){
				emptyView.setText(R.string.txt_search_empty);
			} else {
				emptyView.setText(R.string.txt_search_result_null);
			}
		}
	}

	/**
	 * Joins the non-zero counts of videos, experts and topics, each number wrapped in
	 * HIGHLIGHT_FORMAT and followed by its label, with the separator string between them, and puts
	 * the count prefix in front. Example: postCount "3", expertCount "0" and topicCount "2" give
	 * the prefix, highlighted 3, the video label, the separator, highlighted 2 and the album
	 * label. Null and "0" counts are skipped, and with none left the result is empty.
	 */
	private String buildSummary(VideoSearch videoSearch) {
		boolean nonEmpty = false;
		summaryBuffer = new StringBuffer();
		if( videoSearch.postCount != null  && !videoSearch.postCount.equals("0") ){
			summaryBuffer.append(String.format(HIGHLIGHT_FORMAT, videoSearch.postCount) + getString(R.string.txt_search_result_count_video));
			nonEmpty = true;
		}
		if( videoSearch.expertCount != null  && !videoSearch.expertCount.equals("0") ){
			if( nonEmpty ){
				summaryBuffer.append(getString(R.string.txt_search_result_count_separator)) ;
			}
			summaryBuffer.append(String.format(HIGHLIGHT_FORMAT, videoSearch.expertCount) + getString(R.string.txt_search_result_count_expert));
			nonEmpty = true;
		}
		// The topic count comes last, so nonEmpty need not be set after it.
		if( videoSearch.topicCount != null && !videoSearch.topicCount.equals("0") ){
			if( nonEmpty ){
				summaryBuffer.append(getString(R.string.txt_search_result_count_separator));
			}
			summaryBuffer.append(String.format(HIGHLIGHT_FORMAT, videoSearch.topicCount) + getString(R.string.txt_search_result_count_ablum));
		}
		if( summaryBuffer.length() > 0 ){
			summaryBuffer = new StringBuffer(getString(R.string.txt_search_result_count) + summaryBuffer );
		}
		return summaryBuffer.toString();
	}


	@Override
	public void onLoaderReset(Loader<GenericSearch> loader) {
		// do nothing
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes results directly, so the adapter must show results in the same order.
		DisplayItemSmall item = results.get(position);
		DeepLinkLauncher.getInstance().openDisplayItem(this, null, item);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll events are only logged; paging is driven by selection in onItemSelected.
		Log.i(TAG ,"scrollState:" + scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		Log.i(TAG ,"onScroll firstVisibleItem:" + firstVisibleItem);
		Log.i(TAG ,"onScroll visibleItemCount:" + visibleItemCount);
		Log.i(TAG ,"onScroll totalItemCount:" + totalItemCount);

	}

}
