/*
 * Exercises the home fragment of MainActivity with two places known to GeocoderAnswers: pickup
 * search, destination search, the cab and estimate lists, saved favourites and booking through
 * RideBooking. Each test types a place, presses search, settles the queued requests, and reads
 * list rows after scrolling them into view. Bookings use a token from signedInCabToken, or an
 * invalid one set by hand. RideBooking is built from the intent the home screen starts or from
 * ride(), and the tests check its panel, map markers, toasts and cancellation against the
 * backend's records.
 */
package daltelix.cab.com.dalteLix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import daltelix.cab.com.dalteLix.AppTest;
import daltelix.cab.com.dalteLix.GeocoderAnswers;
import daltelix.cab.com.dalteLix.R;
import daltelix.cab.com.dalteLix.sharedata.ShareData;
import daltelix.cab.com.dalteLix.utils.SharedPreference;
import daltelix.cab.com.dalteLix.utils.SharedPreference2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Pickup, cabs, estimates and booking from the home screen. */
public class HomeTest extends AppTest {

    private MainActivity activity;
    private View home;

    @Before
    public void openHome() {
        // Registered before the activity is built, so any lookup during setup can already resolve
        // these names and coordinates.
        GeocoderAnswers.place("Connaught Place", 28.6315, 77.2167);
        GeocoderAnswers.place("Saket", 28.5245, 77.2066);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taken after setup through the fragment's static accessor, so home is the live view shown
        // by this activity.
        home = HomeFragment.instance().getView();
    }

