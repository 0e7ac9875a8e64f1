/*
 * Shows the signed-in user's bookings and lets the user cancel a ride. onResume reloads only when
 * ShareData.flagRide is 1: it reads an access token from the "Mbgtalk4world" preferences and runs
 * GetCabDeatials, or shows a login prompt when there is no token. GetCabDeatials posts the token,
 * parses "bookings", looks up pickup and drop addresses and refills the cabDetials list that the
 * adapter displays. Cancelling takes two calls: CancleRide runs CancelReasons, which shows the
 * reasons for a category in a dialog, and CancleRidedirect runs the CancleRide task. After a
 * "SUCCESS" reply, that task sets flagRide to 1 and calls onResume to reload. The static instance
 * lets other classes reach the fragment through Instance().
 */
package daltelix.cab.com.dalteLix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
import daltelix.cab.com.dalteLix.adapter.CabDetialsAdpter;
import daltelix.cab.com.dalteLix.adapter.CancleAdpter;
import daltelix.cab.com.dalteLix.database.CabDetials;
import daltelix.cab.com.dalteLix.sharedata.ShareData;

public class YourRides extends Fragment
{
    /**
     * The one list shared by the adapter and by GetCabDeatials. The task clears and refills it in
     * place, so assigning a new list here would leave the adapter showing the old one.
     */
    private List<CabDetials> cabDetials = new ArrayList<>();
    /**
     * Created in onCreateView, which runs before onResume, so it exists by the time GetCabDeatials
     * calls notifyDataSetChanged on it.
     */
    private CabDetialsAdpter madpter;
    RecyclerView recyclerView;
    /**
     * Set in onCreateView and returned by Instance(). It stays null until the first view is
     * created and then points at the most recently created fragment.
     */
    static YourRides instance;
    /**
     * Assigned only in onResume, and only when a reload is due.
     */
    SharedPreferences sharedPreferences;
    public YourRides()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View rootView = inflater.inflate(R.layout.fragment_yourrides, container, false);
        instance=this;
        recyclerView=(RecyclerView)rootView.findViewById(R.id.recycler_cabbook_details);

        // The adapter wraps the same list object that GetCabDeatials fills, so notifying it is
        // enough to show new items.
        madpter = new CabDetialsAdpter(cabDetials,getActivity());
        // Tells the RecyclerView that its own size does not change with adapter content, so item
        // changes need no relayout of the view.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(madpter);




