/*
 * Lets a user change the account password. The send button validates the three fields in order,
 * then starts ChangePasswordAsync with the email stored under useremailkey. The task shows a
 * non-cancelable progress dialog and posts the email and both passwords as a form to
 * ShareData.url_ChangePassword on a background thread. Back on the UI thread it reads the JSON
 * "response" field: success finishes the activity, any other value asks the user to check the old
 * password, and network or parse failures show a connection message. The toolbar's up arrow also
 * finishes the activity.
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
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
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

public class ChangePassword extends AppCompatActivity {
    /**
     * Bound in onCreate and read in the send listener on every click.
     */
    private EditText old_Password, new_Password, confirm_New_Password;
    private Context context;
    private SharedPreferences preferences;
    private Toolbar mtoolbar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        // Kept so the anonymous listener can build toasts without naming the outer class.
        context=this;
        preferences=getSharedPreferences("Mbgtalk4world", Context.MODE_PRIVATE);
        mtoolbar=(Toolbar)findViewById(R.id.toolbar);

        setSupportActionBar(mtoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Change Password");


        old_Password=(EditText)findViewById(R.id.et_old_password);
        new_Password=(EditText)findViewById(R.id.et_new_password);
        confirm_New_Password=(EditText)findViewById(R.id.et_confirm_new_password);

        findViewById(R.id.send).setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String oldPassword = old_Password.getText().toString();
                        String newPassword = new_Password.getText().toString();
                        String confirmPassowrd = confirm_New_Password.getText().toString();
                        // Falls back to an empty string when no email was stored, and the request
                        // is then sent with an empty email_id.
                        String emailId=preferences.getString("useremailkey","");

                        // Checks run top to bottom and stop at the first failure, so only one
                        // toast shows. Example: old password "abc" passes the empty check, fails 3
                        // < 5 and shows the minimum-length toast without looking at the new
                        // password. The confirmation is not length-checked itself, but equality
                        // with the new password implies it.
                        if (oldPassword.equals("")) {
                            Toast.makeText(context, "enter old password", Toast.LENGTH_SHORT).show();

                        } else if (oldPassword.length() < 5) {
                            Toast.makeText(context, "old password  *minimum 5 characters", Toast.LENGTH_SHORT).show();
                        } else if (newPassword.equals("")) {
                            Toast.makeText(context, "enter new password", Toast.LENGTH_SHORT).show();

                        } else if (newPassword.length() < 5) {
                            Toast.makeText(context, "new password *minimum 5 characters", Toast.LENGTH_SHORT).show();
                        } else if (newPassword.equals(confirmPassowrd)) {

                            new ChangePasswordAsync(ChangePassword.this,oldPassword,newPassword,confirmPassowrd,emailId).execute();

                        } else {
                            Toast.makeText(context, "Confirm password not match", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }




    /**
     * Non-static inner class, so it can call ChangePassword.this.finish() after a successful
     * change.
     */
    private class ChangePasswordAsync extends AsyncTask<String,Boolean,Boolean> {
        Context context;
        /**
         * Written by doInBackground and read by onPostExecute; AsyncTask runs the read after the
         * write.
         */
        String response;
        String oldPassword,newPassword,confirmPassowrd,emailId;

        public ChangePasswordAsync(Context context,String oldPassword,String newPassword,String confirmPassowrd,String emailId){
            this.context=context;
            this.oldPassword=oldPassword;
            this.newPassword=newPassword;
            this.confirmPassowrd=confirmPassowrd;
            this.emailId=emailId;
            // Built here on the UI thread because onPreExecute, which configures it, runs before
            // doInBackground and needs the dialog to exist.
            pb=new Dialog(context);
        }

        private Dialog pb;
        protected void onPreExecute() {
            super.onPreExecute();
            // requestWindowFeature must come before setContentView, otherwise the framework
            // throws.
            pb.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pb.setContentView(R.layout.progressbarlayout);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = pb. getWindow();
            // Copies the current window attributes first so only width and height change; the
            // dialog spans the screen width and wraps its content height.
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager. LayoutParams. MATCH_PARENT;
            lp.height = WindowManager. LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            pb.show();
            pb.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            // Non-cancelable so back or outside taps cannot dismiss it while the request runs;
            // onPostExecute is the only place that dismisses it.
            pb.setCancelable(false);

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Dismissed before any branch so every outcome, including errors, removes the spinner.
            pb.dismiss();
            if (aBoolean){

                if(response!=null){
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        // A reply without a "response" key falls through all branches: no toast
                        // appears and the screen stays open.
                        if(jsonObject.has("response")){
                            if(jsonObject.getString("response").equals("success")){
                                // finish is called before the toast, but the toast uses the task's
                                // context and still shows as the activity closes.
                                ChangePassword.this.finish();
                                Toast.makeText(context,"Change Password Successfully",Toast.LENGTH_SHORT).show();
                            }else{
                                // Any value other than "success" lands here, not only an explicit
                                // failure.
                                Toast.makeText(context,"check your your old password",Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            String url= ShareData.url_ChangePassword;
            HttpParams httpParams = new BasicHttpParams();
            HttpPost httpPost = new HttpPost(url);
            HttpClient httpClient = new DefaultHttpClient(httpParams);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Field names must match what the server reads; the confirmation password is not
            // included in the form.
            nameValuePairs.add(new BasicNameValuePair("email_id", emailId));
            nameValuePairs.add(new BasicNameValuePair("old_pswd", oldPassword));
            nameValuePairs.add(new BasicNameValuePair("new_pswd", newPassword));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
            // BasicResponseHandler returns the body as a string for 2xx statuses and throws
            // HttpResponseException, an IOException, for status 300 or above, so server errors
            // take the catch below and return false.
            ResponseHandler<String> responseHandler = new BasicResponseHandler();

            try {
                response = httpClient.execute(httpPost, responseHandler);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // True only means a body arrived; whether the change worked is decided in
            // onPostExecute.
            return true;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; all items still go on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
