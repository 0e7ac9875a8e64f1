/*
 * Checks the email's form locally, then posts email and password to the login address. On
 * "success" it saves the email and opens MainActivity in place of itself. The two links open
 * registration and password reset on top of this screen.
 */
package daltelix.cab.com.dalteLix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import daltelix.cab.com.dalteLix.R;
import daltelix.cab.com.dalteLix.sharedata.ShareData;
import daltelix.cab.com.dalteLix.utils.PostTask;

/**
 * The launcher: logs in with email and password, and links to registration and password reset.
 */
public class WelcomeActivity extends AppCompatActivity {

    EditText emailId, password;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        emailId = (EditText) findViewById(R.id.input_email);
        password = (EditText) findViewById(R.id.input_password);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the email is checked before sending; an empty password still goes to the
                // server.
                String Email = emailId.getText().toString();
                if (!RegisterActivity.isValidEmail(Email)) {
                    emailId.setError("check you email id");
                } else {
                    new Login(Email, password.getText().toString(), WelcomeActivity.this).execute();
                }
            }
        });
        findViewById(R.id.link_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WelcomeActivity.this, RegisterActivity.class));
            }
        });
        findViewById(R.id.link_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WelcomeActivity.this, ForgetPassword.class));
            }
        });
    }

    private class Login extends PostTask {
        String Email;

        /**
         * The email is kept on the task because onReply saves it only once the server accepts it.
         */
        public Login(String Email, String Password, Context context) {
            super(context, ShareData.url_login, "email_id", Email, "password", Password);
            this.Email = Email;
        }

        @Override
        protected void onReply(JSONObject jsonObject) throws JSONException {
            // getString throws if the reply has no "response" field.
            String responseString = jsonObject.getString("response");
            // There are three outcomes: "success" logs in, "false" means wrong credentials, and
            // any other value is shown as a connection problem.
            if ("success".equals(responseString)) {
                SharedPreferences preferences = getSharedPreferences("Mbgtalk4world", Context.MODE_PRIVATE);
                // commit writes the email under "useremailkey" before MainActivity is started, in
                // the same file that holds the cab tokens.
                preferences.edit().putString("useremailkey", Email).commit();
                startActivity(new Intent(context, MainActivity.class));
                // Finishing removes the welcome screen, so Back from the main screen does not
                // return to the log-in form.
                finish();
            } else if ("false".equals(responseString)) {
                Toast.makeText(context, "check your email id or password", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Connection Problem", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
