/*
 * Robolectric tests of the Your rides list in MainActivity and of the TrackRide and
 * YourRidesDetails screens opened from its first row. Before each test, geocoder answers are
 * registered for two places, an SUV ride between them is posted with the signed-in cab token, and
 * the id parsed from the reply is stored in preferences for the cancel calls. The helpers open the
 * list, read its first row, and pick the first reason from the cancel dialog. The tests check what
 * the rows and screens show, the connect prompt when no token is stored, and the start of
 * tracking. They also check that a cancel finishes the screen, sets ShareData.flagRide and shows
 * the ride as cancelled in the list, and that a ride that was already cancelled cannot be
 * cancelled again.
 */
package daltelix.cab.com.dalteLix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import daltelix.cab.com.dalteLix.AppTest;
import daltelix.cab.com.dalteLix.GeocoderAnswers;
import daltelix.cab.com.dalteLix.R;
import daltelix.cab.com.dalteLix.sharedata.ShareData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Your rides, tracking, ride details and cancelling from them. */
public class RidesTest extends AppTest {

    /**
     * Set by yourRides or by a test before firstRow or assertListReloadsCancelled reads it, and
     * replaced each time yourRides runs.
     */
    private ActivityController<MainActivity> main;
    /**
     * Compared with the ids the screens show, and cancelled directly in
     * aRideCancelledAlreadyCannotBeCancelledAgain.
     */
    private String bookingId;

    @Before
    public void placesAndARide() throws Exception {
        // The list rows show the names registered here as the pickup and destination of the ride
        // posted below.
        GeocoderAnswers.place("Connaught Place", 28.6315, 77.2167);
        GeocoderAnswers.place("Saket", 28.5245, 77.2066);
        // The reply is raw JSON text, and only its booking_id field is used.
        String reply = post(ShareData.url_Booking, "pickup_lat", "28.6315", "pickup_lng", "77.2167", "drop_lat", "28.5245",
                "drop_lng", "77.2066", "pickup_mode", "now", "category", "suv", "access_token", signedInCabToken());
        // The greedy leading .* makes the last "booking_id" field win. For
        // {"booking_id":"X1","eta":3} the result is X1. If nothing matches, for example when the
        // reply has no such field or contains a line break, replaceAll returns the whole reply
        // unchanged, and the id checks later fail.
        bookingId = reply.replaceAll(".*\"booking_id\":\"([^\"]+)\".*", "$1");
        // RideBooking keeps the id of the ride it booked; the cancel calls send that one.
        prefs().edit().putString("bookingidkey", bookingId).commit();
    }

