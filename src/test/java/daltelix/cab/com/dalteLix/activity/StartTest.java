/*
 * Robolectric tests of the app's start flow. The launcher intent opens WelcomeActivity, whose
 * links start the sign-up and forgotten-password screens. Logging in with a signed-up account
 * stores its email and opens MainActivity, while a wrong password gives a toast and a malformed
 * email gives a field error. The main menu swaps fragments in the container or starts the profile
 * screen. The settings fragment's switches, rows and safety-message form are checked for what they
 * store in preferences and what they show or start. Two more tests send a long SMS in parts and
 * check that PaymentHistory's window is shown.
 */
package daltelix.cab.com.dalteLix.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import daltelix.cab.com.dalteLix.AppTest;
import daltelix.cab.com.dalteLix.R;
import daltelix.cab.com.dalteLix.sharedata.ShareData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, log-in, the main menu and the settings. */
public class StartTest extends AppTest {

    @Test
    public void launcherOpensTheLogInScreen() {
        // The intent comes from the package manager for the app's own package, so this checks
        // which activity the manifest marks as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
        // started(activity) is read after each click, before the next one, so each assertion
        // checks the screen that click opened.
        click(root(activity), R.id.link_signup);
        assertEquals(RegisterActivity.class.getName(), started(activity).getComponent().getClassName());
        click(root(activity), R.id.link_forget);
        assertEquals(ForgetPassword.class.getName(), started(activity).getComponent().getClassName());
    }

    /**
     * The settle step lets the log-in reply arrive before callers check the toast, the started
     * screen or the stored email. The activity is returned even when it is finishing.
     */
    private WelcomeActivity logIn(String email, String password) {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        type(root(activity), R.id.input_email, email);
        type(root(activity), R.id.input_password, password);
        click(root(activity), R.id.btn_login);
        settle();
        return activity;
    }

    @Test
    public void logInStoresTheEmailAndOpensTheMainScreen() throws Exception {
        // The account's password is first1, which is the value used for the log-ins below.
        String email = signedUpUser("first1");
        // Clearing preferences removes any stored email, so the email read back at the end can
        // only come from this log-in.
        prefs().edit().clear().commit();
        WelcomeActivity activity = logIn(email, "first1");
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(email, prefs().getString("useremailkey", ""));
    }

    @Test
    public void logInRefusesAWrongPasswordOrABadEmail() throws Exception {
        String email = signedUpUser("first1");
        prefs().edit().clear().commit();
        WelcomeActivity activity = logIn(email, "wrong1");
        assertEquals("check your email id or password", toast());
        assertFalse(activity.isFinishing());
        // A refused log-in stores nothing, so the email key still reads as the default "".
        assertEquals("", prefs().getString("useremailkey", ""));
        // "asha" is not an email address, so the email field shows an error instead of a toast.
        activity = logIn("asha", "first1");
        assertEquals("check you email id", ((EditText) activity.findViewById(R.id.input_email)).getError().toString());
    }

    /**
     * Returns whichever fragment currently fills R.id.container.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private MainActivity main() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The settle step lets the home fragment's start-up work finish before the menu is used.
        settle();
        return activity;
    }

    @Test
    public void menuShowsEachScreen() {
        MainActivity activity = main();
        assertTrue(shown(activity) instanceof HomeFragment);
        shadowOf(activity).clickMenuItem(R.id.menu_your_rides);
        settle();
        assertTrue(shown(activity) instanceof YourRides);
        // Opening Your rides from the menu leaves flagRide at 0; RidesTest shows a cancel setting
        // it to 1.
        assertEquals(0, ShareData.flagRide);
        shadowOf(activity).clickMenuItem(R.id.menu_accounts);
        settle();
        assertTrue(shown(activity) instanceof RecentsearchFragment);
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        settle();
        assertTrue(shown(activity) instanceof settingFragment);
        shadowOf(activity).clickMenuItem(R.id.menu_home);
        settle();
        assertTrue(shown(activity) instanceof HomeFragment);
        // Profile is a separate activity rather than a fragment, so only the started intent and
        // flagProfile are checked, with no settle.
        shadowOf(activity).clickMenuItem(R.id.menu_profile);
        assertEquals(KaabitProfile.class.getName(), started(activity).getComponent().getClassName());
        assertEquals(1, ShareData.flagProfile);
    }

    /**
     * Each call builds a new MainActivity, so a second call shows the settings as they are read
     * back from preferences.
     */
    private MainActivity settings() {
        MainActivity activity = main();
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        settle();
        return activity;
    }

