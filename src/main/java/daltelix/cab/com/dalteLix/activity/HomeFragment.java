/*
 * Drives the ride search. Each search button geocodes its field's text, saves the place to that
 * field's recent list and rebuilds the dropdowns. A pickup then posts for nearby cabs, and a
 * destination, once a pickup exists, posts for fare estimates. Both replies are parsed into the
 * lists that the two RecyclerView adapters show. The resolved places and the raw typed text stay
 * in fields that bookingcall and bookingcallUber read later, so booking needs both searches to
 * have succeeded first.
 */
package daltelix.cab.com.dalteLix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import daltelix.cab.com.dalteLix.R;
import daltelix.cab.com.dalteLix.adapter.MovieAdpterCab;
import daltelix.cab.com.dalteLix.adapter.MovieAdpterCab2;
import daltelix.cab.com.dalteLix.database.SearchDestination;
import daltelix.cab.com.dalteLix.database.SearchPickup;
import daltelix.cab.com.dalteLix.database.UserData;
import daltelix.cab.com.dalteLix.database.User_Ride_stimate;
import daltelix.cab.com.dalteLix.sharedata.ShareData;
import daltelix.cab.com.dalteLix.utils.PostTask;
import daltelix.cab.com.dalteLix.utils.SharedPreference;
import daltelix.cab.com.dalteLix.utils.SharedPreference2;

/**
 * The first screen after log-in: a pickup lists the cabs near it, a destination lists the fare
 * estimates, and Book on an estimate hands the ride on.
 */
public class HomeFragment extends Fragment {

    /**
     * Holds the fragment whose view was created last, so other classes can reach bookingcall. It
     * is null until onCreateView runs, and this class never clears it.
     */
    static HomeFragment instance;

    private AutoCompleteTextView pickupText, destinationText;
    /**
     * Each holds the text exactly as typed, kept apart from the geocoded address; bookingcall
     * passes both on.
     */
    private String pickupTyped, destinationTyped;
    /**
     * Null until the first pickup geocodes, and each later search replaces it. The cab and
     * estimate requests read it when they are built, so they use the latest pickup.
     */
    private SearchPickup pickup;
    private SearchDestination destination;
    /**
     * The adapters are given these same list objects, so the reply handlers refill them in place
     * and then notify. Assigning new lists would leave the adapters showing the old ones.
     */
    private final List<UserData> cabs = new ArrayList<>();
    private final List<User_Ride_stimate> estimates = new ArrayList<>();
    private MovieAdpterCab cabAdapter;
    private MovieAdpterCab2 estimateAdapter;
    /**
     * Stores for recent pickups and recent destinations, read again each time showSuggestions
     * rebuilds the dropdowns.
     */
    private final SharedPreference pickupPlaces = new SharedPreference();
    private final SharedPreference2 destinationPlaces = new SharedPreference2();

    public static HomeFragment instance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        instance = this;
        pickupText = (AutoCompleteTextView) rootView.findViewById(R.id.pickup_text);
        destinationText = (AutoCompleteTextView) rootView.findViewById(R.id.destination_text);
        // Fills the dropdowns from places saved earlier. It needs both text fields found first,
        // because it sets adapters on them.
        showSuggestions();

        cabAdapter = new MovieAdpterCab(cabs, "", getActivity());
        RecyclerView cabList = (RecyclerView) rootView.findViewById(R.id.recycler_cabs);
        cabList.setLayoutManager(new LinearLayoutManager(getActivity()));
        cabList.setAdapter(cabAdapter);
        estimateAdapter = new MovieAdpterCab2(estimates, "", getActivity());
        RecyclerView estimateList = (RecyclerView) rootView.findViewById(R.id.recycler_estimates);
        estimateList.setLayoutManager(new LinearLayoutManager(getActivity()));
        estimateList.setAdapter(estimateAdapter);

