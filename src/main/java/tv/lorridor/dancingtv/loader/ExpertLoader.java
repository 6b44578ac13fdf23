/*
 * Fetches one expert's or team's details as a GenericExpert. The item given at construction does
 * two jobs: its type picks the endpoint, and its id is sent as the only query parameter.
 */
package tv.lorridor.dancingtv.loader;

import android.content.Context;
import android.net.Uri;

import tv.lorridor.dancingtv.constants.ApiUrls;
import tv.lorridor.dancingtv.constants.ExtraKeys;
import tv.lorridor.dancingtv.data.DataManager;
import tv.lorridor.dancingtv.http.RequestParams;
import tv.lorridor.dancingtv.model.DisplayItem;
import tv.lorridor.dancingtv.model.GenericExpert;

/**
 * Loads the details of the expert or, for an item of type "team", of the team the item names.
 */
public class ExpertLoader extends DataManager<GenericExpert> {

    private final DisplayItem item;

    public ExpertLoader(Context context, DisplayItem item) {
        super(context, GenericExpert.class);
        this.item = item;
    }

    @Override
    protected String getUrl() {
        // Any type other than the team type, including null, goes to the expert endpoint; equals
        // is called on the constant, so a null type does not throw.
        String baseUrl = ExtraKeys.teamType.equals(item.type) ? ApiUrls.teamDetailUrl : ApiUrls.expertDetailUrl;
        return Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter(RequestParams.paramId, item.id)
                .build().toString();
    }
}
