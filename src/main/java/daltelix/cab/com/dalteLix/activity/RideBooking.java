/*
 * Books a ride for the pickup and destination passed in the starting intent, shows the driver and
 * cab details that come back, and lets the rider cancel with a reason supplied by the server.
 * onCreate reads the extras and marks the pickup on the map. On a first creation only, it starts
 * either Ridenow or RidenowCoupon, which post to the booking URL and fill the booking views. A
 * successful plain booking chains into TrackRide, which chains into DriverImage for the driver's
 * photo. The booking id and access token pass between tasks through one shared preferences file,
 * which the cancel tasks read when they are built. Each network task posts form fields on a
 * background thread and handles the reply on the main thread.
 */
package daltelix.cab.com.dalteLix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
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
import daltelix.cab.com.dalteLix.utils.ImageHelperCircular;

/**
 * Shows a booking in progress: the pickup and destination from the starting intent, and a map
 * centred on the pickup. A booking request is sent when the screen is first created, and not again
 * when it is recreated. The cancel button fetches cancel reasons, and CancleRide posts a chosen
 * reason.
 */
public class RideBooking extends AppCompatActivity {

    /**
     * Container for the driver and cab views; the booking tasks make it visible on success and
     * hide it when the reply carries an error code.
     */
    private LinearLayout bookingDetail;
    private TextView cabTypeName;
    private TextView driverName;
    private TextView bookingId;
    private TextView vehicleNo;

    /**
     * Filled by DriverImage after TrackRide reports success; it keeps whatever the layout set if
     * the photo cannot be loaded.
     */
    ImageView driverimage;
    /**
     * Map from the layout's MapFragment. onCreate puts the pickup marker on it, and the booking
     * tasks add a driver marker to this same map.
     */
    GoogleMap mMap;
    /**
     * The activity itself, handed to the tasks for their toasts and dialogs.
     */
    private Context context;

    /**
     * Holds the most recently created screen, so Instance() returns that screen rather than any
     * earlier one.
     */
    static RideBooking instance;

    /**
     * Pickup and drop points from the intent; the booking tasks send them, and the cancel button
     * passes the pickup to CancelReasons.
     */
    LatLng latLng1,latLng2;
    private Toolbar toolbar;

    /**
     * Set by TrackRide to "Rating " plus the server value, or emptied when tracking does not
     * answer SUCCESS.
     */
    private TextView rating;