    @Test
    public void settingSwitchesPersistAndShowTheirState() {
        MainActivity activity = settings();
        click(shown(activity).getView(), R.id.switch_notification);
        // Turning notifications on stores the text "true", and the other switch's key stays unset.
        assertEquals("true", prefs().getString("notificationkey", ""));
        assertEquals("", prefs().getString("safelistkey", ""));
        // The new settings screen sets its switches from the stored values.
        activity = settings();
        assertTrue(((Switch) shown(activity).getView().findViewById(R.id.switch_notification)).isChecked());
        assertFalse(((Switch) shown(activity).getView().findViewById(R.id.switch_safelist)).isChecked());
        click(shown(activity).getView(), R.id.switch_notification);
        click(shown(activity).getView(), R.id.switch_safelist);
        // Turning the switch off again leaves the key reading as the default "", so the value is
        // either removed or stored empty rather than "false".
        assertEquals("", prefs().getString("notificationkey", ""));
        assertEquals("true", prefs().getString("safelistkey", ""));
    }

    @Test
    public void settingRowsOpenTheirScreens() {
        MainActivity activity = settings();
        View view = shown(activity).getView();
        // The About and Privacy rows each show a dialog whose message is the matching string
        // resource; the newest dialog is read after each click.
        click(view, R.id.about_setting);
        assertEquals(activity.getString(R.string.about_text),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        click(view, R.id.privecy_policy_setting);
        assertEquals(activity.getString(R.string.privacy_text),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        click(view, R.id.change_pass_setting);
        assertEquals(ChangePassword.class.getName(), started(activity).getComponent().getClassName());
        click(view, R.id.peyment_history_setting);
        assertEquals(PaymentHistory.class.getName(), started(activity).getComponent().getClassName());
        // The messages row swaps a fragment into the container, so it needs a settle, unlike the
        // rows that start activities.
        click(view, R.id.message_setting);
        settle();
        assertTrue(shown(activity) instanceof ChangeMessageFragment);
    }

    @Test
    public void safetyMessagesAreSavedAndShownAgain() {
        MainActivity activity = settings();
        // The message fragment is opened here through the static instance accessor, and later on
        // the activity itself.
        MainActivity.instance().MessageSetting();
        settle();
        View view = shown(activity).getView();
        // Before anything is saved, the third and fourth fields show these default texts.
        assertEquals("Yous Freinds", text(view, R.id.text3));
        assertEquals("xyz zyz zyz", text(view, R.id.text4));
        int[] ids = {R.id.text1, R.id.text2, R.id.text3, R.id.text4};
        // Fills the four fields with "message 0" to "message 3" in order.
        for (int i = 0; i < ids.length; i++) type(view, ids[i], "message " + i);
        click(view, R.id.submit_message);
        assertEquals("message change successfully", toast());
        // Reopening the fragment reads the messages back from where they were saved, so each field
        // shows the text typed into it.
        activity.MessageSetting();
        settle();
        view = shown(activity).getView();
        for (int i = 0; i < ids.length; i++) assertEquals("message " + i, text(view, ids[i]));
    }

    @Test
    public void longSmsIsSentInParts() {
        // The host has no SMS service to name the default subscription; give the default manager one.
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        // The fragment is called directly without being attached to an activity.
        new ChangeMessageFragment().sendLongSMS();
        // The shadow SmsManager records the last multipart send, which gives the number and the
        // parts it was given.
        assertEquals("5550100100", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertFalse(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().isEmpty());
    }

    @Test
    public void paymentHistoryOpens() {
        // PaymentHistory is built with no intent extras, and the test only checks that its window
        // is shown.
        ActivityController<PaymentHistory> controller = Robolectric.buildActivity(PaymentHistory.class).setup();
        assertTrue(controller.get().getWindow().getDecorView().isShown());
    }
}
