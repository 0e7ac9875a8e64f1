/*
 * Drives the registration, forgotten-password, change-password, profile, mobile-number and OTP
 * screens against the running backend. It checks toasts, field errors, finishing state and what
 * the backend stored. Each test makes its own account with a unique email, and the number tests
 * build numbers from nanoTime, so tests do not clash on the backend's shared records. The backend
 * is checked directly through post() to the login URL, and through BackendStandIn's records of
 * mailed passwords and texted codes.
 */
package daltelix.cab.com.dalteLix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStandIn;
import daltelix.cab.com.dalteLix.AppTest;
import daltelix.cab.com.dalteLix.R;
import daltelix.cab.com.dalteLix.sharedata.ShareData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The account screens against the backend stand-in. */
public class AccountTest extends AppTest {

    /**
     * Fills all five fields and presses sign-up, then settles so the registration request and its
     * toast finish before the caller asserts.
     */
    private RegisterActivity register(String first, String last, String email, String password, String confirm) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = root(activity);
        type(root, R.id.input_namef, first);
        type(root, R.id.input_namel, last);
        type(root, R.id.input_email, email);
        type(root, R.id.input_password, password);
        type(root, R.id.input_pawword_confirm, confirm);
        click(root, R.id.btn_signup);
        settle();
        return activity;
    }

    /**
     * Returns null when the field carries no error, so a test can assert that a field was left
     * untouched.
     */
    private static String error(RegisterActivity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void registersANewEmailOnceOnly() {
        String email = unique("new") + "@mail.com";
        // Finishing shows the screen closed after a successful reply. A second attempt with the
        // same email must get the duplicate message instead.
        assertTrue(register("Asha", "Rao", email, "secret1", "secret1").isFinishing());
        assertEquals("Register Successfully", toast());
        register("Asha", "Rao", email, "secret1", "secret1");
        assertEquals("Already  Register", toast());
    }

    @Test
    public void registrationStopsAtTheFirstFieldInError() {
        // Every field is bad here, yet only the first name gets an error, which shows that
        // validation stops at the first failure.
        RegisterActivity activity = register("", "", "not-an-email", "a", "b");
        assertEquals("You need to enter a first name", error(activity, R.id.input_namef));
        assertEquals(null, error(activity, R.id.input_email));
        activity = register("Asha", "Rao", "not-an-email", "a", "b");
        assertEquals("check you email id", error(activity, R.id.input_email));
        activity = register("Asha", "Rao", "asha@mail.com", "secret1", "secret2");
        assertEquals("password not match", error(activity, R.id.input_pawword_confirm));
        // A validation error sends nothing and leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    private ForgetPassword forget(String email) {
        ForgetPassword activity = Robolectric.buildActivity(ForgetPassword.class).setup().get();
        type(root(activity), R.id.forgetemail_edittext, email);
        click(root(activity), R.id.forget_send);
        settle();
        return activity;
    }

    @Test
    public void forgottenPasswordIsReplacedByOneThatLogsIn() throws Exception {
        String email = signedUpUser("first1");
        ForgetPassword activity = forget(email);
        assertEquals("Check your Email adress", toast());
        // After the reset request succeeds, the screen starts WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), started(activity).getComponent().getClassName());
        // Takes the new password from what the backend recorded as mailed and logs in with it; the
        // old password must now be refused.
        String mailed = BackendStandIn.lastMailed(email);
        assertTrue(post(ShareData.url_login, "email_id", email, "password", mailed).contains("success"));
        assertTrue(post(ShareData.url_login, "email_id", email, "password", "first1").contains("false"));
    }

    @Test
    public void forgottenPasswordNeedsAKnownValidEmail() {
        // A well-formed but unregistered email reaches the server and gets the refusal toast. A
        // malformed one is stopped locally with a field error and never sent.
        forget(unique("nobody") + "@mail.com");
        assertEquals("check Email id", toast());
        ForgetPassword activity = forget("nobody");
        assertEquals("check you email id", ((EditText) activity.findViewById(R.id.forgetemail_edittext)).getError().toString());
    }

    private ChangePassword changePassword(String old, String fresh, String confirm) {
        ChangePassword activity = Robolectric.buildActivity(ChangePassword.class).setup().get();
        type(root(activity), R.id.et_old_password, old);
        type(root(activity), R.id.et_new_password, fresh);
        type(root(activity), R.id.et_confirm_new_password, confirm);
        click(root(activity), R.id.send);
        settle();
        return activity;
    }

    @Test
    public void changesPasswordWithTheRightOldOne() throws Exception {
        String email = signedUpUser("first1");
        assertTrue(changePassword("first1", "second2", "second2").isFinishing());
        assertEquals("Change Password Successfully", toast());
        // Confirms on the backend that the new password now logs in.
        assertTrue(post(ShareData.url_login, "email_id", email, "password", "second2").contains("success"));
    }

    @Test
    public void changePasswordRefusesAWrongOldOneAndChecksFieldsFirst() throws Exception {
        signedUpUser("first1");
        assertFalse(changePassword("wrong1", "second2", "second2").isFinishing());
        // The next three calls hit the remaining checks in turn: an empty old password, a new one
        // under five characters, and a mismatched confirmation.
        assertEquals("check your your old password", toast());
        changePassword("", "second2", "second2");
        assertEquals("enter old password", toast());
        changePassword("first1", "sec", "sec");
        assertEquals("new password *minimum 5 characters", toast());
        changePassword("first1", "second2", "second3");
        assertEquals("Confirm password not match", toast());
    }

    private KaabitProfile profile() {
        // Set before the screen is created. The profile test expects the screen to have put it
        // back to 0 after loading.
        ShareData.flagProfile = 1;
        KaabitProfile activity = Robolectric.buildActivity(KaabitProfile.class).setup().get();
        settle();
        return activity;
    }

    @Test
    public void profileShowsTheAccountWithoutANumber() throws Exception {
        String email = signedUpUser("first1");
        KaabitProfile activity = profile();
        assertEquals("Asha", text(root(activity), R.id.first_name));
        assertEquals("Rao", text(root(activity), R.id.last_name));
        assertEquals(email, text(root(activity), R.id.mail_id));
        // With no number on the account, the button reads Update Number; after verification it
        // reads verify.
        assertEquals("Update Number", text(root(activity), R.id.change_number));
        assertEquals(0, ShareData.flagProfile);
        // started() consumes each intent, so the next call sees only the one from the following
        // click.
        click(root(activity), R.id.change_password);
        assertEquals(ChangePassword.class.getName(), started(activity).getComponent().getClassName());
        click(root(activity), R.id.change_number);
        assertEquals(MobileRegister.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void mobileNumberIsConfirmedThenSentAndTexted() throws Exception {
        signedUpUser("first1");
        MobileRegister activity = Robolectric.buildActivity(MobileRegister.class).setup().get();
        click(root(activity), R.id.submit);
        assertEquals("Enter Mobile No", toast());
        // Adds nanoTime modulo 999999999 to 9000000000, giving ten digits from 9000000000 to
        // 9999999998 for a non-negative nanoTime, with 91 in front. For example, remainder 123
        // gives 919000000123.
        String number = "91" + (9000000000L + System.nanoTime() % 999999999);
        type(root(activity), R.id.mobile_number, "+" + number);
        click(root(activity), R.id.submit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation dialog echoes the typed number with its plus sign, while the intent
        // extra and the backend record carry it without the plus.
        assertEquals("+" + number, text(dialog.getWindow().getDecorView(), R.id.mobile_number));
        dialog.findViewById(R.id.ok).performClick();
        settle();
        Intent next = started(activity);
        assertEquals(OTPActivty.class.getName(), next.getComponent().getClassName());
        assertEquals(number, next.getStringExtra("number"));
        assertNotNull(BackendStandIn.lastTexted(number));
    }

    private OTPActivty otp(String number, String code) {
        OTPActivty activity = Robolectric.buildActivity(OTPActivty.class,
                new Intent().putExtra("number", number)).setup().get();
        type(root(activity), R.id.otp, code);
        click(root(activity), R.id.send);
        settle();
        return activity;
    }

    @Test
    public void codeVerifiesTheNumberOnlyWhenRight() throws Exception {
        String email = signedUpUser("first1");
        String number = "91" + (8000000000L + System.nanoTime() % 999999999);
        post(ShareData.url_UpdateMobileNumber, "email_id", email, "mobile_no", number);
        otp(number, "");
        assertEquals(" Enter OTP", toast());
        String code = BackendStandIn.lastTexted(number);
        // Picks a code that surely differs from the real one: 1111 when the real code is 0000, and
        // 0000 otherwise.
        assertFalse(otp(number, code.equals("0000") ? "1111" : "0000").isFinishing());
        assertEquals("OTP not match", toast());
        assertTrue(otp(number, code).isFinishing());
        assertEquals("Mobile number successfully verify", toast());
        KaabitProfile activity = profile();
        // The profile shows the verified number with a leading plus.
        assertEquals("+" + number, text(root(activity), R.id.mobile_number));
        assertEquals("verify", text(root(activity), R.id.change_number));
    }

    @Test
    public void resendTextsANewCode() throws Exception {
        String email = signedUpUser("first1");
        String number = "91" + (7000000000L + System.nanoTime() % 999999999);
        post(ShareData.url_UpdateMobileNumber, "email_id", email, "mobile_no", number);
        // Started with the plus sign in the extra, while otp() passes the bare number; the resent
        // code is then looked up under the bare number.
        OTPActivty activity = Robolectric.buildActivity(OTPActivty.class,
                new Intent().putExtra("number", "+" + number)).setup().get();
        click(root(activity), R.id.Resend);
        settle();
        assertEquals("Send OTP Successfully", toast());
        otp(number, BackendStandIn.lastTexted(number));
        assertEquals("Mobile number successfully verify", toast());
    }
}