    /**
     * Fills the address views from the intent extras, centres the map on the pickup, and on a
     * first creation starts exactly one booking task, choosing the coupon task when the "valid"
     * extra equals "VALID".
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.booking_ride);
        // Stored before anything else so Instance() can return this screen as soon as onCreate has
        // started.
        instance = this;
        this.context=this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran just before
        // it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Extras are read by these exact keys, so callers must use the same spelling. getDouble
        // gives 0.0 for a missing coordinate and getString gives null for a missing text.
        Bundle b = getIntent().getExtras();
        String picaddress1 = b.getString("picadress1");
        String picaddress2 = b.getString("picadress2");
        String desaddress1 = b.getString("destinatin1");
        String desaddress2 = b.getString("destinatin2");
        double piclat = b.getDouble("piclat");
        double piclng = b.getDouble("piclag");
        double deslat = b.getDouble("deslat");
        double deslng = b.getDouble("deslag");
        String cabTypedetails = b.getString("cabt");
        // Compared against "VALID" below by calling equals on it, so this extra must be present.
        String validityCoupon = b.getString("valid");
        String rate = b.getString("rate");
        TextView pictxt1 = (TextView) findViewById(R.id.pickup_address);
        TextView pictxt2 = (TextView) findViewById(R.id.pickup_address2);
        TextView destxt1 = (TextView) findViewById(R.id.destination_address);
        TextView desttxt2 = (TextView) findViewById(R.id.destination_address2);
         driverimage = (ImageView) findViewById(R.id.driver_image);
         driverName = (TextView) findViewById(R.id.driver_name);
         cabTypeName = (TextView) findViewById(R.id.cab_type_name);
         bookingId = (TextView) findViewById(R.id.booking_id);
         vehicleNo = (TextView) findViewById(R.id.vehicle_no);
         bookingDetail = (LinearLayout) findViewById(R.id.booking_details);
        rating= (TextView) findViewById(R.id.rating);
        pictxt1.setText(picaddress1);
        pictxt2.setText(picaddress2);
        destxt1.setText(desaddress1);
        desttxt2.setText(desaddress2);

        latLng1 = new LatLng(piclat, piclng);

        latLng2 = new LatLng(deslat, deslng);

        // The map is taken synchronously here, so the marker and camera calls below assume it is
        // ready while onCreate runs.
        mMap = ((MapFragment) getFragmentManager()
                .findFragmentById(R.id.map)).getMap();

        mMap.addMarker(new MarkerOptions()
                .position(latLng1)
                .title("Pickup Location")
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.aaaaa)));

        // Centres on the pickup at zoom 15 with a 70 degree tilt; the destination gets no marker.
        CameraPosition camPos = new CameraPosition.Builder()
                .target(new LatLng(latLng1.latitude, latLng1.longitude))
                .zoom(15f)
                .tilt(70F)
                .build();

        CameraUpdate cameraUpdate =
                CameraUpdateFactory.newCameraPosition(camPos);

        mMap.animateCamera(cameraUpdate);

        if (savedInstanceState != null) {
            // Recreated, for example on rotation: the ride was booked already.
        } else if (validityCoupon.equals("VALID")){
            // The coupon path passes neither the rating nor the photo view, and its task starts no
            // TrackRide, so those views stay unset.
            new RidenowCoupon(latLng1,latLng2,driverName,cabTypeName,bookingId,vehicleNo,cabTypedetails,context,bookingDetail,validityCoupon).execute();
        } else {
            // Plain booking; on success it goes on to start TrackRide for the driver's rating and
            // photo.
            new Ridenow(latLng1, latLng2, driverName, cabTypeName, bookingId, vehicleNo, cabTypedetails, context, bookingDetail, rating,driverimage).execute();
        }

         // Each tap builds a fresh CancelReasons task with its own dialogs and list, so repeated
         // taps never add reasons to an earlier list.
         findViewById(R.id.cancle_ride).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 new CancelReasons(latLng1, cabTypedetails, context).execute();
             }
         });


    }

    /**
     * The toolbar's up arrow closes this screen. The item is still passed to the superclass, and
     * its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the screen stored by the last onCreate.
     */
    public static RideBooking Instance() {
        return instance;
    }


    /**
     * Public entry that posts a cancellation with the given reason text. The task it starts reads
     * the access token and the stored booking id when it is built, not when it runs.
     */
    public  void CancleRide(String resone){
        new CancleRide(resone,context).execute();
    }


    /**
     * Posts a booking for now with pickup, drop, category and access token, then fills the booking
     * views from the reply. A reply counts as a success only when it lacks a "code" key; otherwise
     * the code is shown as a toast.
     */
    private class Ridenow extends AsyncTask<String,Boolean,Boolean>{

        LatLng latLng1,latLng2;
        TextView driverName,cabTypeName,bookingId,vehicleNo,rating;
        String cabType;
        Context context;
        String responseBody;
        SharedPreferences sharedPreferences;
        String accessToken;
        LinearLayout bookingdetails;
        ImageView driverimage;

