/*
 * Reads the passed DisplayItem and the rid query parameter of the launch URI, then shows the URI
 * and rid in a long toast.
 */
package tv.lorridor.dancingtv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import tv.lorridor.dancingtv.model.DisplayItem;

public class ItemDetailActivity extends android.support.v4.app.FragmentActivity {

    protected DisplayItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        item = (DisplayItem) intent.getSerializableExtra("item");
        // The launch intent must carry a data URI; without one, getData() returns null and this
        // line throws.
        String rid = intent.getData().getQueryParameter("rid");

        Toast.makeText(this, intent.getData().toString() + " albumid=" + rid + " this=" + this, Toast.LENGTH_LONG)
                .show();

    }

}
