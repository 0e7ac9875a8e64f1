/*
 * Robolectric shadow that answers Geocoder lookups from a static list of Address entries filled by
 * place(). Reverse lookups need exact latitude and longitude. Name lookups compare the trimmed
 * query with each locality, ignoring case, and call the listener at once. The list is shared by
 * every Geocoder and emptied by reset between tests.
 */
package daltelix.cab.com.dalteLix;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Test shadow for Geocoder: every instance, also those the screens make on their own, answers
 * from the places a test has named, by name or by exact coordinates.
 */
@Implements(Geocoder.class)
public class GeocoderAnswers {

    private static final List<Address> places = new ArrayList<>();

    /**
     * Each call adds another entry, even for a name already added, so a lookup can return
     * duplicates.
     */
    public static Address place(String name, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, name + ", New Delhi");
        address.setAddressLine(1, name);
        address.setLocality(name);
        address.setAdminArea("Delhi");
        address.setCountryName("India");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        places.add(address);
        return address;
    }

    @Resetter
    public static void reset() {
        places.clear();
    }

    @Implementation
    protected static boolean isPresent() {
        // Always reports present, so code that checks Geocoder availability goes on to the lookup.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : places) {
            // Compares doubles with ==, so only the exact values given to place() match. Latitude
            // 28.6315 finds Connaught Place, but 28.63150001 finds nothing.
            if (place.getLatitude() == latitude && place.getLongitude() == longitude) found.add(place);
        }
        return found;
    }

    @Implementation
    protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Address place : places) {
            if (place.getLocality().equalsIgnoreCase(name.trim())) found.add(place);
        }
        // Answers synchronously on the calling thread, also with an empty list when nothing
        // matches.
        listener.onGeocode(found);
    }
}
