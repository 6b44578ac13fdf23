/*
 * Binder-side implementation that resolves STB.* names to SkParam keys and reads or writes them
 * through SkParam. getValue and update both pass the name through StringToSkParam, so both depend
 * on its lookup rules.
 */
package android.app;

import android.content.Context;
import android.util.Log;

import com.skyworth.sys.param.SkParam;

public class DevInfoManagerService extends IDevInfoManagerService.Stub {

    private static final String TAG = "DevInfoManagerService";

    private Context mContext;

    public final static int Default_Attribute = 0x3;

    public DevInfoManagerService(Context context) {
        mContext = context;
    }

    @Override
    public String getValue(String name) {
        Log.i(TAG, "getValue name:[" + name + "]");
        return SkParam.getParam(StringToSkParam(name));
    }

    @Override
    public int update(String name, String value, int attribute) {
        Log.i(TAG, "update name:[" + name + "]");
        // SkParam.setParam's boolean becomes 0 on success and -1 on failure. The attribute
        // argument is not consulted here.
        return (SkParam.setParam(StringToSkParam(name), value)) ? 0 : -1 ;
    }

    /**
     * Matching ignores case, so "stb.mac" resolves like "STB.Mac". A name matching no branch
     * yields the empty string, which is passed on to SkParam as is.
     */
    private String StringToSkParam(String str) {
        String strRet = "";
        if("STB.UserID".equalsIgnoreCase(str))
            strRet = "skyworth.params.itv.username";
        else if("STB.Password".equalsIgnoreCase(str))
            strRet = "skyworth.params.itv.password";
        else if("STB.Sn".equalsIgnoreCase(str))
            strRet = "skyworth.params.sys.sn";
        else if("STB.IP".equalsIgnoreCase(str))
        {
            // STB.IP follows the active link. If eth_enable is "1" the wired key is used;
            // otherwise, if wifi_enable is "1", the Wi-Fi key; otherwise it falls back to the
            // wired key.
            if(SkParam.getParam("skyworth.params.net.eth_enable").equals("1"))
                strRet = "skyworth.params.net.lan_ip";
            else if(SkParam.getParam("skyworth.params.net.wifi_enable").equals("1"))
                strRet = "skyworth.params.net.wifi_ip";
            else
                strRet = "skyworth.params.net.lan_ip";
        }
        else if("STB.Mac".equalsIgnoreCase(str))
            strRet = "skyworth.params.sys.mac";
        else if("STB.Model".equalsIgnoreCase(str))
            strRet = "skyworth.params.sys.product_type";
        else if("STB.UserGroup".equalsIgnoreCase(str))
            strRet = "skyworth.params.itv.user_groupnmb";
        Log.i(TAG, "StringToSkParam Parameter:[" + strRet + "]");
        return strRet;
    }
}
