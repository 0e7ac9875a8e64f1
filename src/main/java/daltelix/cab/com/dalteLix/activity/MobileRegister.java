/*
 * Collects a mobile number, asks the user to confirm it in a dialog, then posts it with the stored
 * email to ShareData.url_UpdateMobileNumber on a background AsyncTask. The number may arrive
 * prefilled through the "number" intent extra. The confirm dialog's OK button starts the inner
 * mobileRegister task. Its doInBackground stores the raw reply body in the response field, and its
 * onPostExecute parses that body on the main thread. A JSON "response" of "success" sets
 * ShareData.flagProfile to 1, saves the number under "usernumberkey", opens OTPActivty with the
 * same number and closes this screen; other outcomes end in a "Connection Problem" toast or leave
 * the screen as it is.
 */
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
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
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
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import daltelix.cab.com.dalteLix.R;
import daltelix.cab.com.dalteLix.sharedata.ShareData;

public class MobileRegister extends AppCompatActivity {

    /**
     * Read twice: once when Submit is pressed to decide whether to show the dialog, and again
     * inside the OK handler, which sends the field's current text rather than the value captured
     * at Submit.
     */
    EditText mobileNo;
    SharedPreferences preferences;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_mobile);
        // Same preferences file that OTPActivty and RecentsearchFragment open. The email is read
        // from "useremailkey", and the registered number is written to "usernumberkey".
        preferences = getSharedPreferences("Mbgtalk4world", Context.MODE_PRIVATE);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar() relies on setSupportActionBar having installed the toolbar just
        // before; the up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Register");

        // Null when the extra is absent; TextView.setText treats null as empty text, so the field
        // then starts blank.
        String Number = getIntent().getStringExtra("number");
        mobileNo = (EditText) findViewById(R.id.mobile_number);
        mobileNo.setText(Number);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String mobileNumber = mobileNo.getText().toString();
                // Only an exactly empty field is rejected; a string of spaces passes and is sent
                // as typed.
                if(!mobileNumber.equals("")){
                    final Dialog confirmDialog = new Dialog(MobileRegister.this);
                    confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    confirmDialog.setContentView(R.layout.mobile_veryfy);
                    // Copying the window's current attributes before overriding width and height
                    // keeps the dialog's other settings while stretching it to full screen width,
                    // with its height following the content.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = confirmDialog.getWindow();
                    lp.copyFrom(window.getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    confirmDialog.show();
                    // Not cancelable, so back presses and outside touches cannot close it; only
                    // the Cancel and OK buttons dismiss it.
                    confirmDialog.setCancelable(false);
                    TextView mobileNumbetext = (TextView)confirmDialog.findViewById(R.id.mobile_number);
                    // The preview always shows a leading plus: both "919876543210" and
                    // "+919876543210" display as "+919876543210".
                    if(mobileNumber.startsWith("+")){
                        mobileNumbetext.setText(mobileNumber);
                    }else{
                        mobileNumbetext.setText("+"+mobileNumber);
                    }

                    confirmDialog.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The confirm dialog is closed before the request begins; the task
                            // then shows its own progress dialog.
                            confirmDialog.dismiss();
                            String mobileNumber = mobileNo.getText().toString();
                            // The server receives the number without a plus: "+919876543210" is
                            // sent as "919876543210", and a number without a plus is sent
                            // unchanged. An empty string stands in for the email when
                            // "useremailkey" has never been written.
                            if(mobileNumber.startsWith("+")){
                                mobileNumber = mobileNumber.substring(1);
                                String emailId = preferences.getString("useremailkey","");
                                new mobileRegister(MobileRegister.this,mobileNumber,emailId).execute();
                            }else{
                                String emailId = preferences.getString("useremailkey","");
                                new mobileRegister(MobileRegister.this,mobileNumber,emailId).execute();
                            }
                        }
                    });
                }else{
                    Toast.makeText(MobileRegister.this,"Enter Mobile No",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the toolbar up arrow enabled in onCreate by closing this screen; other items
        // fall through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Background request for the number update. Its inputs come from the constructor, so execute()
     * is called without arguments and the varargs of doInBackground stay empty.
     */
    private class mobileRegister extends AsyncTask<String,Boolean,Boolean>{

        Context context;
        String mobileNumber,response,emailId;
        /**
         * Created in the constructor with the activity context and shown in onPreExecute;
         * onPostExecute dismisses the same instance.
         */
        final Dialog progressDialog;
        public mobileRegister(Context context,String mobileNumber,String emailId) {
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
            // The transparent background leaves only the progressbarlayout content visible. Making
            // it non-cancelable keeps the dialog up until the request finishes and onPostExecute
            // dismisses it.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            progressDialog.dismiss();
            // aBoolean is false when the form could not be encoded or the request threw. Even on
            // true, response is null when BasicResponseHandler found no body, hence the separate
            // check.
            if(aBoolean) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A body that parses as JSON but has no "response" key falls through
                        // without a toast and leaves the screen open.
                        if(jsonObject.has("response")){
                            if(jsonObject.getString("response").equals("success")) {
                                // flagProfile is static state shared through ShareData. commit()
                                // writes the number synchronously, before OTPActivty is started
                                // with the same value as its "number" extra.
                                ShareData.flagProfile = 1;
                                preferences.edit().putString("usernumberkey",mobileNumber).commit();
                                Intent intent = new Intent(context,OTPActivty.class);
                                intent.putExtra("number",mobileNumber);
                                startActivity(intent);
                                finish();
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
            // Sends email_id and mobile_no as a URL-encoded form POST. BasicResponseHandler
            // returns the body as a string and throws HttpResponseException, an IOException, for
            // status codes of 300 and above, so those replies also end in false.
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
            }
            return true;
        }
    }
}
