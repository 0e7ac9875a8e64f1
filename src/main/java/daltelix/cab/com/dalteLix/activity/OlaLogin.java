/*
 * Shows a user id and password form and posts it to loginUrl(). On a "success" reply the returned
 * access token is saved under tokenKey() and the screen closes. Subclasses change only those two
 * hooks, and the title comes from the running class's name.
 */
package daltelix.cab.com.dalteLix.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import daltelix.cab.com.dalteLix.R;
import daltelix.cab.com.dalteLix.sharedata.ShareData;
import daltelix.cab.com.dalteLix.utils.PostTask;

/**
 * Signs in to a cab service and stores its access token; UberLogin differs only in the address
 * and the preference key.
 */
public class OlaLogin extends AppCompatActivity {

    EditText userId, password;

    /**
     * Called from SignIn's constructor, so a subclass override is used even though SignIn is
     * declared here.
     */
    protected String loginUrl() {
        return ShareData.url_OlaLogin;
    }

    protected String tokenKey() {
        return "accesstokenkey";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cab_login);
        ((TextView) findViewById(R.id.login_title)).setText(getClass().getSimpleName().replace("Login", " sign in"));
        userId = (EditText) findViewById(R.id.user_id);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SignIn(userId.getText().toString(), password.getText().toString(), OlaLogin.this).execute();
            }
        });
    }

    private class SignIn extends PostTask {

        public SignIn(String user, String pass, Context context) {
            super(context, loginUrl(), "user_id", user, "password", pass);
        }

        @Override
        protected void onReply(JSONObject jsonObject) throws JSONException {
            // Calling equals on the literal avoids a null failure, though a missing "response" key
            // still throws from getString.
            if ("success".equals(jsonObject.getString("response"))) {
                // Uses the same preference file as the saved log-in email. commit writes the token
                // before the screen finishes.
                getSharedPreferences("Mbgtalk4world", Context.MODE_PRIVATE).edit()
                        .putString(tokenKey(), jsonObject.getString("access_token")).commit();
                Toast.makeText(context, "Connected", Toast.LENGTH_SHORT).show();
                // Only "success" closes the form; any other answer leaves it open for another try.
                finish();
            } else {
                Toast.makeText(context, "check your user id or password", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
