/*
 * Displays and refreshes the user's profile. onCreate binds the fields and toolbar and wires two
 * actions: change password opens ChangePassword, and the number label opens MobileRegister
 * according to its current text. onResume fetches the profile through GetProfile only when
 * ShareData.flagProfile is nonzero, and clears the flag first, so the request runs once each time
 * other code sets the flag rather than on every resume. GetProfile posts the stored email to
 * ShareData.url_GEtProfile in the background. It then fills the name, email and number fields and
 * sets the label text that later decides what a click on the label does.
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

public class KaabitProfile extends AppCompatActivity {
    private EditText   editFirstName, editLastName, editMobileNumber,editMailId ;
   /**
    * Its text doubles as state: "verify", "Not Verify" or "Update Number" as set by GetProfile, or
    * the layout's own text before the first load.
    */
   private TextView chageNumber;
    private Context context;
    private SharedPreferences preferences;

    private Toolbar mToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context=this;
        // The same preferences file the other screens use; useremailkey is read from it and
        // usernumberverfykey is written to it.
        preferences=getSharedPreferences("Mbgtalk4world", Context.MODE_PRIVATE);
        setContentView(R.layout.profile_kaabit);
        mToolbar=(Toolbar)findViewById(R.id.toolbar);
        editFirstName=(EditText)findViewById(R.id.first_name);
        editLastName=(EditText)findViewById(R.id.last_name);
        editMobileNumber =(EditText)findViewById(R.id.mobile_number);
        editMailId=(EditText)findViewById(R.id.mail_id);

        chageNumber=(TextView)findViewById(R.id.change_number);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Profile");




        findViewById(R.id.change_password).setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent=new Intent(KaabitProfile.this,ChangePassword.class);
                        startActivity(intent);


                    }
                }
        );



        chageNumber.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Matching is case-insensitive; "verify" marks a verified number, so the
                        // click is ignored.
                        if(chageNumber.getText().toString().equalsIgnoreCase("verify")){
                            // number already verified: nothing to do
                        }else if(chageNumber.getText().toString().equalsIgnoreCase("Not Verify")){
                            // The field text carries the "+" prefix added by GetProfile, so the
                            // extra passed to MobileRegister includes it.
                            String mobileNumber=editMobileNumber.getText().toString();
                            Intent intent=new Intent(context,MobileRegister.class);
                            intent.putExtra("number",mobileNumber);
                            startActivity(intent);
                        }else{
                            // Covers "Update Number" and any layout default text: MobileRegister
                            // opens without a number extra.
                            Intent intent=new Intent(context,MobileRegister.class);
                            startActivity(intent);
                        }



                    }
                }
        );

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset before starting the task, so another onResume during the request does not start a
        // second one.
        if(ShareData.flagProfile!=0){
            ShareData.flagProfile=0;
            // An empty string is sent as email_id when no email was stored.
            String mailId=preferences.getString("useremailkey","");
            new GetProfile(context,mailId,editFirstName,editLastName,editMailId,editMobileNumber,chageNumber).execute();
        }

    }

    /**
     * Receives the views through its constructor into fields named like the activity's; inside the
     * task those names refer to the copies, which point at the same on-screen views.
     */
    private class GetProfile extends AsyncTask<String,Boolean,Boolean>{

        Context context;
        String emailId,response;

        private EditText   editFirstName, editLastName, editMobileNumber,editMailId ;
        private TextView chageNumber;



        public GetProfile(Context context,String emailId,EditText   editFirstName,EditText editLastName,EditText editMailId,EditText   editMobileNumber,TextView  chageNumber){
            this.context=context;
            this.emailId=emailId;

            this.editFirstName=editFirstName;
            this.editLastName=editLastName;
            this.editMobileNumber = editMobileNumber;
            this.editMailId =editMailId;
            this.chageNumber=chageNumber;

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
            progressDialog.setCancelable(false);

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Dismissed first so every branch, including failures, clears the spinner.
            progressDialog.dismiss();
            if (aBoolean){
                if(response!=null){
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        // A reply without a "response" key shows nothing and leaves the fields as
                        // they were.
                        if(jsonObject.has("response")){
                            if(jsonObject.getString("response").equals("success")){

                                // getString throws JSONException if any of these four keys is
                                // missing, which shows the connection message even though the
                                // request itself succeeded.
                                String firstName=jsonObject.getString("f_name");
                                String lastrName=jsonObject.getString("l_name");
                                String mobileNumber=jsonObject.getString("mobile_no");
                                String mobileStatus=jsonObject.getString("mobile_status");

                                editFirstName.setText(firstName);
                                editLastName.setText(lastrName);
                                // The email shown is the one sent in the request, not a value from
                                // the reply.
                                editMailId.setText(emailId);

                                // The literal "not available" marks a missing number; any other
                                // value is shown with a leading "+". Example: mobile_no "12345"
                                // with status "not verified" shows "+12345" and the label "Not
                                // Verify".
                                if(!mobileNumber.equalsIgnoreCase("not available")){
                                    editMobileNumber.setText("+"+mobileNumber);
                                    if(mobileStatus.equalsIgnoreCase("not verified")){
                                        chageNumber.setText("Not Verify");
                                    }else {
                                        // Only the verified branch writes this key; the unverified
                                        // branch leaves any value saved earlier untouched.
                                        preferences.edit().putString("usernumberverfykey","verify").commit();
                                        chageNumber.setText("verify");
                                    }
                                }else{
                                    chageNumber.setText("Update Number");
                                    // mobileNumber holds the literal "not available" in this
                                    // branch, so the hint becomes "+not available".
                                    editMobileNumber.setHint("+"+mobileNumber);
                                }

                            }else{
                                // A "response" other than "success" is reported as a connection
                                // problem, the same as a network failure.
                                Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();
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

            String url= ShareData.url_GEtProfile;
            HttpParams httpParams = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpPost httpPost = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("email_id",emailId));
            // BasicResponseHandler throws HttpResponseException, an IOException, for status 300 or
            // above, so those requests return false and show the connection message.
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
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this screen.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
