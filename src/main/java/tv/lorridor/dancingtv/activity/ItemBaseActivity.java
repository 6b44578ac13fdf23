/*
 * Base for item screens. onCreate reads the DisplayItem passed as the "item" serializable extra,
 * and two static helpers lay a full-size LoadingView over a RelativeLayout, the same way
 * BaseActivity's helpers do.
 */
package tv.lorridor.dancingtv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import tv.lorridor.dancingtv.data.DataManager;
import tv.lorridor.dancingtv.model.DisplayItem;
import tv.lorridor.dancingtv.view.LoadingView;

public class ItemBaseActivity extends android.support.v4.app.FragmentActivity {
    
    protected DataManager dataManager;
    protected DisplayItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        // item is null if the launching intent carried no such extra. Any other type stored under
        // that key makes the cast throw.
        item = (DisplayItem) intent.getSerializableExtra("item");
    }
    
    /**
     * Shorthand for addViewWithRule with CENTER_IN_PARENT.
     */
    public static LoadingView addCenteredView(Context context,RelativeLayout parent) {
         return addViewWithRule(context,parent,RelativeLayout.CENTER_IN_PARENT);
    }

    public static LoadingView addViewWithRule(Context context, RelativeLayout parent,int rule) {
        LoadingView loadingView = new LoadingView(context);
        loadingView.setGravity(android.view.Gravity.CENTER);
        // MATCH_PARENT in both directions makes the loading view cover the whole parent. Adding it
        // last draws it above the existing children.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        parent.addView(loadingView, params);
        return loadingView;
    }
}
