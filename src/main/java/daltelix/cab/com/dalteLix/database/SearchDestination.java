package daltelix.cab.com.dalteLix.database;

/**
 * A searched destination, kept in its own recent list; the same fields as a pickup.
 */
public class SearchDestination extends SearchPickup {

    public SearchDestination(String address, double latitude, double longitude) {
        super(address, latitude, longitude);
    }
}
