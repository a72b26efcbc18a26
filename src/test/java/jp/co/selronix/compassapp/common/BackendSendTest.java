/*
 * Checks that SystemController sends the device token to the backend only for a logged-in user.
 * Before login the send threads finish without the backend getting the token. After login the
 * backend holds it.
 */
package jp.co.selronix.compassapp.common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import jp.co.selronix.compassapp.MainActivity;
import jp.co.selronix.compassapp.TestSupport;
import jp.co.selronix.compassapp.stub.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SystemController's device token send: refused while logged out, taken after the login. */
@RunWith(RobolectricTestRunner.class)
public class BackendSendTest {

    @Test
    public void tokenNeedsLogin() throws Exception {
        SystemController sys = TestSupport.fresh();
        Robolectric.buildActivity(MainActivity.class).setup();
        // nanoTime makes the token unique, so a token stored by another test cannot match.
        sys.devicetoken = "token-" + System.nanoTime();
        sys.saveDevicetoken();
        sys.sendDevicetoken();
        joinSends();
        assertFalse(BackendServer.deviceTokens().contains(sys.devicetoken)); // logged out, no plan sent
        TestSupport.login(sys);
        joinSends();
        assertTrue(BackendServer.deviceTokens().contains(sys.devicetoken));
    }

    // Waits for SystemController's send threads to end.
    private static void joinSends() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Nested and anonymous classes of SystemController are named with the $ prefix. Each
            // such thread is joined for at most 10 s.
            if (t.getClass().getName().startsWith(SystemController.class.getName() + "$")) t.join(10000);
        }
        ShadowLooper.idleMainLooper();
    }
}
