/*
 * Shows one booking's details from the extras of the starting Intent and lets the user cancel that
 * ride in two network steps. The cancel button runs CancelReasons, which posts the pickup point
 * and category and fills a dialog with the reasons the server returns for that category. Picking a
 * reason is expected to reach the public CancleRide(String) method, which runs the CancleRide
 * task. That task posts the booking id, the reason and the access token, and closes the screen on
 * success. Both tasks read the access token and booking id from the "Mbgtalk4world" preferences,
 * so the booking id sent comes from there, not from the "bookingid" extra shown on screen.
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import daltelix.cab.com.dalteLix.R;
import daltelix.cab.com.dalteLix.adapter.CancleAdpter;
import daltelix.cab.com.dalteLix.sharedata.ShareData;

/**
 * Neither task is cancelled when the screen goes away, so results can still arrive after finish().
 */
public class YourRidesDetails extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView bookingStaus;
    private TextView bookingDate;
    private TextView bookingPickup;
    private TextView bookingDeatination;
    private TextView bookingId;
    private TextView vehicleType;
    private Intent intent;
    private Context context;
    private LatLng latLng;
    private String pickLat;
    private String pickLang;
    private String dropLat;
    private String dropLang;
    /**
     * Visible only when the booking status is CALL_DRIVER.
     */
    private LinearLayout ridePending;
    /**
     * Set in every onCreate, so Instance() returns the most recently created screen, or null
     * before the first one and once that screen is destroyed.
     */
    static YourRidesDetails instance;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ride_deatails);
        context  =this;
        instance = this;
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Booking Details");
        bookingStaus = (TextView)findViewById(R.id.bookig_status);
        bookingDate = (TextView)findViewById(R.id.booking_date);
        bookingPickup = (TextView)findViewById(R.id.booking_pickup);
        bookingDeatination = (TextView)findViewById(R.id.booking_destination);
        bookingId= (TextView)findViewById(R.id.book_id);
        vehicleType = (TextView)findViewById(R.id.vehicle);
        ridePending = (LinearLayout)findViewById(R.id.pending);


            // The extras "status", "piclat" and "piclang" must be present, and the two coordinates
            // must parse as doubles. Otherwise parseDouble or equalsIgnoreCase throws and onCreate
            // fails.
            intent = getIntent();
            bookingStaus.setText(intent.getStringExtra("status"));
            bookingDate.setText(intent.getStringExtra("date"));
            bookingPickup.setText(intent.getStringExtra("picadd"));
            bookingDeatination.setText(intent.getStringExtra("desadd"));
            bookingId.setText(intent.getStringExtra("bookingid"));
            vehicleType.setText(intent.getStringExtra("category"));
            pickLat = intent.getStringExtra("piclat");
            pickLang = intent.getStringExtra("piclang");


            // The drop coordinates are stored here. No other code in this class reads them.
            dropLat = intent.getStringExtra("droplat");
            dropLang = intent.getStringExtra("droplang");
            latLng = new LatLng(Double.parseDouble(pickLat),Double.parseDouble(pickLang));

        // The comparison ignores case, so "call_driver" also shows the pending section.
        if((intent.getStringExtra("status").equalsIgnoreCase("CALL_DRIVER")))
        {
            ridePending.setVisibility(View.VISIBLE);
        }
        else{
            ridePending.setVisibility(View.GONE);
        }



        findViewById(R.id.cancle_ride).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created on each click, because an AsyncTask instance can run only
                // once. Repeated taps start parallel requests, and each one has its own wait and
                // reasons dialogs.
                new CancelReasons(latLng,intent.getStringExtra("category"),context).execute();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        // Falls through to the superclass for every item. For home this happens after finish() has
        // been called.
        return super.onOptionsItemSelected(item);
    }
    public static YourRidesDetails Instance()
    {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only when it still points to this screen. An older screen destroyed
        // after a newer one was created does not wipe the newer reference.
        if (instance == this) instance = null;
    }
    /**
     * Entry point for starting the cancellation once a reason is known. It uses this screen's
     * context for the dialog and toasts.
     */
    public void CancleRide(String resone){
        new CancleRide(resone,context).execute();
    }


    /**
     * Posts the cancellation. Its booleans mean only that the request got a response. Whether the
     * server accepted the cancellation is read from the JSON in onPostExecute.
     */
    private class CancleRide extends AsyncTask<String, Boolean, Boolean> {
        final Dialog dialogWait;
        String resone;
        Context context;
        SharedPreferences sharedPreferences;
        String accessToken;
        String bookingId;
        String responseBody;
        public CancleRide(String resone, Context context) {
            this.resone = resone;
            this.context = context;
            // Missing preference keys fall back to "", so an empty token or booking id is still
            // posted.
            sharedPreferences = getSharedPreferences("Mbgtalk4world", Context.MODE_PRIVATE);
            accessToken = sharedPreferences.getString("accesstokenkey", "");

            bookingId =sharedPreferences.getString("bookingidkey","");
            dialogWait = new Dialog(context);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogWait.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWait.setContentView(R.layout.progressbarlayout);
            WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
            Window window1 = dialogWait.getWindow();
            lp1.copyFrom(window1.getAttributes());
            lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp1.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window1.setAttributes(lp1);
            // Cancelable only lets the user dismiss the spinner. The request keeps running, and
            // onPostExecute still acts on its result.
            dialogWait.setCancelable(true);
            dialogWait.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWait.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dialogWait.dismiss();

            // false comes from doInBackground failing to encode or to execute the request. true
            // with a null body shows "response NULL".
            if (aBoolean) {
                if (responseBody !=null) {

                    String status = null, message = null,request_type=null;
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        if (jsonObject.has("status"))
                            status = jsonObject.getString("status");
                        if (jsonObject.has("request_type"))
                            request_type = jsonObject.getString("request_type");
                        if (jsonObject.has("message"))
                            message = jsonObject.getString("message");
                        // Only the exact uppercase "SUCCESS" counts. In both branches the toast
                        // shows "request_type", not "message".
                        if ("SUCCESS".equals(status)) {
                            Toast.makeText(context,request_type,Toast.LENGTH_SHORT).show();
                            // Sets a shared flag for other screens before this one closes.
                            ShareData.flagRide=1;
                            YourRidesDetails.this.finish();

                        } else {
                            Toast.makeText(context,request_type,Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        // Bad JSON is logged. The spinner is already gone and the user sees
                        // "response NULL".
                        e.printStackTrace();
                        Toast.makeText(context,"response NULL",Toast.LENGTH_SHORT).show();

                    }

                } else  {


                    Toast.makeText(context,"response NULL",Toast.LENGTH_SHORT).show();
                    }

            }else {
                Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();

            }


        }

        @Override
        protected Boolean doInBackground(String... strings) {

            // A fresh client is built for each request and shut down in the finally block, so no
            // connection outlives the call.
            String url = ShareData.url_BookingCancle;

            HttpParams mHttpParams = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(mHttpParams);

            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> mNameValuePairs = new ArrayList<>();
            mNameValuePairs.add(new BasicNameValuePair("booking_id",bookingId));
            mNameValuePairs.add(new BasicNameValuePair("reason",resone));
            mNameValuePairs.add(new BasicNameValuePair("access_token", accessToken));

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
            // BasicResponseHandler throws HttpResponseException, an IOException, for status codes
            // of 300 and above. Such replies land in the catch below and are reported as
            // "Connection Problem".
            ResponseHandler<String> responseHandler = new BasicResponseHandler();

            try {
                // This is set on the worker thread and read in onPostExecute. AsyncTask makes
                // fields set in doInBackground visible there.
                responseBody = httpClient.execute(httpPost, responseHandler);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return true;

    }
    }
    // Loads the cancel reasons for the cab category and shows them in a dialog

    public class CancelReasons extends AsyncTask<String, Boolean, Boolean> {
        /**
         * Fetches the cancel reasons. onPreExecute shows a spinner and prepares the reasons dialog
         * with an empty list. onPostExecute fills the list and only then shows the dialog.
         */
        final Dialog reasonsDialog;
        final Dialog dialogWait;

        Context context;
        LatLng latLng1;
        String cabTypedetails;
        SharedPreferences sharedPreferences;
        String accessToken;
        String bookingId;
        private CancleAdpter mAdapter;
        RecyclerView recyclerView;
        String responseBody;
        /**
         * Filled once per task in onPostExecute. Since every click makes a new task, reasons never
         * pile up across clicks.
         */
        List<String> list =new ArrayList<>();

        public CancelReasons(LatLng latLng, String cabTypedetails, Context context){

            this.context = context;
            this.latLng1 = latLng;
            this.cabTypedetails = cabTypedetails;
            sharedPreferences = getSharedPreferences("Mbgtalk4world", Context.MODE_PRIVATE);
            accessToken = sharedPreferences.getString("accesstokenkey", "");

            bookingId =sharedPreferences.getString("bookingidkey","");


            reasonsDialog = new Dialog(context);
            dialogWait = new Dialog(context);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialogWait.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWait.setContentView(R.layout.progressbarlayout);
            WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
            Window window1 = dialogWait.getWindow();
            lp1.copyFrom(window1.getAttributes());
            lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp1.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window1.setAttributes(lp1);
            dialogWait.setCancelable(true);
            dialogWait.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWait.show();


            reasonsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog is laid out here on the UI thread and stays hidden until a response
            // arrives, so the RecyclerView can be found inside it right away.
            reasonsDialog.setContentView(R.layout.cancle_cab);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = reasonsDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // The adapter gets the reasons dialog and the still-empty list. The entries are added
            // later, in onPostExecute.
            mAdapter = new CancleAdpter(list,context,reasonsDialog,"get");
            reasonsDialog.setCancelable(true);
            reasonsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            recyclerView = (RecyclerView) reasonsDialog.findViewById(R.id.recycler_view_cancle);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            recyclerView.setAdapter(mAdapter);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dialogWait.dismiss();

            if (aBoolean) {
                if (responseBody !=null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // Example: with category "Mini" and a body of
                        // {"cancel_reasons":{"Mini":["Driver late","Changed plans"]}}, two strings
                        // are added in order.
                        if (jsonObject.has("cancel_reasons"))
                        {
                            JSONObject reason  = jsonObject.getJSONObject("cancel_reasons");
                            // Throws JSONException if the category is null or has no entry. That
                            // is caught below, so the reasons dialog never opens and
                            // "response NULL" shows.
                            JSONArray reasonArray = reason.getJSONArray(cabTypedetails);
                            for(int i=0;i<reasonArray.length();i++){
                                list.add(reasonArray.getString(i));
                            }
                        }

                        else
                        {

                            // With no "cancel_reasons" key the toast appears, but execution
                            // continues, so the reasons dialog still opens, empty.
                            Toast.makeText(context,"response NULL",Toast.LENGTH_SHORT).show();
                        }


                        // Showing the dialog before notifying still works, because
                        // notifyDataSetChanged makes the RecyclerView rebind from the filled list.
                        reasonsDialog.show();

                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context,"response NULL",Toast.LENGTH_SHORT).show();
                    }

                } else  {


                    Toast.makeText(context,"response NULL",Toast.LENGTH_SHORT).show();
                }

            }else {
                Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();

            }


        }

        @Override
        protected Boolean doInBackground(String... strings) {

            String url = ShareData.url_BookingCancleReson;

            HttpParams mHttpParams = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(mHttpParams);

            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> mNameValuePairs = new ArrayList<>();
            // Coordinates are sent as String.valueOf(double). For example, latitude 12.5 becomes
            // "12.5".
            mNameValuePairs.add(new BasicNameValuePair("pickup_lat",String.valueOf(latLng1.latitude)));
            mNameValuePairs.add(new BasicNameValuePair("pickup_lng",String.valueOf(latLng1.longitude)));
            mNameValuePairs.add(new BasicNameValuePair("category",cabTypedetails));
            mNameValuePairs.add(new BasicNameValuePair("access_token", accessToken));

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs));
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
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return true;

        }



    }
}
