package daltelix.cab.com.dalteLix.sharedata;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The server's addresses and the flags that tell a screen to load its data when it is shown.
 */
public class ShareData {

    // The one setting: the server's base address, on this machine.
    public static final String url_base = "http://127.0.0.1:8089/";

    public static final String url_registration = url_base + "registration";
    public static final String url_login = url_base + "login";
    public static final String url_forgetpassword = url_base + "forgetpassword";
    public static final String url_ChangePassword = url_base + "changepassword";
    public static final String url_GEtProfile = url_base + "profile";
    public static final String url_UpdateMobileNumber = url_base + "updatemobile";
    public static final String url_OTP = url_base + "otp";
    public static final String url_OlaLogin = url_base + "ola/login";
    public static final String url_UberLogin = url_base + "uber/login";
    public static final String url_Products = url_base + "products";
    public static final String url_RideEstimate = url_base + "rideestimate";
    public static final String url_Booking = url_base + "booking";
    public static final String url_TrackRide = url_base + "trackride";
    public static final String url_BookingCancleReson = url_base + "cancelreasons";
    public static final String url_BookingCancle = url_base + "cancel";
    public static final String url_GetBookingDetails = url_base + "bookings";

    // 1 means "load when shown"; KaabitProfile and YourRides set them back to 0 when they load.
    public static int flagProfile = 1;
    public static int flagRide = 1;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
