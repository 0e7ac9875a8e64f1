/*
 * Shows a booked ride: the pickup point goes on a map and the pickup and destination addresses
 * come from intent extras, while TrackRideAsyn posts the booking id and fills the driver and cab
 * card from the JSON reply. DriverImage then loads a circular driver photo, but only when that
 * reply's status is SUCCESS. Tapping cancel runs CancelReasons, which shows a wait dialog and then
 * a dialog listing the reasons found under the cab type key. CancleRidedirect, reached through the
 * static instance, starts CancleRide, which posts the chosen reason and on SUCCESS sets
 * ShareData.flagRide to 1 and closes the screen. All three tasks read the access token from the
 * same private preferences file.
 */
package daltelix.cab.com.dalteLix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class TrackRide extends AppCompatActivity {
    /**
     * latLng1 holds the pickup point and latLng2 the destination, both built from intent extras in
     * onCreate; latLng1 is also handed to CancelReasons as the posted pickup coordinates.
     */
    GoogleMap mMap;
    LatLng latLng1,latLng2;
    private Context context;
    private SharedPreferences preferences;
    private String accessToken;
    private String bookID;
    private Toolbar toolbar;
    private ImageView driverimage;
    private TextView driverName;
    private TextView cabTypeName;
    private TextView bookingId;
    private TextView vehicleNo;
    private TextView rating;
    /**
     * Static reference set in onCreate, so it always points at the most recently created instance
     * and stays null until the first onCreate runs; Instance() returns it.
     */
    static TrackRide instance;
    private LinearLayout bookingDetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ride_track);
        instance = this;
        context = this;

        // The same preferences file name is reopened by the CancelReasons and CancleRide
        // constructors, which read the token and booking id from it.
        preferences = getSharedPreferences("Mbgtalk4world", MODE_PRIVATE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // getExtras() must not be null here or the first getString throws; a missing string extra
        // gives null text, and a missing double extra reads as 0.0, which puts that point at
        // latitude or longitude zero.
        Bundle b = getIntent().getExtras();
        String picaddress1 = b.getString("picadress1");
        String picaddress2 = b.getString("picadress2");
        String desaddress1 = b.getString("destinatin1");
        String desaddress2 = b.getString("destinatin2");
        double piclat = b.getDouble("piclat");
        double piclng = b.getDouble("piclag");
        double deslat = b.getDouble("deslat");
        double deslng = b.getDouble("deslag");
        // This one value is posted as the "category" field in CancelReasons and is also used as
        // the key that picks the reason array out of "cancel_reasons", so both uses must match the
        // server's naming.
        final String cabTypedetails = b.getString("cabt");

        final TextView pictxt1 = (TextView) findViewById(R.id.pickup_address);
        final TextView pictxt2 = (TextView) findViewById(R.id.pickup_address2);

        final TextView destxt1 = (TextView) findViewById(R.id.destination_address);
        final TextView desttxt2 = (TextView) findViewById(R.id.destination_address2);

        driverimage = (ImageView) findViewById(R.id.driver_image);
        driverName = (TextView) findViewById(R.id.driver_name);
        cabTypeName = (TextView) findViewById(R.id.cab_type_name);
        bookingId = (TextView) findViewById(R.id.booking_id);
        vehicleNo = (TextView) findViewById(R.id.vehicle_no);
        bookingDetail = (LinearLayout) findViewById(R.id.booking_details);
        rating = (TextView) findViewById(R.id.rating);

        pictxt1.setText(picaddress1);
        pictxt2.setText(picaddress2);

        destxt1.setText(desaddress1);
        desttxt2.setText(desaddress2);

        // The tracking request and the booking id field use this intent extra, whereas
        // CancelReasons and CancleRide read "bookingidkey" from preferences instead.
        bookID = b.getString("bookid");

        latLng1 = new LatLng(piclat, piclng);
        latLng2 = new LatLng(deslat, deslng);

        // getMap returns the map at once, so the marker and camera below are applied during
        // onCreate; the R.id.map fragment must exist in ride_track.
        mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();

        mMap.addMarker(new MarkerOptions().position(latLng1).title("Pickup Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.aaaaa)));

        // The camera centres on the pickup at zoom 15 with a 70 degree tilt and animates there
        // from wherever the map starts.
        CameraPosition camPos = new CameraPosition.Builder()
                .target(new LatLng(latLng1.latitude, latLng1.longitude))
                .zoom(15f).tilt(70f).build();

        CameraUpdate cameraUpdate =
                CameraUpdateFactory.newCameraPosition(camPos);
        mMap.animateCamera(cameraUpdate);
        // With no stored token the default empty string is still posted, and the server's answer
        // decides what is shown.
        accessToken = preferences.getString("accesstokenkey","");

        // The card views are passed in explicitly; they are only written in onPostExecute, which
        // runs on the main thread.
        new TrackRideAsyn(bookID,accessToken,rating,driverimage,driverName,cabTypeName,bookingId,vehicleNo).execute();

        findViewById(R.id.cancle_ride).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An AsyncTask can execute only once, so each tap builds a fresh task, and with it
                // a new wait dialog and a new reasons dialog.
                new CancelReasons(latLng1, cabTypedetails,context).execute();
            }
        });
    }

    /**
     * doInBackground stores the raw reply in responseBody and returns whether the transport
     * worked; onPostExecute does all parsing and view updates.
     */
    private class TrackRideAsyn extends AsyncTask<String, Boolean, Boolean> {
        String booking_id;
        String accessToken;
        String responseBody;
        TextView rating;
        ImageView driverimage;
        TextView driverName;
        TextView cabTypeName;
        TextView bookingId;
        TextView vehicleNo;

        public TrackRideAsyn(String booking_id, String accessToken,TextView rating,ImageView driverimage,TextView driverName,TextView cabTypeName,TextView bookingId,TextView vehicleNo) {
            this.booking_id = booking_id;
            this.accessToken = accessToken;
            this.rating = rating;
            this.driverimage = driverimage;
            this.driverName = driverName;
            this.cabTypeName = cabTypeName;
            this.bookingId = bookingId;
            this.vehicleNo = vehicleNo;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Three outcomes: false shows "Connection Problem", true with a null body shows
            // "response NULL", and otherwise the JSON is parsed.
            if (aBoolean) {
                if (responseBody != null) {
                    String status = null;
                    String driver_image_url = null;
                    String driver_rating = null;
                    String driver_name = null;
                    String cab_type = null;
                    String cab_number = null;
                    String car_model = null;
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }
                        if (jsonObject.has("driver_image_url")) {
                            driver_image_url= jsonObject.getString("driver_image_url");
                        }
                        if (jsonObject.has("driver_rating")) {
                            driver_rating= jsonObject.getString("driver_rating");
                        }
                        if (jsonObject.has("driver_name")) {
                            driver_name= jsonObject.getString("driver_name");
                        }

                        // getJSONObject throws when "cab_details" is absent, which jumps to the
                        // catch before any view is set, so the card keeps its layout text even if
                        // driver fields were present.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("cab_details");
                        if (jsonObject1.has("cab_type")) {
                            cab_type= jsonObject1.getString("cab_type");
                        }
                        if (jsonObject1.has("cab_number")) {
                            cab_number= jsonObject1.getString("cab_number");
                        }
                        if (jsonObject1.has("car_model")) {
                            car_model= jsonObject1.getString("car_model");
                        }

                        driverName.setText(driver_name);
                        // String concatenation turns a missing field into the text null; for
                        // example cab_type "Mini" with no car_model displays "Mini(null)".
                        cabTypeName.setText(cab_type+"("+car_model+")");
                        bookingId.setText(booking_id);
                        vehicleNo.setText(cab_number);

                        // Name, cab and vehicle fields are filled whatever the status; only the
                        // photo download and the "Rating x" text need SUCCESS, and otherwise the
                        // rating view is cleared.
                        if ("SUCCESS".equals(status)) {
                            new DriverImage(driver_image_url, driverimage).execute();
                            rating.setText("Rating "+driver_rating);
                        } else {
                            rating.setText("");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "response NULL", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Connection Problem", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Form-encoded POST of booking_id and access_token to the tracking URL kept in
            // ShareData.
            String url = ShareData.url_TrackRide;
            HttpParams httpParams = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("booking_id", booking_id));
            nameValuePairs.add(new BasicNameValuePair("access_token", accessToken));
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
            try {
                // BasicResponseHandler returns the body only for 2xx replies and throws
                // HttpResponseException, an IOException, for status 300 and above, so such replies
                // also end as "Connection Problem".
                responseBody = httpClient.execute(httpPost, responseHandler);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    /**
     * Takes the URL and target view through its constructor; the varargs passed to execute are
     * ignored.
     */
    private class DriverImage extends AsyncTask<String, Void, Bitmap> {
        String url;
        ImageView driverimageview;


        public DriverImage(String driver_image_url, ImageView driverimage) {
            url=driver_image_url;
            driverimageview=driverimage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {

            Bitmap bitmap = null;
            try {
                // Any failure, including a null or malformed URL or a network error, lands in the
                // catch and leaves bitmap null.
                InputStream in = new URL(url).openStream();

                // decodeStream returns null when the bytes are not a decodable image, which
                // onPostExecute treats the same as a failed download.
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                System.out.println("check Bitmap in doInBackground     "+bitmap);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            System.out.println("check Bitmap in onPostExecute result    "+result);
            // download or decoding failed
            if (result == null) {
                return;
            }
            // The decoded bitmap's width goes to the rounding helper, and the result is then
            // resized using its own height and width, in that argument order.
            Bitmap bitmap = ImageHelperCircular.getRoundedCornerBitmap(result,result.getWidth());
            bitmap = ImageHelperCircular.getResizedBitmap(bitmap,bitmap.getHeight(),bitmap.getWidth());
            System.out.println("check Bitmap in onPostExecute result after roundedcorner   "+bitmap);
            driverimageview.setImageBitmap(bitmap);
        }
    }

    /**
     * Loads the cancellation reasons for the ride's cab type and shows them in a dialog; the
     * dialogs are built in the constructor, so the task must be created on the main thread, as the
     * click listener does.
     */
    public class CancelReasons extends AsyncTask<String, Boolean, Boolean> {
        String accessToken;
        String bookingId;
        Context context;
        SharedPreferences sharedPreferences;
        LatLng latLng1;
        String cabTypedetails;
        final Dialog dialogWait;
        final Dialog reasonsDialog;

        String responseBody;
        RecyclerView recyclerView;
        /**
         * This list object is handed to the adapter in onPreExecute and filled later in
         * onPostExecute, so the adapter sees the new items only after notifyDataSetChanged.
         */
        List<String> list = new ArrayList<>();
        private CancleAdpter mAdapter;

        public CancelReasons(LatLng latLng1, String cabTypedetails, Context context) {
            this.context = context;
            this.latLng1 = latLng1;
            this.cabTypedetails = cabTypedetails;
            sharedPreferences = getSharedPreferences("Mbgtalk4world", MODE_PRIVATE);
            accessToken = sharedPreferences.getString("accesstokenkey", "");
            bookingId = sharedPreferences.getString("bookingidkey", "");
            reasonsDialog = new Dialog(context);
            dialogWait = new Dialog(context);
        }

        /**
         * Shows the wait dialog right away and prepares the reasons dialog and its RecyclerView,
         * but keeps that dialog hidden until the reply arrives.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogWait.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWait.setContentView(R.layout.progressbarlayout);
            WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
            Window window1 = dialogWait.getWindow();
            lp1.copyFrom(window1.getAttributes());
            // Full screen width with height fitted to content; the attributes are copied first so
            // the other window settings stay as they were.
            lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp1.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window1.setAttributes(lp1);
            dialogWait.setCancelable(true);
            dialogWait.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogWait.show();

            reasonsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            reasonsDialog.setContentView(R.layout.cancle_cab);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = reasonsDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // The adapter gets the still empty list, the reasons dialog and the "trackride" tag.
            mAdapter = new CancleAdpter(list, context,reasonsDialog,"trackride");
            reasonsDialog.setCancelable(true);
            reasonsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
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
            // The wait dialog is dismissed before any branch, so it closes whether the request
            // worked or not.
            dialogWait.dismiss();
            if (aBoolean) {
                if (responseBody != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // With no "cancel_reasons" key a toast appears but the code still falls
                        // through to show the dialog, now with an empty list.
                        if (jsonObject.has("cancel_reasons")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("cancel_reasons");
                            // Reasons are keyed by the cab type taken from the intent's "cabt"
                            // extra. If that key is absent, a JSONException is thrown before
                            // show(), so no dialog appears and "response NULL" is shown.
                            JSONArray jsonArray = jsonObject1.getJSONArray(cabTypedetails);
                            for (int i = 0; i <jsonArray.length(); i++) {
                                // Each array element is added as a string in server order; for
                                // example ["Driver late","Changed plans"] gives two rows in that
                                // order.
                                list.add(jsonArray.getString(i));
                            }
                        } else {
                            Toast.makeText(context, "response NULL", Toast.LENGTH_SHORT).show();
                        }
                        // The dialog is shown first and the adapter is then told about the new
                        // rows, so the list fills once the dialog is open.
                        reasonsDialog.show();
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "response NULL", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "response NULL", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Connection Problem", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Posts the pickup coordinates, the cab category and the token; String.valueOf writes
            // a latitude of 12.5 as "12.5".
            String url = ShareData.url_BookingCancleReson;
            HttpParams httpParams = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("pickup_lat", String.valueOf(latLng1.latitude)));
            nameValuePairs.add(new BasicNameValuePair("pickup_lng", String.valueOf(latLng1.longitude)));
            nameValuePairs.add(new BasicNameValuePair("category", cabTypedetails));
            nameValuePairs.add(new BasicNameValuePair("access_token", accessToken));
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

    /**
     * Static access to the activity set in onCreate; it returns null if no instance has been
     * created yet.
     */
    public static TrackRide Instance() {
        return instance;
    }

    /**
     * Uses the activity's own context for the task's dialog and toasts and passes the reason text
     * through unchanged.
     */
    public void CancleRidedirect(String resone) {
        new CancleRide(resone,context).execute();

    }

    /**
     * Sends the cancellation with the chosen reason; on SUCCESS it marks the ride flag and
     * finishes the activity.
     */
    private class CancleRide extends AsyncTask<String, Boolean, Boolean> {
        String accessToken;
        String bookingId;
        Context context;
        SharedPreferences sharedPreferences;
        String responseBody;
        String resone;
        final Dialog dialogWait;

        public CancleRide(String resone, Context context) {
            this.resone=resone;
            this.context=context;
            sharedPreferences = getSharedPreferences("Mbgtalk4world", MODE_PRIVATE);
            accessToken = sharedPreferences.getString("accesstokenkey", "");
            // The booking id comes from the "bookingidkey" preference, not from the intent's
            // bookid, and falls back to an empty string.
            bookingId = sharedPreferences.getString("bookingidkey", "");
            dialogWait = new Dialog(context);
        }

        /**
         * Shows only the wait dialog, using the same full width, wrap-height, transparent setup as
         * CancelReasons.
         */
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
            dialogWait.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogWait.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dialogWait.dismiss();
            if (aBoolean) {
                if (responseBody != null) {
                    String status = null;
                    String request_type = null;
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }
                        if (jsonObject.has("request_type")) {
                            request_type = jsonObject.getString("request_type");
                        }
                        if (jsonObject.has("message")) {
                            jsonObject.getString("message");
                        }

                        // Both branches toast request_type; only SUCCESS also sets
                        // ShareData.flagRide to 1 and finishes this activity.
                        if ("SUCCESS".equals(status)) {
                            Toast.makeText(context, request_type, Toast.LENGTH_SHORT).show();
                            ShareData.flagRide =1;
                            finish();
                        } else {
                            Toast.makeText(context, request_type, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "response NULL", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "response NULL", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Connection Problem", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Form-encoded POST of booking_id, reason and access_token to the cancel URL from
            // ShareData; as in the other tasks, a non-2xx reply counts as a connection problem.
            String url = ShareData.url_BookingCancle;
            HttpParams httpParams = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("booking_id", bookingId));
            nameValuePairs.add(new BasicNameValuePair("reason", resone));
            nameValuePairs.add(new BasicNameValuePair("access_token", accessToken));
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
