/*
 * Exercises the device-information service under Robolectric. Each test fetches the manager
 * through the application's system services by the key AuthManager defines. It then reads or
 * writes STB names and checks the matching box parameter in SkParam, in whichever direction the
 * test needs.
 */
package android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.skyworth.sys.param.SkParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import tv.lorridor.dancingtv.auth.AuthManager;

/** The devinfo system service as the app reaches it: DevInfoManagerImpl, the Binder proxy, the service, the box's SkParam. */
@RunWith(RobolectricTestRunner.class)
public class DevInfoManagerTest {

    private static DevInfoManager devInfo() {
        // Uses the same lookup key the app uses; the cast fails if the service registered under
        // that key has another type.
        return (DevInfoManager) RuntimeEnvironment.getApplication().getSystemService(AuthManager.devInfoKey);
    }

    @Test
    public void userIdIsReadAndWrittenThroughTheService() {
        DevInfoManager devInfo = devInfo();
        assertEquals("stb0001", devInfo.getValue("STB.UserID"));
        // update returns 0 when the write succeeds, and the new value then reads back both through
        // the manager and directly from the box parameter.
        assertEquals(0, devInfo.update("STB.UserID", "stb0042", DevInfoManagerService.Default_Attribute));
        assertEquals("stb0042", devInfo.getValue("STB.UserID"));
        assertEquals("stb0042", SkParam.getParam("skyworth.params.itv.username"));
    }

    @Test
    public void anUpdatedPasswordIsStoredButNotLogged() {
        assertEquals(0, devInfo().update("STB.Password", "pw-7391", DevInfoManagerService.Default_Attribute));
        assertEquals("pw-7391", SkParam.getParam("skyworth.params.itv.password"));
        // Scans every captured log line, so the password may be stored but must never appear in
        // any logged message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.tag + ": " + item.msg, item.msg.contains("pw-7391"));
        }
    }

    @Test
    public void stbNamesMapToTheBoxParameters() {
        // Each pair is an STB name and the box parameter it must read from; setting the parameter
        // first makes the manager's answer traceable to it.
        String[][] names = {{"STB.Password", "skyworth.params.itv.password"}, {"STB.Sn", "skyworth.params.sys.sn"},
                {"stb.mac", "skyworth.params.sys.mac"}, {"STB.Model", "skyworth.params.sys.product_type"},
                {"STB.UserGroup", "skyworth.params.itv.user_groupnmb"}};
        DevInfoManager devInfo = devInfo();
        for (String[] name : names) {
            SkParam.setParam(name[1], "value of " + name[0]);
            assertEquals(name[0], "value of " + name[0], devInfo.getValue(name[0]));
        }
        SkParam.setParam("skyworth.params.net.lan_ip", "wired address");
        SkParam.setParam("skyworth.params.net.wifi_ip", "wireless address");
        // With no enable flags set, the wired address wins; once wired is off and wireless is on,
        // STB.IP follows the wireless address instead.
        assertEquals("wired address", devInfo.getValue("STB.IP"));
        SkParam.setParam("skyworth.params.net.eth_enable", "0");
        SkParam.setParam("skyworth.params.net.wifi_enable", "1");
        assertEquals("wireless address", devInfo.getValue("STB.IP"));
    }
}
