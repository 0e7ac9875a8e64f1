/*
 * Verifies the code sent to a phone number and can request a new one; the number comes in through
 * the "number" extra that MobileRegister sets. Send runs OtpSend, which posts the typed code with
 * the number to ShareData.url_OTP. On a JSON "response" of "success", OtpSend writes "verfiy"
 * under "usernumberverfykey" in the shared preferences file and closes the screen. Resend runs
 * ReSend, which repeats MobileRegister's update request with the stored email to
 * ShareData.url_UpdateMobileNumber and only reports the outcome in a toast. Both tasks build a
 * one-off HttpClient, shut down its connection manager after the call and parse the reply on the
 * main thread.
 */
package daltelix.cab.com.dalteLix.activity;

import android.app.Dialog;
import android.content.Context;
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
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import daltelix.cab.com.dalteLix.R;
import daltelix.cab.com.dalteLix.sharedata.ShareData;

public class OTPActivty extends AppCompatActivity {

    EditText editText;

    SharedPreferences preferences;

    /**
     * Kept in a field because the Resend handler may rewrite it; OtpSend receives whatever value
     * it holds at the time Send is pressed.
     */
    String number;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_otp);
        editText = (EditText)findViewById(R.id.otp);
        preferences = getSharedPreferences("Mbgtalk4world", Context.MODE_PRIVATE);
        // The caller must supply this extra, since the Resend handler calls number.startsWith
        // directly.
        number = getIntent().getStringExtra("number");

        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String otp = editText.getText().toString();
                // Only an empty field is blocked; any other text is sent as the code as typed,
                // with no length or digit check.
                if(!otp.equals("")) {
                        new OtpSend(OTPActivty.this,otp,number).execute();
                }else{
                    Toast.makeText(OTPActivty.this," Enter OTP",Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.Resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Strips a leading plus and stores the result back in number, so later Send and
                // Resend presses also use the stripped value. A number arriving from
                // MobileRegister already has no plus and passes through unchanged.
                if(number.startsWith("+")){
                    number = number .substring(1);
                    String emailId = preferences.getString("useremailkey","");
                    new ReSend(OTPActivty.this,number,emailId).execute();
                }else{
                    String emailId = preferences.getString("useremailkey","");
                    new ReSend(OTPActivty.this,number,emailId).execute();
                }
            }
        });
    }

    /**
     * Checks the typed code against the server for this number; it reads its inputs from the
     * constructor, not from execute arguments.
     */
    private class OtpSend extends AsyncTask<String,Boolean,Boolean> {

        Context context;
        String response,otp,number;
        final Dialog progressDialog;
        /**
         * Opened on the same "Mbgtalk4world" file as the activity's preferences field, which this
         * field hides inside the class.
         */
        SharedPreferences preferences;
        public OtpSend(Context context, String otp,String number) {
            this.context = context;
            this.otp=otp;
            this.number=number;
            progressDialog = new Dialog(context);
            preferences = getSharedPreferences("Mbgtalk4world", Context.MODE_PRIVATE);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.progressbarlayout);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = progressDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            progressDialog.show();
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // This is the same full-width, transparent, non-cancelable progress dialog used by
            // ReSend and MobileRegister. It stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            progressDialog.dismiss();
            if(aBoolean) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if(jsonObject.has("response")){
                            // Any other "response" value is reported as a wrong code, unlike
                            // ReSend, which reports it as a connection problem. A body without the
                            // key shows nothing.
                            if(jsonObject.getString("response").equals("success")) {
                                    // commit() writes synchronously, so the flag is stored before
                                    // finish() closes this screen.
                                    preferences.edit().putString("usernumberverfykey", "verfiy").commit();
                                    Toast.makeText(context,"Mobile number successfully verify",Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            else{
                                Toast.makeText(context,"OTP not match",Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                        Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();

                }
            }
            else{
                Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Posts the typed code as "code" and the number as "mobile_no" in a URL-encoded form.
            String url = ShareData.url_OTP;
            HttpParams httpParams = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("code", otp));
            nameValuePairs.add(new BasicNameValuePair("mobile_no", number));
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
            try {
                response = httpClient.execute(httpPost, responseHandler);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return true;
        }
    }

    /**
     * Sends the number with the stored email to the same endpoint MobileRegister uses. Unlike that
     * screen, it stays on this screen whatever the result and only shows a toast.
     */
    private class ReSend extends AsyncTask<String,Boolean,Boolean>{

        Context context;
        String mobileNumber,response,emailId;
        final Dialog progressDialog;
        public ReSend(Context context,String mobileNumber,String emailId) {
            this.context = context;
            this.mobileNumber=mobileNumber;
            this.emailId=emailId;
            progressDialog = new Dialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.progressbarlayout);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = progressDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            progressDialog.show();
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            progressDialog.dismiss();
            if(aBoolean) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if(jsonObject.has("response")){
                            // A successful resend only confirms with a toast; any other value
                            // shows the generic connection message.
                            if(jsonObject.getString("response").equals("success")) {
                                Toast.makeText(context,"Send OTP Successfully",Toast.LENGTH_SHORT).show();
                            }
                            else{
                                Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                        Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();

                }
            }
            else{
                Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Same request body as MobileRegister: email_id and mobile_no, with the email
            // defaulting to an empty string when none is stored.
            String url = ShareData.url_UpdateMobileNumber;
            HttpParams httpParams = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("email_id", emailId));
            nameValuePairs.add(new BasicNameValuePair("mobile_no", mobileNumber));
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
            try {
                response = httpClient.execute(httpPost, responseHandler);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return true;
        }
    }

}