        return rootView;
    }
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }



    /**
     * Loads the user's bookings. The list is cleared on the UI thread in onPreExecute, and the
     * POST runs in doInBackground. onPostExecute, back on the UI thread, parses the reply, looks
     * up addresses and adds one CabDetials per booking. The context is used for the dialog, the
     * Geocoder and the toasts.
     */
    private class GetCabDeatials extends AsyncTask<Void,Void,Boolean>
    {

        /**
         * Built in the constructor, shown in onPreExecute and dismissed after the result branches
         * of onPostExecute.
         */
        final Dialog progressDialog;
        Context context;
        List<CabDetials> userListMain;
        /**
         * Written by doInBackground on the worker thread and read in onPostExecute; AsyncTask
         * makes the write visible to the UI thread.
         */
        String responseBody;
        String accessToken;
        SharedPreferences preferences;
        public GetCabDeatials(List<CabDetials> cabDetials, Context context,String accesstoken)
        {
            userListMain=cabDetials;
            this.context=context;
            progressDialog = new Dialog(context);
            this.accessToken=accesstoken;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // requestWindowFeature has to come before setContentView, because Android rejects
            // feature requests once content has been added.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.progressbarlayout);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = progressDialog.getWindow();
            // Copies the window's current attributes first, so only width and height change. The
            // dialog then spans the screen width and is only as tall as its content.
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            progressDialog.show();
            // The transparent background leaves only the progress layout visible instead of a
            // framed dialog.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so Back cannot dismiss the spinner while the bookings load.
            progressDialog.setCancelable(false);


            // Emptied before the request so that a reload replaces the old bookings rather than
            // adding to them.
            userListMain.clear();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);

           // False means doInBackground failed while encoding the form or during the HTTP call.
           if(aBoolean)
            {
              if(responseBody!=null)
              {
                  try
                  {
                      // A reply without "bookings" leaves the list empty and shows no message.
                      JSONObject jsonObject=new JSONObject(responseBody);

                          if(jsonObject.has("bookings"))
                          {

                              JSONArray jsonArray=jsonObject.getJSONArray("bookings");
                              // Each array element becomes one list entry. Any field missing from
                              // an element stays null, and getString turns numeric JSON values
                              // into text.
                              for(int i=0;i<jsonArray.length();++i)
                              {
                                  String status=null;
                                  String booking_id=null;
                                  String pickup_lat=null;
                                  String pickup_lng=null;
                                  String drop_lat=null;
                                  String drop_lng=null;
                                  String booking_status=null;
                                  String booking_time=null;
                                  String category=null;
                                  String picAdress=null,dropAdress=null;


                              JSONObject jsonObject1=jsonArray.getJSONObject(i);

                                  if(jsonObject1.has("status"))
                                  {
                                   status=  jsonObject1.getString("status");
                                  }
                              if(jsonObject1.has("booking_id"))
                              {
                                  booking_id=  jsonObject1.getString("booking_id");
                              }
                              if(jsonObject1.has("pickup_lat"))
                              {
                                  pickup_lat=  jsonObject1.getString("pickup_lat");
                              }
                              if(jsonObject1.has("pickup_lng"))
                              {
                                  pickup_lng=  jsonObject1.getString("pickup_lng");
                              }
                                  if(jsonObject1.has("drop_lat"))
                                  {
                                      drop_lat=  jsonObject1.getString("drop_lat");
                                  }
                                  if(jsonObject1.has("drop_lng"))
                                  {
                                      drop_lng=  jsonObject1.getString("drop_lng");
                                  }
                                  if(jsonObject1.has("booking_status"))
                                  {
                                      booking_status=  jsonObject1.getString("booking_status");
                                  }

                                  if(jsonObject1.has("booking_time"))
                                  {
                                      booking_time=  jsonObject1.getString("booking_time");
                                  }
                                  if(jsonObject1.has("category"))
                                  {
                                      category=  jsonObject1.getString("category");
                                  }
                                  // The coordinates are kept as text in CabDetials and parsed here
                                  // only for the address lookups; a point without them gets none.
                                  LatLng latLng=pickup_lat==null||pickup_lng==null?null:new LatLng(Double.valueOf(pickup_lat),Double.valueOf(pickup_lng));
                                  LatLng latLng1=drop_lat==null||drop_lng==null?null:new LatLng(Double.valueOf(drop_lat),Double.valueOf(drop_lng));

                                  // The pickup address is looked up only when both pickup
                                  // coordinates were present; otherwise picAdress stays null.
                                  if(latLng!=null)
                                  {
                                      List<Address> addresses = null;

                                      Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                                      try
                                      {
                                          // Asks for at most one result, so only addresses.get(0)
                                          // is ever used.
                                          addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                                      } catch (IOException e)
                                      {
                                          e.printStackTrace();
                                      }

                                      // the geocoder may fail or find nothing
                                      if(addresses!=null && !addresses.isEmpty())
                                      {
                                          Address returnedAddress = addresses.get(0);
                                          StringBuilder strReturnedAddress = new StringBuilder("Address:\n");
                                          for (int j = 0; j < returnedAddress.getMaxAddressLineIndex(); j++)
                                          {
                                              strReturnedAddress.append(returnedAddress.getAddressLine(j)).append("\n");
                                          }

                                          String city = addresses.get(0).getLocality();
                                          String state = addresses.get(0).getAdminArea();
                                          String country = addresses.get(0).getCountryName();
                                          // Index 1 is the second address line. Address returns
                                          // null when the index is greater than
                                          // getMaxAddressLineIndex, for example for a one-line
                                          // result whose highest index is 0.
                                          String ad=addresses.get(0).getAddressLine(1);
                                          String  AdressSet=city+" "+state+" "+country;
                                          // Many geocoders give a single line; then it is line 0.
                                          picAdress=ad!=null?ad:addresses.get(0).getAddressLine(0);
                                      }
                                  }
                                  // The drop point goes through the same lookup, but its text is
                                  // built from locality, admin area and country instead of an
                                  // address line.
                                  if(latLng1!=null)
                                  {
                                      List<Address> addresses = null;

                                      Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                                      try
                                      {
                                          addresses = geocoder.getFromLocation(latLng1.latitude, latLng1.longitude, 1);
                                      } catch (IOException e)
                                      {
                                          e.printStackTrace();
                                      }

                                      if(addresses!=null && !addresses.isEmpty())
                                      {
                                          Address returnedAddress = addresses.get(0);
                                          StringBuilder strReturnedAddress = new StringBuilder("Address:\n");
                                          for (int k = 0; k < returnedAddress.getMaxAddressLineIndex(); k++)
                                          {
                                              strReturnedAddress.append(returnedAddress.getAddressLine(k)).append("\n");
                                          }

                                          String city1 = addresses.get(0).getLocality();
                                          String state1 = addresses.get(0).getAdminArea();
                                          String country1 = addresses.get(0).getCountryName();
                                          // The three parts are joined with single spaces, so
                                          // locality "Pune", admin area "Maharashtra" and country
                                          // "India" give "Pune Maharashtra India". String
                                          // concatenation writes a missing part as the text null.
                                          String  AdressSet2=city1+" "+state1+" "+country1;
                                          dropAdress=AdressSet2;
                                      }
                                  }
                                  // Argument order puts the two looked-up addresses between
                                  // booking_id and booking_status, and the four raw coordinate
                                  // strings last. A booking is added even when its addresses
                                  // stayed null.
                                  userListMain.add(new CabDetials(status,booking_id,picAdress,dropAdress,booking_status,booking_time,category,pickup_lat,pickup_lng,drop_lat,drop_lng));
                                  // Called after every add, so the list grows on screen one
                                  // booking at a time.
                                  madpter.notifyDataSetChanged();
                              }

                          }

                  }
                  catch (JSONException e)
                  {

                      e.printStackTrace();
                  }
              }
                else
              {
                  // BasicResponseHandler returns null when the response carries no entity, which
                  // is the case reported here.
                  Toast.makeText(context,"response NULL",Toast.LENGTH_SHORT).show();
              }
            }
            else
            {
                Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();
            }
            // Runs after every branch above, including the one that catches JSONException.
            progressDialog.dismiss();
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {

            // "user" is set as a client parameter of the HttpClient, not as a form field. Only
            // access_token goes into the POST body.
            HttpParams p=new BasicHttpParams();
            p.setParameter("user", "1");
            HttpClient httpclient = new DefaultHttpClient(p);

            String url = ShareData.url_GetBookingDetails;
            System.out.println("registration : " + url);
            HttpPost httppost = new HttpPost(url);

            // The 2 is only the initial capacity of the list.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("access_token", accessToken));

            try
            {
                // Encodes the pairs as an application/x-www-form-urlencoded body. An encoding
                // failure returns false, which shows "Connection Problem".
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            }
            catch (UnsupportedEncodingException e)
            {

                e.printStackTrace();

                return false;
            }
            ResponseHandler<String> responseHandler = new BasicResponseHandler();


            try
            {
                // BasicResponseHandler throws HttpResponseException, an IOException, for any
                // status of 300 or more. A 404 or 500 reply therefore ends here as false and shows
                // "Connection Problem".
                responseBody = httpclient.execute(httppost, responseHandler);
            } catch (IOException e)
            {

                e.printStackTrace();

                return false;
            }
            System.out.print("respost cab :  "+responseBody);
            return true;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads only when the flag is 1 and resets it to 0 first, so later resumes skip the
        // reload until something sets the flag again. CancleRide sets it after a successful
        // cancel.
        if(ShareData.flagRide==1)
        {
            ShareData.flagRide=0;
            sharedPreferences = getActivity().getSharedPreferences("Mbgtalk4world", Context.MODE_PRIVATE);
            // The empty default means a missing key and an empty stored token are treated the same
            // way: both show the login prompt.
            String accesstoken=sharedPreferences.getString("accesstokenkey", "");
            if(!accesstoken.equals(""))
            {
                // Passes this fragment's own list, so the adapter sees the refill.
                new GetCabDeatials(cabDetials, getActivity(),accesstoken).execute();
            }
            else
            {
                final Dialog connectDialog;

                // A login prompt: "connect" opens OlaLogin and "cencle" only closes the prompt.
                connectDialog = new Dialog(getActivity());
                connectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                connectDialog.setContentView(R.layout.ola_loginpo_pup);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = connectDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                connectDialog.show();
                // Unlike the progress dialog, this one can be dismissed with Back or an outside
                // touch.
                connectDialog.setCancelable(true);

                TextView connect=(TextView)connectDialog.findViewById(R.id.connect);
                TextView cancle=(TextView)connectDialog.findViewById(R.id.cencle);
               // The prompt is cancelled before OlaLogin starts, so it is not left open behind the
               // new activity.
               connect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        connectDialog.cancel();
                        Intent intent = new Intent(getActivity(), OlaLogin.class);
                        startActivity(intent);
                    }
                });
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        connectDialog.cancel();

                    }
                });

            }


        }
    }

    /**
     * Returns null until onCreateView has run at least once.
     */
    public static YourRides Instance()
    {
        return instance;
    }

    /**
     * First step of a cancel. latLng is sent as the pickup point, and category selects which group
     * of reasons is shown.
     */
    public  void CancleRide(LatLng latLng,String category, Context context)
    {
        new CancelReasons(latLng,category,context).execute();

    }
 /**
  * Second step of a cancel: sends the given text as the cancel reason. It uses getActivity(), so
  * the fragment must still be attached when this is called.
  */
 public void CancleRidedirect(String resone)
 {
     new CancleRide(resone,getActivity()).execute();
 }






    /**
     * Shows a wait dialog, posts the pickup coordinates, category and token, and then fills the
     * reasons list. The reasons dialog is built in onPreExecute but shown only after a reply has
     * been parsed.
     */
    public class CancelReasons extends AsyncTask<String, Boolean, Boolean>
    {
        String accessToken,bookingId;
        SharedPreferences sharedPreferences;
        /**
         * Shared with CancleAdpter. It starts empty and is filled only in onPostExecute, after
         * which the adapter is notified.
         */
        List<String> list=new ArrayList<>();
        String responseBody;
        private CancleAdpter mAdapter;
        Context context;
        /**
         * dialogWait covers the request. reasonsDialog holds the reason list and is passed to
         * CancleAdpter.
         */
        final Dialog dialogWait,reasonsDialog;
        LatLng latLng1;
        String cabTypedetails;
        RecyclerView recyclerView;







        public CancelReasons(LatLng latLng, String categoryName, Context context)
        {

            this.context=context;
            latLng1=latLng;
            cabTypedetails=categoryName;
            // Reads the same preference file and token key that onResume uses.
            sharedPreferences = context.getSharedPreferences("Mbgtalk4world", Context.MODE_PRIVATE);
            this.accessToken=sharedPreferences.getString("accesstokenkey", "");
            bookingId=sharedPreferences.getString("bookingidkey", "");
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
            // Cancelable, unlike the bookings spinner. Dismissing it does not stop the task, so
            // the reasons dialog can still appear afterwards.
            dialogWait.setCancelable(true);
            dialogWait.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialogWait.show();

            reasonsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The cancle_cab layout has to contain recycler_view_cancle, which is looked up below
            // on this dialog.
            reasonsDialog.setContentView(R.layout.cancle_cab);




            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = reasonsDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);



            // The adapter gets the reason list, the dialog it lives in and the "yourride" tag.
            mAdapter = new CancleAdpter(list,context,reasonsDialog,"yourride");

            reasonsDialog.setCancelable(true);
            dialogWait.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            // findViewById finds the view only because setContentView has already run on this
            // dialog.
            recyclerView=(RecyclerView)reasonsDialog.findViewById(R.id.recycler_view_cancle);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Dismissed before any branch, so the spinner closes on every outcome of the request.
            dialogWait.dismiss();
            if(aBoolean)
            {
               if(responseBody!=null)
               {
                   try
                   {

                       JSONObject jsonObject=new JSONObject(responseBody);

                       // When this key is missing, the toast is shown, but the reasons dialog
                       // still opens below with an empty list, because show() comes after the
                       // if/else.
                       if(jsonObject.has("cancel_reasons"))
                       {
                           JSONObject jsonObject1=jsonObject.getJSONObject("cancel_reasons");
                           // Cancel reasons are grouped by category under "cancel_reasons", so
                           // cabTypedetails must match a key exactly. For example, category "Mini"
                           // reads cancel_reasons.Mini. A missing key throws JSONException, and
                           // the picker is then never shown, but "response NULL" is.
                           JSONArray jsonArray=jsonObject1.getJSONArray(cabTypedetails);

                           for(int i=0;i<jsonArray.length();++i)
                           {
                               // Each array element is read as text, so a numeric reason would be
                               // added as its digits.
                               list.add(jsonArray.getString(i));
                           }
                       }
                       else
                       {
                           Toast.makeText(context,"response NULL",Toast.LENGTH_SHORT).show();
                       }

                       // The dialog is shown first, and the adapter is then told about the items
                       // added above.
                       reasonsDialog.show();
                       mAdapter.notifyDataSetChanged();
                   }
                   catch (JSONException e)
                   {
                       e.printStackTrace();
                       Toast.makeText(context,"response NULL",Toast.LENGTH_SHORT).show();
                   }




               }
                else
               {
                   Toast.makeText(context,"response NULL",Toast.LENGTH_SHORT).show();
               }

            }
            else
            {
                Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            String url = ShareData.url_BookingCancleReson;

            HttpParams httpParams = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpPost httpPost = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // latLng1 must not be null, since its latitude and longitude are read here. A value
            // such as 12.97 is sent as "12.97".
            nameValuePairs.add(new BasicNameValuePair("pickup_lat", String.valueOf(latLng1.latitude)));
            nameValuePairs.add(new BasicNameValuePair("pickup_lng", String.valueOf(latLng1.longitude)));
            nameValuePairs.add(new BasicNameValuePair("category", cabTypedetails));
            nameValuePairs.add(new BasicNameValuePair("access_token",accessToken));

            try
            {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e)
            {

                e.printStackTrace();

                return false;
            }
            ResponseHandler<String> responseHandler = new BasicResponseHandler();


            try
            {
                responseBody = httpClient.execute(httpPost, responseHandler);
            } catch (IOException e)
            {

                e.printStackTrace();

                return false;
            }

            return true;

        }



    }


    /**
     * Sends the cancel request with the stored booking id, the reason text and the token. It shows
     * request_type from the reply, and on "SUCCESS" it triggers a reload of the bookings.
     */
    private class CancleRide extends AsyncTask<String, Boolean, Boolean>
    {

        String accessToken, bookingId;
        SharedPreferences sharedPreferences;

        String responseBody;
        Context context;
        String resone;
        final Dialog dialogWait;

        public CancleRide(String resone, Context context)
        {

            this.resone=resone;
            this.context=context;
            sharedPreferences = context.getSharedPreferences("Mbgtalk4world", Context.MODE_PRIVATE);
            this.accessToken=sharedPreferences.getString("accesstokenkey", "");
            // The booking id comes from the "bookingidkey" preference, not from the list entries,
            // so the cancel applies to whichever booking is stored there.
            bookingId=sharedPreferences.getString("bookingidkey", "");

            dialogWait = new Dialog(context);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            dialogWait.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWait.setContentView(R.layout.progressbarlayout);
            WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
            Window window1 = dialogWait.getWindow();
            lp1.copyFrom(window1.getAttributes());
            lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp1.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window1.setAttributes(lp1);
            // Back can close the spinner, but the cancel request keeps running.
            dialogWait.setCancelable(true);
            dialogWait.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialogWait.show();

        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);

            // Closed before the result is inspected, so it disappears on success, failure and
            // parse errors alike.
            dialogWait.dismiss();
            if(aBoolean)
            {
                if(responseBody!=null)
                {

                    String status=null;
                    String request_type=null;


                    try
                    {
                        JSONObject jsonObject=new JSONObject(responseBody);


                        if(jsonObject.has("status"))
                        {
                            status=jsonObject.getString("status");


                        }
                        if(jsonObject.has("request_type"))
                        {
                            request_type=jsonObject.getString("request_type");


                        }
                        if(jsonObject.has("message"))
                        {
                            jsonObject.getString("message");


                        }

                        // Written with the constant first so that a missing status (null) is
                        // handled safely. The match is exact and case-sensitive, so "success"
                        // takes the else branch.
                        if("SUCCESS".equals(status))
                        {
                            Toast.makeText(context,request_type,Toast.LENGTH_SHORT).show();

                            // Setting the flag before calling onResume lets its flag check pass,
                            // so the bookings list is cleared and loaded again.
                            ShareData.flagRide=1;
                            onResume();
                        }
                        else
                        {
                            Toast.makeText(context, request_type, Toast.LENGTH_SHORT).show();
                        }





                    }
                    catch (JSONException e)
                    {
                        // A reply that is not valid JSON is only logged; the user sees no toast.
                        e.printStackTrace();
                    }




                }
                else
                {
                    Toast.makeText(context,"response NULL",Toast.LENGTH_SHORT).show();
                }

            }
            else
            {
                Toast.makeText(context,"Connection Problem",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            String url = ShareData.url_BookingCancle;

            HttpParams httpParams = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpPost httpPost = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The server receives booking_id, reason and access_token as form fields.
            nameValuePairs.add(new BasicNameValuePair("booking_id", bookingId));
            nameValuePairs.add(new BasicNameValuePair("reason",resone));
            nameValuePairs.add(new BasicNameValuePair("access_token",accessToken));

            try
            {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e)
            {

                e.printStackTrace();

                return false;
            }
            ResponseHandler<String> responseHandler = new BasicResponseHandler();


            try
            {
                // As in GetCabDeatials, a status of 300 or more throws here and returns false,
                // which shows "Connection Problem".
                responseBody = httpClient.execute(httpPost, responseHandler);
            } catch (IOException e)
            {

                e.printStackTrace();

                return false;
            }

            return true;

        }
    }

}
