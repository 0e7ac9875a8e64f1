/*
 * Checks the two cab sign-in screens and the accounts fragment opened from the main menu.
 * UberLogin is an OlaLogin subtype, so one signIn helper drives both, and each screen must keep
 * its token under its own preferences key. The switch test seeds a token, opens the accounts page,
 * and follows the switches while one row starts a sign-in and another disconnects through a
 * dialog.
 */
package daltelix.cab.com.dalteLix.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import daltelix.cab.com.dalteLix.AppTest;
import daltelix.cab.com.dalteLix.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cab accounts screen and the two sign-in screens. */
public class CabAccountsTest extends AppTest {

    /**
     * Fills user id and password and presses sign in, then settles so the login reply has been
     * handled before the caller asserts.
     */
    private <T extends OlaLogin> T signIn(Class<T> screen, String user, String password) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        type(root(activity), R.id.user_id, user);
        type(root(activity), R.id.password, password);
        click(root(activity), R.id.sign_in);
        settle();
        return activity;
    }

    @Test
    public void eachSignInStoresItsOwnToken() {
        String user = unique("rider");
        assertTrue(signIn(OlaLogin.class, user, "ride123").isFinishing());
        String olaToken = prefs().getString("accesstokenkey", "");
        // A good sign-in stores a 32-character token, while the other service's key stays empty.
        assertEquals(32, olaToken.length());
        assertEquals("", prefs().getString("accesstokeubernkey", ""));
        assertTrue(signIn(UberLogin.class, user, "other12").isFinishing());
        assertEquals(32, prefs().getString("accesstokeubernkey", "").length());
        // Signing in to the second service leaves the first service's token unchanged.
        assertEquals(olaToken, prefs().getString("accesstokenkey", ""));
    }

    @Test
    public void aRefusedSignInStoresNoToken() {
        String user = unique("rider");
        signIn(UberLogin.class, user, "ride123");
        // Clears the token stored by the first sign-in so the test can show that the refused
        // attempt writes nothing.
        prefs().edit().clear().commit();
        assertFalse(signIn(UberLogin.class, user, "wrong12").isFinishing());
        assertEquals("check your user id or password", toast());
        assertEquals("", prefs().getString("accesstokeubernkey", ""));
        // An empty user id stores no token either.
        signIn(OlaLogin.class, "", "ride123");
        assertEquals("", prefs().getString("accesstokenkey", ""));
    }

    @Test
    public void switchesFollowTheTokensAndARowConnectsOrDisconnects() {
        prefs().edit().putString("accesstokeubernkey", "uber-token").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.menu_accounts);
        settle();
        View view = controller.get().getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertFalse(((Switch) view.findViewById(R.id.switch_login)).isChecked());
        assertTrue(((Switch) view.findViewById(R.id.switch_login_uber)).isChecked());

        click(view, R.id.olalogin_click);
        assertEquals(OlaLogin.class.getName(), started(controller.get()).getComponent().getClassName());
        signIn(OlaLogin.class, unique("rider"), "ride123");
        // The first switch is expected to show the new token only after a pause and resume of the
        // main activity.
        controller.pause().resume();
        assertTrue(((Switch) view.findViewById(R.id.switch_login)).isChecked());

        click(view, R.id.uberlogin_click);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pressing the dialog's connect button for the signed-in row clears that service's token
        // and unchecks only its own switch.
        dialog.findViewById(R.id.connect).performClick();
        assertEquals("", prefs().getString("accesstokeubernkey", ""));
        assertFalse(((Switch) view.findViewById(R.id.switch_login_uber)).isChecked());
        assertTrue(((Switch) view.findViewById(R.id.switch_login)).isChecked());
    }
}
