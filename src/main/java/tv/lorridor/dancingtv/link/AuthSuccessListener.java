package tv.lorridor.dancingtv.link;

import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;

import java.net.URLEncoder;

import tv.lorridor.dancingtv.auth.AuthManager;
import tv.lorridor.dancingtv.constants.ExtraKeys;
import tv.lorridor.dancingtv.model.AnhuiSingeAuthResult;

class AuthSuccessListener implements Response.Listener {
    final DeepLinkLauncher owner;

    AuthSuccessListener(DeepLinkLauncher launcher) {
        this.owner = launcher;
    }

    @Override
    public void onResponse(Object response) {
        handleAuthResult((AnhuiSingeAuthResult) response);
    }

    public void handleAuthResult(AnhuiSingeAuthResult result) {
        // A null result counts as a failure and falls through to the auth-page path.
        if (result != null && "0".equals(result.resultCode)) {
            owner.context.startActivity(owner.pendingIntent);
            return;
        }

        String url = AuthManager.buildAuthUrl();
        // If encoding throws, the raw unencoded URL is used.
        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (Exception e) {
        }

        String uri = DeepLinkConstants.SCHEME + "web" + "?url=" + url;
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        webIntent.setData(Uri.parse(uri));
        webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Copies the original item and deep-link URI into the web intent; getData() is non-null
        // because DeepLinkLauncher always sets the data before storing the intent.
        webIntent.putExtra("item", owner.pendingIntent.getSerializableExtra("item"));
        webIntent.putExtra(ExtraKeys.dataKey, owner.pendingIntent.getData().toString());

        owner.context.startActivity(webIntent);
    }
}
