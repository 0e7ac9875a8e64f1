/*
 * Requests a password reset email. The send button checks the typed address against the platform
 * email pattern and marks the field with an error if it fails. Otherwise it starts Forgetpasswor,
 * which shows a blocking progress dialog, posts the address as email_id to
 * ShareData.url_forgetpassword off the UI thread, and reads the JSON "response" field. "success"
 * opens WelcomeActivity and closes this screen, "false" asks the user to check the address, and
 * anything else, including a network or parse failure, shows a connection message.
 */
package daltelix.cab.com.dalteLix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import daltelix.cab.com.dalteLix.R;
import daltelix.cab.com.dalteLix.sharedata.ShareData;

public class ForgetPassword extends AppCompatActivity {
    EditText emailId;
    Button sendClick;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        emailId = (EditText)findViewById(R.id.forgetemail_edittext);
        sendClick = (Button)findViewById(R.id.forget_send);

        sendClick.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       String Emailid =emailId.getText().toString();

                        // setError shows an inline error on the field instead of a toast, and no
                        // request is sent.
                        if(!isValidEmail(Emailid)){
                            emailId.setError("check you email id");
                        }else{
                            new Forgetpasswor(Emailid,ForgetPassword.this).execute();
                        }
                    }
                }
        );

    }

    private boolean isValidEmail(String emailidtext) {
        if (emailidtext == null) {
            return false;
        }
        return android.util.Patterns.EMAIL_ADDRESS.matcher(emailidtext).matches();
    }


    private class Forgetpasswor extends AsyncTask <Void,Void,Boolean>{
        String Email;
        /**
         * Set in doInBackground and parsed in onPostExecute, which AsyncTask runs afterwards.
         */
        String responseBody;
        Context context;

        public Forgetpasswor(String Email,Context ctx) {
            this.Email = Email;
            this.context=ctx;
            // Created in the constructor on the UI thread, so onPreExecute can configure and show
            // it before the background work starts.
            progressDialog = new Dialog(context);

        }
        private final Dialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.progressbarlayout);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = progressDialog. getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager. LayoutParams. MATCH_PARENT;
            lp.height = WindowManager. LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            progressDialog.show();
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            // Non-cancelable so the user cannot dismiss the spinner mid-request; every path in
            // onPostExecute dismisses it first.
            progressDialog.setCancelable(false);

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            progressDialog.dismiss();
            if(aBoolean){
                // Stays null when the body is not valid JSON or lacks "response", which routes to
                // the connection message below.
                String responseString = null;
                try {
                    responseString = (new JSONObject(responseBody)).getString("response");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.print(responseString);
                // Constant-first equals, so a null responseString simply fails the test instead of
                // throwing.
                if("false".equals(responseString)){
                    Toast.makeText(context,"check Email id",Toast.LENGTH_SHORT).show();
                }else if("success".equals(responseString)){
                    Toast.makeText(context,"Check your Email adress",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ForgetPassword.this,WelcomeActivity.class);
                    startActivity(intent);
                    // Finishing after starting WelcomeActivity removes this screen from the back
                    // stack.
                    ForgetPassword.this.finish();
                }else{
                    Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            HttpParams p = new BasicHttpParams();
            p.setParameter("user", "1");
            HttpClient httpclient = new DefaultHttpClient(p);
            String url = ShareData.url_forgetpassword;
            System.out.println("registration : "+url);
            HttpPost httppost = new HttpPost(url);

            // The capacity of 2 is only a sizing hint; one pair is added.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("email_id",Email));

            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
            ResponseHandler<String> responseHandler = new BasicResponseHandler();

            try {
                // BasicResponseHandler throws for status 300 or above, so only a 2xx body reaches
                // onPostExecute with true.
                responseBody = httpclient.execute(httppost, responseHandler);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            System.out.print(responseBody);
            return true;
        }
    }
}
