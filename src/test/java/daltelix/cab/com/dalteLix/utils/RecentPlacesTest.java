/*
 * Tests of the two recent-place stores: SharedPreference keeps pickups and SharedPreference2 keeps
 * destinations, both through the application context. New entries are listed first, and removing
 * an entry drops only one whose name and both coordinates match. A removed entry that is added
 * again returns to the front, and each store leaves the other's list untouched.
 */
package daltelix.cab.com.dalteLix.utils;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import daltelix.cab.com.dalteLix.AppTest;
import daltelix.cab.com.dalteLix.database.SearchDestination;
import daltelix.cab.com.dalteLix.database.SearchPickup;

import static org.junit.Assert.assertEquals;

/** The recent pickups and destinations. */
public class RecentPlacesTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pickupsListNewestFirstAndLoseAnEqualEntry() {
        SharedPreference places = new SharedPreference();
        SearchPickup a = new SearchPickup("A", 1, 2), b = new SearchPickup("B", 3, 4), c = new SearchPickup("C", 5, 6);
        places.addSerch(context, a);
        places.addSerch(context, b);
        places.addSerch(context, c);
        // The newest entry comes first.
        assertEquals(Arrays.asList(c, b, a), places.getFavorites(context));
        places.removeFavorite(context, new SearchPickup("B", 3, 4));
        // This entry differs from a only in its last coordinate, so nothing is removed.
        places.removeFavorite(context, new SearchPickup("A", 1, 9));
        assertEquals(Arrays.asList(c, a), places.getFavorites(context));
        places.removeFavorite(context, a);
        // After being removed and added again, a comes before c.
        places.addSerch(context, a);
        assertEquals(Arrays.asList(a, c), places.getFavorites(context));
    }

    @Test
    public void destinationsAreKeptApartFromPickups() {
        SharedPreference2 places = new SharedPreference2();
        SearchDestination a = new SearchDestination("A", 1, 2), b = new SearchDestination("B", 3, 4);
        places.addSerch(context, a);
        places.addSerch(context, b);
        // A pickup is added between the destination operations to show it does not appear among
        // destinations.
        new SharedPreference().addSerch(context, new SearchPickup("P", 7, 8));
        assertEquals(Arrays.asList(b, a), places.getFavorites(context));
        places.removeFavorite(context, new SearchDestination("A", 1, 2));
        assertEquals(Arrays.asList(b), places.getFavorites(context));
        // The pickup store holds only the one pickup, so adding and removing destinations left it
        // unchanged.
        assertEquals(1, new SharedPreference().getFavorites(context).size());
    }
}
