/*
 * Fetches one page of search results as a GenericSearch. setQuery stores the keyword and paging,
 * and getUrl reads them, so setQuery must come before loading for those values to be sent.
 */
package tv.lorridor.dancingtv.loader;

import android.content.Context;
import android.net.Uri;

import tv.lorridor.dancingtv.constants.ApiUrls;
import tv.lorridor.dancingtv.data.DataManager;
import tv.lorridor.dancingtv.http.RequestParams;
import tv.lorridor.dancingtv.model.GenericSearch;

/**
 * Loads one page of the pinyin search: the videos, topics and experts whose names match the
 * keyword's initials. The type parameter is not used; the result is always a GenericSearch.
 */
public class SearchLoader<T> extends DataManager<GenericSearch> {

    /**
     * Empty until setQuery is called; without that call the URL carries an empty keyword, with
     * start and size both 0.
     */
    private String keyword = "";
    private int start;
    private int size;

    public SearchLoader(Context context) {
        super(context, GenericSearch.class);
    }

    /**
     * Set before the loader starts; start is the offset of the first result, size the page size.
     */
    public void setQuery(String keyword, int start, int size) {
        this.keyword = keyword != null ? keyword : "";
        this.start = start;
        this.size = size;
    }

    @Override
    protected String getUrl() {
        // Parameters are appended in the order keyword, start, size; for example, start 20 with
        // size 10 asks for results 21 to 30.
        return Uri.parse(ApiUrls.tvPinyinSearchUrl).buildUpon()
                .appendQueryParameter(RequestParams.paramPy, keyword)
                .appendQueryParameter(RequestParams.paramStart, String.valueOf(start))
                .appendQueryParameter(RequestParams.paramSize, String.valueOf(size))
                .build().toString();
    }
}