        /**
         * Keeps references to the activity's views so onPostExecute can fill them. The token is
         * read from shared preferences here, on the main thread, and a missing token is sent as an
         * empty string.
         */
        public Ridenow(LatLng latLng1 ,LatLng latLng2 , TextView driverName,TextView cabTypeName,TextView bookingId,TextView vehicleNo,String cabTypedetails,Context context ,LinearLayout bookingDetail,TextView rating,ImageView driverimage){
            this.latLng1=latLng1;
            this.latLng2 = latLng2;
            this.driverName=driverName;
            this.cabTypeName=cabTypeName;
            this.bookingId = bookingId;
            this.vehicleNo = vehicleNo;
            this.rating=rating;
            this.cabType = cabTypedetails;
            this.context  = context;
            this.bookingdetails = bookingDetail;
            sharedPreferences = getSharedPreferences("Mbgtalk4world", Context.MODE_PRIVATE);
            accessToken = sharedPreferences.getString("accesstokenkey","");
            this.driverimage=driverimage;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread after doInBackground, with three outcomes. False gives
         * "Connection Problem" and a null body gives "response NULL". Otherwise the JSON is read
         * key by key, and a missing key leaves its variable null.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (aBoolean){
                // BasicResponseHandler returns null when the response has no body, which is the
                // case this check catches.
                if (responseBody != null) {

                    String booking_id = null;
                    String crn = null;
                    String driver_name = null;
                    String driver_number = null;
                    String cab_type = null;
                    String eta = null;
                    String cab_number = null;
                    String car_model = null;
                    String driver_lat = null;
                    String driver_lng = null;
                    String share_ride_url = null;
                    String surcharge_value = null;
                    String status = null;
                    String code = null;
                    String message = null;

                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);

                        // getString also turns numbers into text, so a numeric booking_id of 123
                        // becomes "123".
                        if (jsonObject.has("booking_id")){
                            booking_id = jsonObject.getString("booking_id");
                        }
                        if (jsonObject.has("crn")){
                             crn = jsonObject.getString("crn");
                        }
                        if (jsonObject.has("driver_name")){
                             driver_name = jsonObject.getString("driver_name");
                        }
                        if (jsonObject.has("driver_number")){
                             driver_number = jsonObject.getString("driver_number");
                        }
                        if (jsonObject.has("cab_type")){
                             cab_type = jsonObject.getString("cab_type");
                        }
                        if (jsonObject.has("eta")){
                             eta = jsonObject.getString("eta");
                        }
                        if (jsonObject.has("cab_number")){
                             cab_number = jsonObject.getString("cab_number");
                        }
                        if (jsonObject.has("car_model")){
                             car_model = jsonObject.getString("car_model");
                        }
                        if (jsonObject.has("driver_lat")){
                            driver_lat = jsonObject.getString("driver_lat");
                        }
                        if (jsonObject.has("driver_lng")){
                            driver_lng = jsonObject.getString("driver_lng");
                        }
                        if (jsonObject.has("share_ride_url")){
                            share_ride_url = jsonObject.getString("share_ride_url");
                        }
                        if (jsonObject.has("surcharge_value")){
                            surcharge_value = jsonObject.getString("surcharge_value");
                        }
                        if (jsonObject.has("status")){
                            status = jsonObject.getString("status");
                        }
                        if (jsonObject.has("code")){
                            code = jsonObject.getString("code");
                        }
                        if (jsonObject.has("message")){
                            message = jsonObject.getString("message");
                        }

                        // No error code means the booking went through
                        if (code==null) {

                            // Remember the booking so it can be cancelled later
                            sharedPreferences.edit().putString("bookingidkey", booking_id).commit();
                            bookingdetails.setVisibility(View.VISIBLE);
                            driverName.setText(driver_name);
                            // Type and model are joined, so "Mini" and "Swift" show as
                            // "Mini(Swift)"; a missing key appears as the text null.
                            cabTypeName.setText(cab_type + "(" + car_model + ")");
                            bookingId.setText(booking_id);
                            vehicleNo.setText(cab_number);
                            // The driver marker is added only when both coordinates came back.
                            // They arrive as strings and are parsed here.
                            if (driver_lat != null && driver_lng != null) {
                                mMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(Double.parseDouble(driver_lat), Double.parseDouble(driver_lng)))
                                        .title("Driver Location")
                                        .icon(BitmapDescriptorFactory
                                                .fromResource(R.drawable.icon_compactyellow)));
                            }
                            // TrackRide gets the booking id parsed from this reply and the token
                            // read at construction, not values re-read from preferences.
                            new TrackRide(booking_id,accessToken,rating,driverimage).execute();


                        } else {
                            bookingdetails.setVisibility(View.GONE);
                            // The toast shows the raw error code, not the message text.
                            Toast.makeText(context,code,Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // A malformed body is only logged. No toast appears, and the booking views
                        // keep their earlier state.
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(context,"response NULL",Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Runs off the main thread and builds a new client for each call, sending the fields
         * URL-encoded in the body. It returns false if encoding fails or the request throws.
         * BasicResponseHandler throws for any status of 300 or above, so an HTTP error also ends
         * as "Connection Problem".
         */
        @Override
        protected Boolean doInBackground(String... strings) {

            String url = ShareData.url_Booking;
            HttpParams httpParameters = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("pickup_lat", String.valueOf(latLng1.latitude)));
            nameValuePairs.add(new BasicNameValuePair("pickup_lng", String.valueOf(latLng1.longitude)));
            nameValuePairs.add(new BasicNameValuePair("drop_lat", String.valueOf(latLng2.latitude)));
            nameValuePairs.add(new BasicNameValuePair("drop_lng", String.valueOf(latLng2.longitude)));
            // pickup_mode is always "now"; category is the cab type string from the intent, sent
            // unchanged.
            nameValuePairs.add(new BasicNameValuePair("pickup_mode", "now"));
            nameValuePairs.add(new BasicNameValuePair("category", cabType));
            nameValuePairs.add(new BasicNameValuePair("access_token",accessToken));

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }

            ResponseHandler<String> resonseHandler = new BasicResponseHandler();

            try {
                // responseBody is a field so that onPostExecute, on the main thread, can read what
                // this background thread stored; AsyncTask makes the write visible there.
                responseBody = httpClient.execute(httpPost, resonseHandler);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    /**
     * Same booking flow as Ridenow, with an added coupon_code field and a coupon_status key read
     * from the reply. On success it shows the details and the driver marker but starts no
     * tracking.
     */
    private class RidenowCoupon extends AsyncTask<String,Boolean,Boolean>{

        LatLng latLng1,latLng2;
        TextView driverName,cabTypeName,bookingId,vehicleNo;
        String cabType,validityCoupon;
        Context context;
        String responseBody;
        SharedPreferences sharedPreferences;
        String accessToken;
        LinearLayout bookingdetails;

        /**
         * Takes no rating or photo view, because this path never fills them; the token is read
         * from shared preferences here, as in Ridenow.
         */
        public RidenowCoupon(LatLng latLng1 ,LatLng latLng2 , TextView driverName,TextView cabTypeName,TextView bookingId,TextView vehicleNo,String cabTypedetails,Context context ,LinearLayout bookingDetail,String validityCoupon){
            this.latLng1=latLng1;
            this.latLng2 = latLng2;
            this.driverName=driverName;
            this.cabTypeName=cabTypeName;
            this.bookingId = bookingId;
            this.vehicleNo = vehicleNo;
            this.validityCoupon = validityCoupon;
            this.cabType = cabTypedetails;
            this.context  = context;
            this.bookingdetails = bookingDetail;
            sharedPreferences = getSharedPreferences("Mbgtalk4world", Context.MODE_PRIVATE);
            accessToken = sharedPreferences.getString("accesstokenkey","");



        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Same three outcomes and code rule as Ridenow: no "code" key means success, and the
         * booking id is committed for later cancellation.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (aBoolean){
                if (responseBody != null) {

                    String booking_id = null;
                    String crn = null;
                    String driver_name = null;
                    String driver_number = null;
                    String cab_type = null;
                    String eta = null;
                    String cab_number = null;
                    String car_model = null;
                    String driver_lat = null;
                    String driver_lng = null;
                    String coupon_status = null;
                    String share_ride_url = null;
                    String surcharge_value = null;
                    String status = null;
                    String code = null;
                    String message = null;

                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);

                        if (jsonObject.has("booking_id")){
                            booking_id = jsonObject.getString("booking_id");
                        }
                        if (jsonObject.has("crn")){
                            crn = jsonObject.getString("crn");
                        }
                        if (jsonObject.has("driver_name")){
                            driver_name = jsonObject.getString("driver_name");
                        }
                        if (jsonObject.has("driver_number")){
                            driver_number = jsonObject.getString("driver_number");
                        }
                        if (jsonObject.has("cab_type")){
                            cab_type = jsonObject.getString("cab_type");
                        }
                        if (jsonObject.has("eta")){
                            eta = jsonObject.getString("eta");
                        }
                        if (jsonObject.has("cab_number")){
                            cab_number = jsonObject.getString("cab_number");
                        }
                        if (jsonObject.has("car_model")){
                            car_model = jsonObject.getString("car_model");
                        }
                        if (jsonObject.has("driver_lat")){
                            driver_lat = jsonObject.getString("driver_lat");
                        }
                        if (jsonObject.has("driver_lng")){
                            driver_lng = jsonObject.getString("driver_lng");
                        }
                        if (jsonObject.has("coupon_status")){
                            coupon_status = jsonObject.getString("coupon_status");
                        }
                        if (jsonObject.has("share_ride_url")){
                            share_ride_url = jsonObject.getString("share_ride_url");
                        }
                        if (jsonObject.has("surcharge_value")){
                            surcharge_value = jsonObject.getString("surcharge_value");
                        }
                        if (jsonObject.has("status")){
                            status = jsonObject.getString("status");
                        }
                        if (jsonObject.has("code")){
                            code = jsonObject.getString("code");
                        }
                        if (jsonObject.has("message")){
                            message = jsonObject.getString("message");
                        }

                        // No error code means the booking went through
                        if (code==null) {

                            // Remember the booking so it can be cancelled later
                            sharedPreferences.edit().putString("bookingidkey", booking_id).commit();
                            bookingdetails.setVisibility(View.VISIBLE);
                            driverName.setText(driver_name);
                            cabTypeName.setText(cab_type + "(" + car_model + ")");
                            bookingId.setText(booking_id);
                            vehicleNo.setText(cab_number);
                            if (driver_lat != null && driver_lng != null) {
                                mMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(Double.parseDouble(driver_lat), Double.parseDouble(driver_lng)))
                                        .title("Driver Location")
                                        .icon(BitmapDescriptorFactory
                                                .fromResource(R.drawable.icon_compactyellow)));
                            }


                        } else {
                            bookingdetails.setVisibility(View.GONE);
                            Toast.makeText(context,code,Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(context,"response NULL",Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Posts its six fields to the same booking URL as Ridenow and reports encoding or request
         * failures the same way, as false.
         */
        @Override
        protected Boolean doInBackground(String... strings) {

            String url = ShareData.url_Booking;
            HttpParams httpParameters = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("pickup_lat", String.valueOf(latLng1.latitude)));
            nameValuePairs.add(new BasicNameValuePair("pickup_lng", String.valueOf(latLng1.longitude)));
            nameValuePairs.add(new BasicNameValuePair("pickup_mode", "now"));
            nameValuePairs.add(new BasicNameValuePair("category", cabType));
            nameValuePairs.add(new BasicNameValuePair("coupon_code", validityCoupon));
            nameValuePairs.add(new BasicNameValuePair("access_token",accessToken));

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }

            ResponseHandler<String> resonseHandler = new BasicResponseHandler();

            try {
                responseBody = httpClient.execute(httpPost, resonseHandler);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    /**
     * Posts a cancellation for the stored booking with the chosen reason while a wait dialog
     * shows, and closes the screen when the server answers SUCCESS.
     */
    private class CancleRide extends AsyncTask<String,Boolean,Boolean>{

        String resone;
        Context context;
        String responseBody;
        SharedPreferences sharedPreferences;
        String accessToken;
        String bookingId;
        /**
         * Built in the constructor with the given context, shown in onPreExecute and dismissed in
         * onPostExecute.
         */
        final Dialog dialogWait;

        /**
         * Reads the token and the booking id now, so the id sent is whichever one the last
         * successful booking committed before this task was built.
         */
        public CancleRide(String resone,Context context){
            this.resone=resone;
            this.context = context;
            sharedPreferences = getSharedPreferences("Mbgtalk4world", Context.MODE_PRIVATE);
            accessToken = sharedPreferences.getString("accesstokenkey","");
            bookingId = sharedPreferences.getString("bookingidkey","");
            dialogWait = new Dialog(context);

        }

        /**
         * Runs on the main thread before the request. It drops the title, stretches the window to
         * full width and clears its background so only the progress layout shows.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // requestWindowFeature has to come before setContentView, or Android throws.
            dialogWait.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWait.setContentView(R.layout.progressbarlayout);
            WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
            Window window1 = dialogWait.getWindow();
            lp1.copyFrom(window1.getAttributes());
            lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp1.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window1.setAttributes(lp1);
            // Back can hide this dialog, but that does not stop the request or its handling in
            // onPostExecute.
            dialogWait.setCancelable(true);
            dialogWait.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWait.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The dialog is dismissed before any branch, so it closes on every outcome, including
            // errors, unless the screen and its windows are gone already.
            if (!isDestroyed()) dialogWait.dismiss();
            if (aBoolean){
                if (responseBody != null) {

                    String status = null;
                    String request_type = null;
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        if (jsonObject.has("status")){
                            status = jsonObject.getString("status");
                        }
                        if (jsonObject.has("request_type")){
                            request_type = jsonObject.getString("request_type");
                        }
                        if (jsonObject.has("message")){
                            jsonObject.getString("message");
                        }
                        // The comparison puts the constant first, so a missing status takes the
                        // else branch instead of throwing; only the exact text SUCCESS closes the
                        // screen.
                        if ("SUCCESS".equals(status)){
                            Toast.makeText(context,request_type,Toast.LENGTH_SHORT).show();
                            // Finishing after the toast lets the toast outlive this screen, since
                            // it is shown with the activity's context.
                            finish();
                        } else {
                            Toast.makeText(context,request_type,Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(context,"response NULL",Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Sends booking_id, reason and access_token to the cancel URL, using the values captured
         * in the constructor.
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            String url = ShareData.url_BookingCancle;
            HttpParams httpParameters = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("booking_id",bookingId));
            nameValuePairs.add(new BasicNameValuePair("reason",resone));
            nameValuePairs.add(new BasicNameValuePair("access_token",accessToken));

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }

            ResponseHandler<String> resonseHandler = new BasicResponseHandler();

            try {
                responseBody = httpClient.execute(httpPost, resonseHandler);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    /**
     * Asks the tracking URL about one booking for the driver's rating and photo URL. On SUCCESS it
     * sets the rating and starts DriverImage; otherwise it empties the rating.
     */
    private class TrackRide extends AsyncTask<String,Boolean,Boolean>{

        String booking_id;
        String accessToken;
        String responseBody;
        TextView rating;
        ImageView driverimage;

        public TrackRide(String booking_id,String accessToken,TextView rating,ImageView driverimage){
            this.booking_id= booking_id;
            this.accessToken = accessToken;
            this.rating=rating;
            this.driverimage=driverimage;
        }


        /**
         * The class has no context field of its own, so its toasts use the activity's context
         * field.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (aBoolean){
                if (responseBody != null) {
                    String status = null;
                    String driver_image_url= null;
                    String driver_rating = null;

                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);

                        if (jsonObject.has("status")){
                            status = jsonObject.getString("status");
                        }
                        if (jsonObject.has("driver_image_url")){
                            driver_image_url = jsonObject.getString("driver_image_url");
                        }
                        if (jsonObject.has("driver_rating")){
                            driver_rating = jsonObject.getString("driver_rating");
                        }
                        // Constant-first comparison: a missing status empties the rating instead
                        // of throwing.
                        if ("SUCCESS".equals(status)){
                            // Whatever driver_image_url came back, including none, goes to
                            // DriverImage; a URL it cannot load leaves the photo unchanged.
                            new DriverImage(driver_image_url,driverimage).execute();
                            // A driver_rating of 4.5 shows as "Rating 4.5".
                            rating.setText("Rating " + driver_rating);
                        } else {
                            rating.setText("");
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    Toast.makeText(context,"response NULL",Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Same POST pattern as the booking tasks: an encoding failure, an IOException or an HTTP
         * error status each returns false.
         */
        @Override
        protected Boolean doInBackground(String... strings) {

            String url = ShareData.url_TrackRide;
            HttpParams httpParameters = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("booking_id",booking_id));
            nameValuePairs.add(new BasicNameValuePair("access_token",accessToken));

            ResponseHandler<String> resonseHandler = new BasicResponseHandler();

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }

            try {
                responseBody = httpClient.execute(httpPost, resonseHandler);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    /**
     * Downloads a bitmap from the URL given to the constructor; the arguments passed to execute
     * are ignored. Any exception during download returns null.
     */
    private class DriverImage extends AsyncTask<String, Void, Bitmap> {
        ImageView driverimageview;
        String url;

        public DriverImage(String driver_image_url, ImageView driverimage) {
            this.url=driver_image_url;
            this.driverimageview = driverimage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap bitmap = null;

            try {
                // BitmapFactory.decodeStream returns null for data it cannot decode, and the null
                // check in onPostExecute handles that too.
                InputStream in = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();

                System.out.println("check Bitmap in doInBackground     "+bitmap);

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Runs on the main thread. A null bitmap returns early, so a failed download never touches
         * the view.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            System.out.println("check Bitmap in onPostExecute result    "+result);
            if (result == null) {
                return;
            }
            // Passes the image's own width as the rounding value, then the rounded bitmap's own
            // height and width to the resize helper, before setting the result on the view.
            Bitmap bm1=ImageHelperCircular.getRoundedCornerBitmap(result,result.getWidth());
            Bitmap bm= ImageHelperCircular.getResizedBitmap(bm1, bm1.getHeight(), bm1.getWidth());
            System.out.println("check Bitmap in onPostExecute result after roundedcorner   "+bm);
            driverimageview.setImageBitmap(bm);
        }
    }

    /**
     * Fetches cancel reasons for the pickup and cab category, then lists them in a dialog whose
     * adapter receives that dialog and the tag "ride". A wait dialog covers the request, and the
     * reasons dialog is prepared beforehand but shown only after a parsed reply.
     */
    public class CancelReasons extends AsyncTask<String,Boolean,Boolean>{
        /**
         * Handed to the adapter in onPreExecute; filled only in onPostExecute, on the main thread,
         * then announced with notifyDataSetChanged.
         */
        List<String> list = new ArrayList<>();
        private CancleAdpter mAdapter;
        RecyclerView recyclerView;
        Context context;
        LatLng latLng1;
        String cabTypedetails,responseBody;
        SharedPreferences sharedPreferences;
        String accessToken;
        String bookingId;
        final Dialog reasonsDialog,dialogWait;

        /**
         * Both dialogs are built here with the given context, which must be an activity for their
         * windows to show.
         */
        public CancelReasons(LatLng latLng1,String cabTypedetails,Context context){
            this.context=context;
            this.latLng1=latLng1;
            this.cabTypedetails = cabTypedetails;
            sharedPreferences = getSharedPreferences("Mbgtalk4world", Context.MODE_PRIVATE);
            accessToken = sharedPreferences.getString("accesstokenkey","");
            bookingId = sharedPreferences.getString("bookingidkey","");
            reasonsDialog = new Dialog(context);
            dialogWait = new Dialog(context);
        }

        /**
         * Shows the wait dialog, then lays out the reasons dialog and its RecyclerView without
         * showing it, so the adapter exists before any data arrives.
         */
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
            reasonsDialog.setContentView(R.layout.cancle_cab);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = reasonsDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            // The adapter wraps the same list object that onPostExecute fills, so the list must
            // not be replaced after this point.
            mAdapter = new CancleAdpter(list, context,reasonsDialog,"ride");
            reasonsDialog.setCancelable(true);
            reasonsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // findViewById on the dialog finds the view only because setContentView was called on
            // it above.
            recyclerView = (RecyclerView) reasonsDialog.findViewById(R.id.recycler_view_cancle);

            // setHasFixedSize lets the RecyclerView skip measuring itself again each time its
            // items change.
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            recyclerView.setAdapter(mAdapter);




           }

        /**
         * The wait dialog is dismissed first, so it closes on every outcome below.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dialogWait.dismiss();
            if (aBoolean){
                if (responseBody != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        if (jsonObject.has("cancel_reasons")) {
                            // Reasons are grouped by cab category
                            JSONObject jsonObject1 = jsonObject.getJSONObject("cancel_reasons");
                            // Reasons are looked up with the same category string that was sent in
                            // the request, and JSON keys are case sensitive. With a reply of
                            // {"cancel_reasons":{"mini":["Driver late"]}}, a category of "Mini"
                            // makes getJSONArray throw. The catch below takes it: the dialog is
                            // not shown, and "response NULL" is.
                            JSONArray jsonArray = jsonObject1.getJSONArray(cabTypedetails);
                            // Each element is read as text and added in server order, so ["Driver
                            // late","Changed plans"] gives those two rows in that order.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(jsonArray.getString(i));
                            }

                        } else {
                            Toast.makeText(context,"response NULL",Toast.LENGTH_SHORT).show();
                        }
                        // Reached after either branch above, so a reply without cancel_reasons
                        // shows its toast and then opens the dialog with no rows.
                        reasonsDialog.show();
                        mAdapter.notifyDataSetChanged();


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context,"response NULL",Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(context,"response NULL",Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Sends pickup coordinates, category and token to the reasons URL; the category sent here
         * is also the key onPostExecute uses to pick the array from the reply.
         */
        @Override
        protected Boolean doInBackground(String... strings) {

            String url = ShareData.url_BookingCancleReson;
            HttpParams httpParameters = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("pickup_lat", String.valueOf(latLng1.latitude)));
            nameValuePairs.add(new BasicNameValuePair("pickup_lng", String.valueOf(latLng1.longitude)));
            nameValuePairs.add(new BasicNameValuePair("category", cabTypedetails));
            nameValuePairs.add(new BasicNameValuePair("access_token",accessToken));

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }

            ResponseHandler<String> resonseHandler = new BasicResponseHandler();

            try {
                responseBody = httpClient.execute(httpPost, resonseHandler);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

}