        // Both buttons share resolve; the flag picks which field, which recent list and which
        // request the result goes to.
        rootView.findViewById(R.id.pickup_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resolve(pickupText.getText().toString(), true);
            }
        });
        rootView.findViewById(R.id.destination_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resolve(destinationText.getText().toString(), false);
            }
        });
        return rootView;
    }

    private void showSuggestions() {
        // The adapters are rebuilt rather than updated, so each call reads the stored lists
        // afresh. ArrayAdapter shows each place through its toString, which is the address.
        pickupText.setAdapter(new ArrayAdapter<SearchPickup>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, pickupPlaces.getFavorites(getActivity())));
        destinationText.setAdapter(new ArrayAdapter<SearchDestination>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, destinationPlaces.getFavorites(getActivity())));
    }

    /**
     * Looks the typed text up with Geocoder; the place found is saved to the recent list (a
     * repeat moves to the top) and the cabs or estimates for it are fetched.
     */
    private void resolve(final String typed, final boolean isPickup) {
        final Activity activity = getActivity();
        // Blank or whitespace-only text stops here with a prompt and no lookup; for example, "  "
        // trims to the empty string.
        if (typed.trim().equals("")) {
            Toast.makeText(activity, isPickup ? "Enter pickup" : "Enter destination", Toast.LENGTH_SHORT).show();
            return;
        }
        // Asks for at most one match. The answer arrives through the listener rather than as a
        // return value.
        new Geocoder(activity, Locale.getDefault()).getFromLocationName(typed, 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(final List<Address> addresses) {
                // The listener may be called off the main thread, so all view and toast work is
                // posted to the UI thread; onError does the same.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result is treated as a miss, with the same message as an error.
                        if (addresses.isEmpty()) {
                            Toast.makeText(activity, "Location not found", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the first address line and the coordinates are kept.
                        Address address = addresses.get(0);
                        if (isPickup) {
                            pickupTyped = typed;
                            pickup = new SearchPickup(address.getAddressLine(0), address.getLatitude(), address.getLongitude());
                            pickupPlaces.removeFavorite(activity, pickup);
                            pickupPlaces.addSerch(activity, pickup);
                            // GetCabs reads pickup in its constructor, so it must be created after
                            // the field is set.
                            new GetCabs(activity).execute();
                        } else {
                            destinationTyped = typed;
                            destination = new SearchDestination(address.getAddressLine(0), address.getLatitude(), address.getLongitude());
                            destinationPlaces.removeFavorite(activity, destination);
                            destinationPlaces.addSerch(activity, destination);
                            // A destination entered without a pickup is still saved, but no
                            // estimate request is made. A pickup searched afterwards fetches cabs
                            // only, so the destination search has to be run again.
                            if (pickup == null) {
                                Toast.makeText(activity, "Enter pickup", Toast.LENGTH_SHORT).show();
                            } else {
                                new GetEstimates(activity).execute();
                            }
                        }
                        // Runs after either branch, so the dropdowns include the place just saved.
                        showSuggestions();
                    }
                });
            }

            // A failure only shows a toast. The previous pickup, destination and lists stay as
            // they were.
            @Override
            public void onError(String errorMessage) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Location not found", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    // Starts RideBooking for an estimate of the first service.
    public void bookingcall(User_Ride_stimate estimate) {
        // A "share" estimate takes its price from the first boarding point's "cost"; the others
        // show the range. For example, amount_min "80" and amount_max "120" give "₹ 80-120". Both
        // pickup and destination must already be set.
        String rate = estimate.getCategory().equals("share")
                ? estimate.getBoarding().get(0).get("cost")
                : estimate.getAmount_min() + "-" + estimate.getAmount_max();
        Intent intent = new Intent(getActivity(), RideBooking.class);
        // Both the typed text and the geocoded address go along for each end, with the coordinates
        // as doubles.
        intent.putExtra("picadress1", pickupTyped);
        intent.putExtra("picadress2", pickup.getAddress());
        intent.putExtra("destinatin1", destinationTyped);
        intent.putExtra("destinatin2", destination.getAddress());
        intent.putExtra("piclat", pickup.getLatitude());
        intent.putExtra("piclag", pickup.getLongitude());
        intent.putExtra("deslat", destination.getLatitude());
        intent.putExtra("deslag", destination.getLongitude());
        intent.putExtra("cabt", estimate.getCategory());
        intent.putExtra("valid", "");
        intent.putExtra("rate", "₹ " + rate);
        startActivity(intent);
    }

    // Hands a ride on a product of the other service to that service's app.
    public void bookingcallUber(User_Ride_stimate estimate) {
        // The link carries both ends' coordinates and the estimate's product id, which only
        // estimates built from the "prices" array have. For example, a pickup at 12.9, 77.6 adds
        // pickup[latitude]=12.9&pickup[longitude]=77.6.
        Uri uri = Uri.parse("uber://?action=setPickup"
                + "&pickup[latitude]=" + pickup.getLatitude() + "&pickup[longitude]=" + pickup.getLongitude()
                + "&dropoff[latitude]=" + destination.getLatitude() + "&dropoff[longitude]=" + destination.getLongitude()
                + "&product_id=" + estimate.getProduct_id());
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Flattens one JSON object into string pairs. getString turns numbers into text, so
     * {"base_fare":50} gives "base_fare" mapped to "50", and nested values become their JSON text.
     */
    private static HashMap<String, String> toMap(JSONObject jsonObject) throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.getString(key));
        }
        return map;
    }

    // Cabs near the pickup: categories of the first service with their fares, products of the other.
    private class GetCabs extends PostTask {

        /**
         * The query carries the pickup's coordinates as decimal text, given as name/value pairs
         * after the URL.
         */
        GetCabs(Context context) {
            super(context, ShareData.url_Products, "pickup_lat", String.valueOf(pickup.getLatitude()),
                    "pickup_lng", String.valueOf(pickup.getLongitude()));
        }

        @Override
        protected void onReply(JSONObject jsonObject) throws JSONException {
            // Clearing first makes a new pickup replace the previous cabs instead of adding to
            // them.
            cabs.clear();
            JSONArray categories = jsonObject.getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                // Categories are added before the products, so they come first in the list. Each
                // category must have id, eta and a fare_breakup object.
                cabs.add(new UserData("ola", category.getString("id"), category.getString("eta"),
                        toMap(category.getJSONObject("fare_breakup"))));
            }
            // A reply without "products" throws here. By then the categories are already in the
            // list, and the adapter is not notified.
            JSONArray products = jsonObject.getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                cabs.add(new UserData("uber", product.getString("display_name"), product.getString("estimate")));
            }
            cabAdapter.notifyDataSetChanged();
        }
    }

    // Fare estimates from the pickup to the destination.
    private class GetEstimates extends PostTask {

        /**
         * Needs both ends set; both coordinate pairs are sent as decimal text.
         */
        GetEstimates(Context context) {
            super(context, ShareData.url_RideEstimate, "pickup_lat", String.valueOf(pickup.getLatitude()),
                    "pickup_lng", String.valueOf(pickup.getLongitude()), "drop_lat", String.valueOf(destination.getLatitude()),
                    "drop_lng", String.valueOf(destination.getLongitude()));
        }

        @Override
        protected void onReply(JSONObject jsonObject) throws JSONException {
            // Starts empty each time, so estimates from an earlier route do not stay.
            estimates.clear();
            JSONArray rideEstimates = jsonObject.getJSONArray("ride_estimate");
            for (int i = 0; i < rideEstimates.length(); i++) {
                JSONObject estimate = rideEstimates.getJSONObject(i);
                List<HashMap<String, String>> boarding = new ArrayList<>();
                // Boarding points are optional; a missing array leaves an empty list rather than
                // null.
                JSONArray boardingPoints = estimate.optJSONArray("boarding");
                for (int j = 0; boardingPoints != null && j < boardingPoints.length(); j++) {
                    boarding.add(toMap(boardingPoints.getJSONObject(j)));
                }
                // optString gives "" for a missing amount, so an estimate with neither amount
                // shows its rate as "-".
                estimates.add(new User_Ride_stimate("ola", estimate.getString("category"),
                        estimate.optString("amount_min"), estimate.optString("amount_max"), boarding));
            }
            // Unlike boarding, "prices" is required. If it is absent, this throws after the
            // first-service estimates were already added.
            JSONArray prices = jsonObject.getJSONArray("prices");
            for (int i = 0; i < prices.length(); i++) {
                JSONObject price = prices.getJSONObject(i);
                estimates.add(new User_Ride_stimate("uber", price.getString("display_name"), price.getString("low_estimate"),
                        price.getString("high_estimate"), price.getString("product_id")));
            }
            estimateAdapter.notifyDataSetChanged();
        }
    }
}
