// Part of the host (a test-scope stand-in): the application of the Robolectric runs
// (robolectric.properties). It is the app's own LorridorTVApplication on the device this host
// stands for: the stand-in API server is up and reachable before the app starts, the distribution
// channel comes from the system property "channel" (as another build's manifest would set it), the
// set-top box's parameters are in SkParam, and the devinfo system service is the device's
// DevInfoManager, reached through a Binder as on the box.
package tv.lorridor.dancingtv.host;

import android.app.DevInfoManager;
import android.app.DevInfoManagerImpl;
import android.app.DevInfoManagerService;
import android.app.IDevInfoManagerService;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.volley.toolbox.VolleyHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skyworth.sys.param.SkParam;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;

import org.robolectric.Shadows;

import tv.lorridor.dancingtv.LorridorTVApplication;
import tv.lorridor.dancingtv.auth.AuthManager;

public class HostApplication extends LorridorTVApplication {

    private static ApiServer server;

    private DevInfoManager devInfo;

    /** The API server of the current run (started by onCreate). */
    public static synchronized ApiServer server() {
        return server;
    }

    @Override
    public void onCreate() {
        forgetEarlierRun();
        startServer();
        applyChannel(System.getProperty("channel"));
        fillStbParams(System.getProperty("stbUser", "stb0001"));
        AppHost.registerMediaInfo();
        AppHost.leaveTouchMode();
        super.onCreate();
    }

    /**
     * A new run of the app is a new process on the box: the app's one Volley queue and the image
     * loader of an earlier run in this JVM are stopped and forgotten, so nothing of that run
     * outlives it.
     */
    private static void forgetEarlierRun() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        try {
            Field field = VolleyHelper.class.getDeclaredField("instance");
            field.setAccessible(true);
            VolleyHelper old = (VolleyHelper) field.get(null);
            if (old != null) {
                old.getAPIRequestQueue().stop();
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One server per run of the app; the previous run's server is stopped. */
    private static synchronized void startServer() {
        if (server != null) {
            server.stop();
        }
        try {
            server = new ApiServer().start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the API server", e);
        }
        server.useAsProxy();
    }

    /** Writes the channel into the manifest meta-data UMENG_CHANNEL, where the app reads it. */
    private void applyChannel(String channel) {
        if (channel == null || channel.trim().isEmpty()) {
            return;
        }
        PackageInfo info = Shadows.shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString("UMENG_CHANNEL", channel.trim());
    }

    /** The box's own settings, as its firmware holds them. */
    private static void fillStbParams(String user) {
        int h = user.hashCode();
        SkParam.setParam("skyworth.params.itv.username", user);
        SkParam.setParam("skyworth.params.itv.password", Integer.toHexString(h));
        SkParam.setParam("skyworth.params.itv.user_groupnmb", "1");
        SkParam.setParam("skyworth.params.sys.sn", String.format("SKY%08X", h));
        SkParam.setParam("skyworth.params.sys.mac", String.format("A8:74:1D:%02X:%02X:%02X", (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff));
        SkParam.setParam("skyworth.params.sys.product_type", "E900");
        SkParam.setParam("skyworth.params.net.eth_enable", "1");
        SkParam.setParam("skyworth.params.net.lan_ip", InetAddress.getLoopbackAddress().getHostAddress());
    }

    @Override
    public Object getSystemService(String name) {
        if (AuthManager.devInfoKey.equals(name)) {
            synchronized (this) {
                if (devInfo == null) {
                    devInfo = new DevInfoManagerImpl(IDevInfoManagerService.Stub.asInterface(
                            new ServiceBinder(new DevInfoManagerService(this))), null);
                }
                return devInfo;
            }
        }
        return super.getSystemService(name);
    }

    /**
     * The system's end of the devinfo service: a Binder that is not the service's local interface,
     * so callers go through the Stub's Proxy, a Parcel and the service's onTransact, as across
     * processes on the box.
     */
    static final class ServiceBinder extends Binder {
        private final Binder service;

        ServiceBinder(Binder service) {
            this.service = service;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return service.transact(code, data, reply, flags);
        }
    }
}
