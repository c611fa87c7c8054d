/*
 * Checks where WelcomeActivity sends a start, depending on used_life in MyInfo and on what the
 * backend knows about the device. A first start signs up a demo account and opens MainActivity,
 * and a later start opens MainActivity directly. A device tied to a real account, a failed demo
 * sign-up or an unreachable backend ends at LoginActivity.
 */
package com.nortalio.player;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.firebase.database.FirebaseDatabase;
import com.nortalio.player.helper.io.ServerResult;
import com.nortalio.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private SharedPreferences myInfo() {
        return host.app.getSharedPreferences("MyInfo", 0);
    }

    @Test
    public void firstStartSignsUpDemoAccountAndOpensMain() throws Exception {
        AppHost.launch(WelcomeActivity.class, null);

        Intent next = host.nextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The demo email is built from the manufacturer, lowercased with spaces removed, plus the
        // device id; the test builds it the same way to find the account.
        String email = "demo_" + Build.MANUFACTURER.toLowerCase().replace(" ", "") + "_" + AppHost.DEVICE_ID + "@accounts.example";
        BackendServer.Account account = host.backend.accountByEmail(email);
        assertNotNull(account);
        // used_life 1 marks the demo state, and the demo account's key is stored.
        assertEquals(1, myInfo().getInt("used_life", 0));
        assertEquals(account.apiKey, myInfo().getString("apiKey", null));

        MainActivity main = AppHost.launch(MainActivity.class, next);
        // MainActivity opened with that intent shows four bottom navigation items.
        assertEquals(4, main.mBottomNavigationView.getMenu().size());
    }

    @Test
    public void secondStartGoesStraightToMain() throws Exception {
        myInfo().edit().putInt("used_life", 1).apply();
        AppHost.launch(WelcomeActivity.class, null);

        assertEquals(MainActivity.class.getName(), host.nextStartedActivity().getComponent().getClassName());
        // With used_life already set, the start creates no account for the device.
        assertNull(host.backend.accountByDevice(AppHost.DEVICE_ID));
    }

    @Test
    public void deviceOfRealAccountGoesToLogin() throws Exception {
        BackendServer.Account account = host.backend.signUp("ana@example.org", "secret", "Ana", "Lee", AppHost.DEVICE_ID);
        AppHost.launch(WelcomeActivity.class, null);

        assertEquals(LoginActivity.class.getName(), host.nextStartedActivity().getComponent().getClassName());
        // A device already bound to a real account gets used_life 2 before LoginActivity opens.
        assertEquals(2, myInfo().getInt("used_life", 0));
        // The device check is reported to the shared database without the account's key.
        java.lang.reflect.Field root = FirebaseDatabase.class.getDeclaredField("root");
        root.setAccessible(true);
        Map<?, ?> responses = (Map<?, ?>) ((Map<?, ?>) root.get(FirebaseDatabase.getInstance())).get("Response " + Build.MANUFACTURER);
        boolean checkReported = false;
        for (Object reported : responses.values()) {
            checkReported |= ((ServerResult) reported).getJson().contains("ana@example.org");
            assertFalse(((ServerResult) reported).getJson().contains(account.apiKey));
        }
        assertTrue(checkReported);
    }

    @Test
    public void withoutTheDemoAccountTheStartGoesToLogin() throws Exception {
        String email = "demo_" + Build.MANUFACTURER.toLowerCase().replace(" ", "") + "_" + AppHost.DEVICE_ID + "@accounts.example";
        // Taking the demo email first with another password makes the demo sign-up fail, so the
        // start falls back to LoginActivity.
        host.backend.signUp(email, "other", "Demo", "Demo", null);
        AppHost.launch(WelcomeActivity.class, null);
        assertEquals(LoginActivity.class.getName(), host.nextStartedActivity().getComponent().getClassName());

        // With the backend stopped, the start also goes to LoginActivity, and used_life stays 0.
        host.stop();
        AppHost.launch(WelcomeActivity.class, null);
        assertEquals(LoginActivity.class.getName(), host.nextStartedActivity().getComponent().getClassName());
        assertEquals(0, myInfo().getInt("used_life", 0));
    }
}