    /**
     * Each call builds and sets up a fresh MainActivity and reassigns main. The settle step lets
     * the list load before the first row is read.
     */
    private View yourRides() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(main.get()).clickMenuItem(R.id.menu_your_rides);
        settle();
        return firstRow();
    }

    private View firstRow() {
        RecyclerView list = (RecyclerView) main.get().findViewById(R.id.recycler_cabbook_details);
        // findViewHolderForAdapterPosition gives null when position 0 is not laid out, so this
        // throws NullPointerException unless the list has loaded at least one ride.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * The cancel button is looked up under root. The newest dialog must be the reasons dialog, and
     * the second settle lets the cancel request finish before the caller asserts.
     */
    private void pickFirstReason(int cancelButton, View root) {
        click(root, cancelButton);
        settle();
        Dialog reasons = ShadowDialog.getLatestDialog();
        ((RecyclerView) reasons.findViewById(R.id.recycler_view_cancle)).getChildAt(0).performClick();
        settle();
    }

    // The screen closed after its cancel, and Your rides shows the ride cancelled once it is back.
    private void assertListReloadsCancelled(Activity screen) {
        // After a successful cancel, the screen finishes itself rather than waiting for the user.
        assertTrue(screen.isFinishing());
        assertEquals(1, ShareData.flagRide);
        // Pausing and resuming the list is what makes it reload; the settle step lets that reload
        // finish before the row is read again.
        main.pause().resume();
        settle();
        assertEquals("BOOKING_CANCELLED", text(firstRow(), R.id.bookig_status));
        // The pending view is hidden for a cancelled ride, while a CALL_DRIVER ride shows it (see
        // listShowsTheAccountsRidesWithTheirPlaces).
        assertEquals(View.GONE, firstRow().findViewById(R.id.pending).getVisibility());
    }

    @Test
    public void listShowsTheAccountsRidesWithTheirPlaces() {
        View row = yourRides();
        // Only the ride posted in placesAndARide is listed.
        assertEquals(1, ((RecyclerView) main.get().findViewById(R.id.recycler_cabbook_details)).getAdapter().getItemCount());
        assertEquals("CALL_DRIVER", text(row, R.id.bookig_status));
        assertEquals("Connaught Place", text(row, R.id.booking_pickup));
        assertEquals("Saket Delhi India", text(row, R.id.booking_destination));
        assertEquals(View.VISIBLE, row.findViewById(R.id.pending).getVisibility());
    }

    @Test
    public void withoutATokenTheListAsksToConnect() {
        // With no stored access token, the list asks the user to connect instead of loading rides.
        prefs().edit().remove("accesstokenkey").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(main.get()).clickMenuItem(R.id.menu_your_rides);
        settle();
        // The newest dialog is the connect prompt, and its connect button starts the log-in screen
        // checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.connect).performClick();
        assertEquals(OlaLogin.class.getName(), started(main.get()).getComponent().getClassName());
    }

    @Test
    public void aRideWithoutADropIsListedWithItsOneLinePickupAndTracked() throws Exception {
        // Clearing the second address line leaves the place with one line, and the pickup text
        // asserted below comes from that.
        GeocoderAnswers.place("Janpath", 28.6246, 77.2183).setAddressLine(1, null);
        post(ShareData.url_Booking, "pickup_lat", "28.6246", "pickup_lng", "77.2183", "pickup_mode", "now", "category", "prime",
                "coupon_code", "VALID", "access_token", signedInCabToken());
        View row = yourRides();
        assertEquals("Janpath, New Delhi", text(row, R.id.booking_pickup));
        // A row's track button starts TrackRide directly from the list.
        click(row, R.id.track_ride);
        assertEquals(TrackRide.class.getName(), started(main.get()).getComponent().getClassName());
    }

    @Test
    public void cancelFromTheListReloadsIt() {
        // Cancelling from a row keeps the list open and reloads it in place, so firstRow shows the
        // new status without a pause and resume.
        pickFirstReason(R.id.booking_cancle, yourRides());
        assertEquals("BOOKING_CANCEL", toast());
        assertEquals("BOOKING_CANCELLED", text(firstRow(), R.id.bookig_status));
    }

    @Test
    public void trackShowsTheDriverAndCancelsTheRide() {
        click(yourRides(), R.id.track_ride);
        // The intent that the list started is reused to build TrackRide, so the screen gets
        // whatever extras the row put in it.
        Intent intent = started(main.get());
        TrackRide track = Robolectric.buildActivity(TrackRide.class, intent).setup().get();
        // The settle step lets the tracking call answer, which makes booking_details visible.
        settle();
        View root = root(track);
        assertEquals(View.VISIBLE, track.findViewById(R.id.booking_details).getVisibility());
        assertEquals(bookingId, text(root, R.id.booking_id));
        // The cab type text is the category followed by the car model in parentheses.
        assertEquals("suv(Toyota Innova)", text(root, R.id.cab_type_name));
        // The driver varies with the ride, so only the shape is checked: a name longer than two
        // characters and a rating that starts with "Rating 4.".
        assertTrue(text(root, R.id.driver_name).length() > 2);
        assertTrue(text(root, R.id.rating).startsWith("Rating 4."));
        // A drawable is present only once the driver's photo has been loaded into the view.
        assertNotNull(((ImageView) track.findViewById(R.id.driver_image)).getDrawable());
        pickFirstReason(R.id.cancle_ride, root);
        assertListReloadsCancelled(track);
    }

    @Test
    public void detailsShowTheRowAndCancelTheRide() {
        // Tapping the row's main layout, rather than its track button, starts YourRidesDetails.
        click(yourRides(), R.id.main_layout);
        YourRidesDetails details = Robolectric.buildActivity(YourRidesDetails.class, started(main.get())).setup().get();
        View root = root(details);
        assertEquals("CALL_DRIVER", text(root, R.id.bookig_status));
        assertEquals(bookingId, text(root, R.id.book_id));
        // The details screen shows only the category here, without the car model.
        assertEquals("suv", text(root, R.id.vehicle));
        assertEquals("Connaught Place", text(root, R.id.booking_pickup));
        assertEquals(View.VISIBLE, details.findViewById(R.id.pending).getVisibility());
        pickFirstReason(R.id.cancle_ride, root);
        assertListReloadsCancelled(details);
    }

    @Test
    public void aRideCancelledAlreadyCannotBeCancelledAgain() throws Exception {
        // The ride is cancelled on the server before the list opens, using the token stored under
        // accesstokenkey, so the details screen starts from a cancelled ride.
        post(ShareData.url_BookingCancle, "booking_id", bookingId, "reason", "Changed my plans",
                "access_token", prefs().getString("accesstokenkey", ""));
        click(yourRides(), R.id.main_layout);
        YourRidesDetails details = Robolectric.buildActivity(YourRidesDetails.class, started(main.get())).setup().get();
        assertEquals(View.GONE, details.findViewById(R.id.pending).getVisibility());
        pickFirstReason(R.id.cancle_ride, root(details));
        // The refused cancel leaves the screen open and flagRide at 0, which is the opposite of
        // what assertListReloadsCancelled checks.
        assertFalse(details.isFinishing());
        assertEquals(0, ShareData.flagRide);
    }
}
