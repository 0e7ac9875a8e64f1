/*
 * Collects first name, last name, email and a password entered twice, checks them in order when
 * the sign-up button is tapped, and only when all checks pass starts a SignUp background task.
 * SignUp shows a progress dialog that can't be cancelled. On a worker thread it posts the fields
 * as a URL-encoded form to ShareData.url_registration and keeps the raw reply in its responseBody
 * field. Back on the UI thread it reads the reply's "response" JSON value to pick a toast and
 * decide whether to close the screen.
 */
package daltelix.cab.com.dalteLix.activity;

import android.app.Dialog;
import android.content.Context;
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

public class RegisterActivity extends AppCompatActivity{
    EditText firstName,lastName,emailId,pawword,passwordConfirm;
    Button registaer;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        firstName=(EditText)findViewById(R.id.input_namef);
        lastName=(EditText)findViewById(R.id.input_namel);
        emailId=(EditText)findViewById(R.id.input_email);
        pawword=(EditText)findViewById(R.id.input_password);
        passwordConfirm=(EditText)findViewById(R.id.input_pawword_confirm);

        registaer=(Button)findViewById(R.id.btn_signup);


        registaer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                String Fname=firstName.getText().toString();
                String Lname=lastName.getText().toString();
                String Email=emailId.getText().toString();
                String Password=pawword.getText().toString();
                String ConfirmPassword=passwordConfirm.getText().toString();
                // Checks stop at the first failing field, so each tap sets at most one error.
                if(Fname.equals("")){
                    firstName.setError("You need to enter a first name");
                }else if(Lname.equals("")){
                    lastName.setError("You need to enter a last name");
                }else if(!isValidEmail(Email)){
                    emailId.setError("check you email id");
                }else if(Password.equals("")){
                    pawword.setError("You need to enter a password");
                }else if(ConfirmPassword.equals("")){
                    passwordConfirm.setError("You need to enter a confirm password");
                }else if(!Password.equals(ConfirmPassword)){
                    passwordConfirm.setError("password not match");
                }else {
                    new SignUp(Fname,Lname,Email,Password,ConfirmPassword,RegisterActivity.this).execute();
                }

            }
        });

    }
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    private class SignUp extends AsyncTask<Void,Void,Boolean>{
        /**
         * responseBody is written in doInBackground and read in onPostExecute, which AsyncTask
         * runs after it, so it holds a reply only when doInBackground returned true.
         */
        String Fname,Lname,Email,Password,ConfirmPassword,responseBody;
        Context context;
        final Dialog progressDialog;
        public SignUp(String Fname, String Lname, String Email, String Password, String ConfirmPassword,RegisterActivity res) {
            this.Fname = Fname;
            this.Lname = Lname;
            this.Email = Email;
            this.Password = Password;
            this.ConfirmPassword = ConfirmPassword;
            this.context=res;
            this.progressDialog = new Dialog(context);


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.progressbarlayout);
            // The window's current attributes are copied first so that only the size changes: full
            // width, and just enough height for the layout.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = progressDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            progressDialog.show();
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With cancelling off, Back can't close the dialog while the request runs; only the
            // dismiss in onPostExecute closes it.
            progressDialog.setCancelable(false);


        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            progressDialog.dismiss();
            // False here means the form could not be encoded or the request failed, so no reply
            // was read.
            if(aBoolean){
                String responseString = null;
                try {
                    JSONObject object = new JSONObject(responseBody);
                    responseString = object.getString("response");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                System.out.print(responseString);
                // If parsing failed, responseString stays null and falls to the last branch;
                // "false" and "true" both close the screen and differ only in their toast.
                if ("false".equals(responseString)){
                    RegisterActivity.this.finish();

                    Toast.makeText(context, "Already  Register", Toast.LENGTH_SHORT).show();
                }else if("true".equals(responseString)){
                    RegisterActivity.this.finish();
                    Toast.makeText(context, "Register Successfully", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, "Connection Problem", Toast.LENGTH_SHORT).show();

                }

            }else{
                Toast.makeText(context, "Connection Problem", Toast.LENGTH_SHORT).show();

            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            HttpParams p = new BasicHttpParams();
            p.setParameter("user", "1");
            HttpClient httpclient = new DefaultHttpClient(p);
            ShareData.isNetworkAvailable(context);


            String url = ShareData.url_registration;
            System.out.println("registration : "+url);
            HttpPost httppost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            // Four keys are sent: f_name, l_name, email_id and password; the confirm password
            // stays on the device.
            nameValuePairs.add(new BasicNameValuePair("f_name",Fname));
            nameValuePairs.add(new BasicNameValuePair("l_name",Lname));
            nameValuePairs.add(new BasicNameValuePair("email_id",Email));
            nameValuePairs.add(new BasicNameValuePair("password", Password));
            try {
                // UrlEncodedFormEntity without a charset encodes values as ISO-8859-1.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            try {
                // BasicResponseHandler returns the body as a string for 2xx replies; a status of
                // 300 or more throws HttpResponseException, an IOException, so it lands in the
                // catch below.
                responseBody = httpclient.execute(httppost, responseHandler);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // Runs on both success and failure, releasing the connections of the client this
                // task created.
                httpclient.getConnectionManager().shutdown();
            }
            System.out.print(responseBody);


            // True only says a reply arrived; whether registration worked is decided from its
            // content in onPostExecute.
            return  true;
        }
    }
}
