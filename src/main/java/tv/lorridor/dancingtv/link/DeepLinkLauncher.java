package tv.lorridor.dancingtv.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import tv.lorridor.dancingtv.auth.AuthManager;
import tv.lorridor.dancingtv.http.CommonHttpHeaders;
import tv.lorridor.dancingtv.http.GsonRequest;
import tv.lorridor.dancingtv.model.AnhuiSingeAuthResult;
import tv.lorridor.dancingtv.model.DisplayItem;
import tv.lorridor.dancingtv.model.DisplayItemSmall;

public class DeepLinkLauncher {
    private static DeepLinkLauncher instance;

    /**
     * Written just before the auth request is queued and read later by AuthSuccessListener.
     */
    Intent pendingIntent;
    Context context;

    /**
     * Created once per instance; they read this launcher's fields rather than holding per-call
     * state.
     */
    protected Response.ErrorListener errorListener = new AuthErrorListener(this);
    protected Response.Listener<AnhuiSingeAuthResult> successListener = new AuthSuccessListener(this);

    /**
     * Lazy singleton, synchronized so concurrent first calls create only one instance.
     */
    public static synchronized DeepLinkLauncher getInstance() {
        if (instance == null) {
            instance = new DeepLinkLauncher();
        }

        return instance;
    }

    /**
     * When both items are given, displayItem supplies the URI, name, layout and event name;
     * displayItemSmall only fills smallItem.
     */
    public void openDisplayItem(Context context, DisplayItem displayItem, DisplayItemSmall displayItemSmall) {
        if (displayItem == null && displayItemSmall == null) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            StringBuilder builder = new StringBuilder();
            builder.append(DeepLinkConstants.SCHEME)
                    .append(displayItem != null ? displayItem.ns : displayItemSmall.ns).append("/")
                    .append(displayItem != null ? displayItem.type : displayItemSmall.type).append("/")
                    .append(displayItem != null ? displayItem.subType : displayItemSmall.subType).append("?id=")
                    .append(displayItem != null ? displayItem.id : displayItemSmall.id);
            intent.setData(Uri.parse(builder.toString()));

            // Stays a fresh DisplayItem unless displayItemSmall is given, and is sent as the
            // "item" extra only when displayItem is null.
            DisplayItem smallItem = new DisplayItem();

            if (displayItemSmall != null) {
                smallItem.ns = displayItemSmall.ns;
                smallItem.type = displayItemSmall.type;
                smallItem.subType = displayItemSmall.subType;
                smallItem.name = displayItemSmall.name;
                smallItem.id = displayItemSmall.id;
                smallItem.use = displayItemSmall.use;
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("name", displayItem != null ? displayItem.name : displayItemSmall.name);
            params.put("schema", builder.toString());
            if(displayItem != null) {
                // Only the full item has a layout; a null _ui or layout throws here, and the catch
                // below means nothing is launched.
                params.put("layout", displayItem._ui.layout.toString());
            }
            // The event name tells home-page clicks (full item) from video-list clicks (small
            // item).
            MobclickAgent.onEvent(context, displayItem != null ? "HomeIndexOnClick" : "VideoItemOnClick", params);

            intent.putExtra("item", displayItem != null ? displayItem : smallItem);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (CommonHttpHeaders.getInstance().getChannelId().equals(DeepLinkConstants.ANHUI_TELECOM)) {
                // smallItem is never null here, so only its copied type and subType decide this
                // check.
                boolean smallValid = (smallItem != null && DeepLinkConstants.VIDEO.equals(smallItem.type) && "detail".equals(smallItem.subType));
                boolean valid = (displayItem != null && DeepLinkConstants.VIDEO.equals(displayItem.type) && "detail".equals(displayItem.subType));

                // Video detail pages on this channel are opened only after an authorization request
                if (smallValid || valid) {
                    // AuthSuccessListener later starts pendingIntent with this context, or builds
                    // the web fallback from its extras.
                    this.context = context;
                    this.pendingIntent = intent;

                    RequestQueue queue = VolleyHelper.getInstance(context).getAPIRequestQueue();
                    String url = AuthManager.buildSingleAuthUrl();
                    queue.add(new GsonRequest<AnhuiSingeAuthResult>(url, AnhuiSingeAuthResult.class, null, successListener, errorListener));
                } else {
                    context.startActivity(intent);
                }
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
