/*
 * Fetches a GenericVideoPlayInfo for one video: the item given at construction supplies the id,
 * appended as the only query parameter of the video play URL.
 */
package tv.lorridor.dancingtv.loader;

import android.content.Context;
import android.net.Uri;

import tv.lorridor.dancingtv.constants.ApiUrls;
import tv.lorridor.dancingtv.data.DataManager;
import tv.lorridor.dancingtv.http.RequestParams;
import tv.lorridor.dancingtv.model.DisplayItem;
import tv.lorridor.dancingtv.model.GenericVideoPlayInfo;

/**
 * Loads the play information (streams) of the video the item names.
 */
public class VideoPlayInfoLoader extends DataManager<GenericVideoPlayInfo> {

    private final DisplayItem item;

    public VideoPlayInfoLoader(Context context, DisplayItem item) {
        super(context, GenericVideoPlayInfo.class);
        this.item = item;
    }

    @Override
    protected String getUrl() {
        // Each call builds the URL again from the current item.id.
        return Uri.parse(ApiUrls.videoPlayUrl).buildUpon()
                .appendQueryParameter(RequestParams.paramId, item.id)
                .build().toString();
    }
}
