/*
 * Forwards device-info lookups and updates to an IDevInfoManagerService and logs each call. A
 * RemoteException is printed and swallowed, so callers get a fallback result instead of an
 * exception.
 */
package android.app;

import android.os.Handler;
import android.os.RemoteException;
import android.util.Slog;

public class DevInfoManagerImpl implements DevInfoManager {

    private IDevInfoManagerService service;
    private static final String TAG = "DevInfoManagerImpl";

    public DevInfoManagerImpl(IDevInfoManagerService iDevInfoManagerService, Handler handler) {
        service = iDevInfoManagerService;
    }

    @Override
    public String getValue(String name) {
        // Returned unchanged when the remote call throws.
        String value = "";
        try {
            Slog.i(TAG, "getValue name:[" + name + "]");
            value = service.getValue(name);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public int update(String name, String value, int attribute) {
        // Stays -1 if the remote call throws, which matches the service's own failure code.
        int result = -1;
        try {
            Slog.i(TAG, "update name:[" + name + "]");
            result = service.update(name, value, attribute);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

}