    private View row(int list, int position) {
        RecyclerView recycler = (RecyclerView) home.findViewById(list);
        // RecyclerView binds only rows in view, so the row is scrolled to and laid out before its
        // holder is read; an unbound position would make findViewHolderForAdapterPosition return
        // null.
        recycler.scrollToPosition(position);
        settle();
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private void find(int field, int button, String place) {
        type(home, field, place);
        click(home, button);
        settle();
    }

    private void findRoute() {
        find(R.id.pickup_text, R.id.pickup_search, "Connaught Place");
        find(R.id.destination_text, R.id.destination_search, "Saket");
    }

    @Test
    public void pickupListsTheCabsNearItAndIsSaved() {
        find(R.id.pickup_text, R.id.pickup_search, "Connaught Place");
        // Nine rows from both services: row 0 is a mini with its base fare and per-km rate, and
        // row 6 is UberGo, shown under a different text id.
        assertEquals(9, ((RecyclerView) home.findViewById(R.id.recycler_cabs)).getAdapter().getItemCount());
        View mini = row(R.id.recycler_cabs, 0);
        assertEquals("mini", text(mini, R.id.cab_type));
        assertEquals("₹ 50", text(mini, R.id.first_rate));
        assertEquals("first 2 km", text(mini, R.id.fist_km));
        assertEquals("₹ 10 /km", text(mini, R.id.second_rate));
        // Only the format of the wait time is fixed, digits then min, not its value.
        assertTrue(text(mini, R.id.min_time).matches("\\d+ min"));
        assertEquals("UberGo", text(row(R.id.recycler_cabs, 6), R.id.cab_type_uber));
        // A successful pickup search saves the first address line, with its New Delhi suffix, as a
        // favourite; an unknown place saves nothing.
        assertEquals("Connaught Place, New Delhi", new SharedPreference().getFavorites(activity).get(0).getAddress());
    }

    @Test
    public void unknownPickupListsNothing() {
        find(R.id.pickup_text, R.id.pickup_search, "Atlantis");
        assertEquals("Location not found", toast());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recycler_cabs)).getAdapter().getItemCount());
        assertTrue(new SharedPreference().getFavorites(activity).isEmpty());
    }

    @Test
    public void destinationListsTheEstimatesAndIsSaved() {
        findRoute();
        assertEquals(9, ((RecyclerView) home.findViewById(R.id.recycler_estimates)).getAdapter().getItemCount());
        View mini = row(R.id.recycler_estimates, 0);
        assertEquals("mini", text(mini, R.id.cab_type));
        // Row 0 shows a fare range, such as ₹ 120-150, while row 2 shows a single fare.
        assertTrue(text(mini, R.id.first_rate).matches("₹ \\d+-\\d+"));
        assertTrue(text(row(R.id.recycler_estimates, 2), R.id.first_rate).matches("₹ \\d+"));
        assertEquals("UberGo", text(row(R.id.recycler_estimates, 6), R.id.cab_type));
        assertEquals("Saket, New Delhi", new SharedPreference2().getFavorites(activity).get(0).getAddress());
    }

    private RideBooking booking(Intent intent) {
        RideBooking booking = Robolectric.buildActivity(RideBooking.class, intent).setup().get();
        settle();
        return booking;
    }

    private Intent bookFirstEstimate() {
        findRoute();
        // Row 0 books inside the app and starts RideBooking, whereas row 7 hands the ride to
        // another app by URI.
        click(row(R.id.recycler_estimates, 0), R.id.book_cab_click);
        return started(activity);
    }

    @Test
    public void bookOpensTheBookedRideWithItsDriver() throws Exception {
        signedInCabToken();
        Intent intent = bookFirstEstimate();
        // The pickup travels as typed, while the destination carries the geocoded address line
        // Saket, New Delhi.
        assertEquals("Connaught Place", intent.getStringExtra("picadress1"));
        assertEquals("Saket, New Delhi", intent.getStringExtra("destinatin2"));
        assertEquals(28.5245, intent.getDoubleExtra("deslat", 0), 0);
        assertEquals("mini", intent.getStringExtra("cabt"));
        RideBooking booking = booking(intent);
        View root = root(booking);
        assertEquals(View.VISIBLE, booking.findViewById(R.id.booking_details).getVisibility());
        assertTrue(text(root, R.id.booking_id).startsWith("CRN"));
        // The booking id shown on screen is also saved under bookingidkey.
        assertEquals(text(root, R.id.booking_id), prefs().getString("bookingidkey", ""));
        assertEquals("mini(Maruti Dzire)", text(root, R.id.cab_type_name));
        assertTrue(text(root, R.id.vehicle_no).startsWith("DL 1C "));
        assertTrue(text(root, R.id.driver_name).length() > 2);
        assertTrue(text(root, R.id.rating).startsWith("Rating 4."));
        assertNotNull(((ImageView) booking.findViewById(R.id.driver_image)).getDrawable());
        GoogleMap map = ((MapFragment) booking.getFragmentManager().findFragmentById(R.id.map)).getMap();
        // Two markers are placed; the second uses the compact yellow icon, and the camera centres
        // on the pickup latitude 28.6315.
        assertEquals(2, map.getMarkers().size());
        assertEquals(R.drawable.icon_compactyellow, map.getMarkers().get(1).getIcon().resourceId);
        assertEquals(28.6315, map.getCameraPosition().target.latitude, 0);
    }

    @Test
    public void aRefusedBookingShowsTheServerCode() {
        // The backend refuses this token, so its error code becomes the toast and the detail panel
        // stays hidden.
        prefs().edit().putString("accesstokenkey", "not-a-token").commit();
        RideBooking booking = booking(bookFirstEstimate());
        assertEquals("INVALID_ACCESS_TOKEN", toast());
        assertEquals(View.GONE, booking.findViewById(R.id.booking_details).getVisibility());
    }

    /**
     * Builds a booking intent directly with Saket as the pickup; valid carries the coupon state,
     * VALID or empty, in these tests.
     */
    private static Intent ride(String category, String valid) {
        return new Intent().putExtra("picadress1", "Saket").putExtra("piclat", 28.5245).putExtra("piclag", 77.2066)
                .putExtra("cabt", category).putExtra("valid", valid);
    }

    @Test
    public void couponBookingFillsTheSamePanel() throws Exception {
        signedInCabToken();
        RideBooking booking = booking(ride("prime", "VALID"));
        assertEquals("prime(Toyota Innova)", text(root(booking), R.id.cab_type_name));
        assertTrue(text(root(booking), R.id.booking_id).startsWith("CRN"));
        // The coupon path leaves the rating empty.
        assertEquals("", text(root(booking), R.id.rating));
    }

    @Test
    public void recreatingTheBookingScreenBooksNoSecondRide() throws Exception {
        signedInCabToken();
        ActivityController<RideBooking> booking = Robolectric.buildActivity(RideBooking.class, ride("prime", "")).setup();
        settle();
        booking.recreate();
        settle();
        // No toast at all across both creations, so neither a second booking reply nor an error
        // was shown.
        assertNull(toast());
    }

    @Test
    public void bookOnAProductHandsTheRideToThatServicesApp() {
        findRoute();
        click(row(R.id.recycler_estimates, 7), R.id.book_cab_click);
        Intent intent = started(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The hand-off URI carries the pickup and drop-off coordinates from GeocoderAnswers and
        // the row's product id.
        assertEquals("uber://?action=setPickup&pickup[latitude]=28.6315&pickup[longitude]=77.2167"
                + "&dropoff[latitude]=28.5245&dropoff[longitude]=77.2066&product_id=x-002", intent.getDataString());
    }

    @Test
    public void cancelWhileBookingSendsTheChosenReasonAndCloses() throws Exception {
        String token = signedInCabToken();
        RideBooking booking = booking(ride("micro", ""));
        click(root(booking), R.id.cancle_ride);
        settle();
        Dialog reasons = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) reasons.findViewById(R.id.recycler_view_cancle);
        // getChildAt counts attached rows, and here they start at adapter position 0; clicking the
        // second reason sends it and closes the screen.
        assertEquals("Cab is not clean", text(list.getChildAt(0), R.id.text_reson));
        list.getChildAt(1).performClick();
        settle();
        assertEquals("BOOKING_CANCEL", toast());
        assertTrue(booking.isFinishing());
        // The backend's booking record, fetched with the same token, confirms the cancellation.
        assertTrue(post(ShareData.url_GetBookingDetails, "access_token", token).contains("BOOKING_CANCELLED"));
    }
}
