package daltelix.cab.com.dalteLix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import daltelix.cab.com.dalteLix.R;
import daltelix.cab.com.dalteLix.sharedata.ShareData;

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

    private class Login extends AsyncTask<Void, Void, Boolean> {
        String Email, Password, responseBody;
        Context context;
        final Dialog dialogGetCodeViaCall;

        public Login(String Email, String Password, Context context) {
            this.Email = Email;
            this.Password = Password;
            this.context = context;
            dialogGetCodeViaCall = new Dialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogGetCodeViaCall.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogGetCodeViaCall.setContentView(R.layout.progressbarlayout);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialogGetCodeViaCall.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            dialogGetCodeViaCall.show();
            dialogGetCodeViaCall.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogGetCodeViaCall.setCancelable(false);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dialogGetCodeViaCall.dismiss();
            if (aBoolean) {
                String responseString = null;
                try {
                    responseString = new JSONObject(responseBody).getString("response");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("success".equals(responseString)) {
                    SharedPreferences preferences = getSharedPreferences("Mbgtalk4world", 0);
                    preferences.edit().putString("useremailkey", Email).commit();
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                } else if ("false".equals(responseString)) {
                    Toast.makeText(context, "check your email id or password", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Connection Problem", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Connection Problem", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httppost = new HttpPost(ShareData.url_login);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("email_id", Email));
            nameValuePairs.add(new BasicNameValuePair("password", Password));
            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            try {
                responseBody = httpclient.execute(httppost, responseHandler);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }
}
