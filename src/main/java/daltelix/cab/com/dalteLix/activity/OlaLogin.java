package daltelix.cab.com.dalteLix.activity;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.TextView;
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
 * Signs in to a cab service and stores its access token; UberLogin differs only in the address
 * and the preference key.
 */
public class OlaLogin extends AppCompatActivity {

    EditText userId, password;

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

    private class SignIn extends AsyncTask<Void, Void, Boolean> {
        String user, pass, responseBody;
        Context context;
        final Dialog dialogWait;

        public SignIn(String user, String pass, Context context) {
            this.user = user;
            this.pass = pass;
            this.context = context;
            dialogWait = new Dialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogWait.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWait.setContentView(R.layout.progressbarlayout);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialogWait.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            dialogWait.show();
            dialogWait.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWait.setCancelable(false);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dialogWait.dismiss();
            if (aBoolean) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    if ("success".equals(jsonObject.getString("response"))) {
                        getSharedPreferences("Mbgtalk4world", 0).edit()
                                .putString(tokenKey(), jsonObject.getString("access_token")).commit();
                        Toast.makeText(context, "Connected", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(context, "check your user id or password", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Connection Problem", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Connection Problem", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httpPost = new HttpPost(loginUrl());
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("user_id", user));
            nameValuePairs.add(new BasicNameValuePair("password", pass));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            try {
                responseBody = httpClient.execute(httpPost, responseHandler);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }
}
