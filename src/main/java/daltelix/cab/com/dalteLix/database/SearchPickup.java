/*
 * A value type for a searched place, with equality and hash built on its address and both
 * coordinates. Nothing changes a place after construction, so it can serve as a set or map key.
 */
package daltelix.cab.com.dalteLix.database;

/**
 * A searched place: its address text and coordinates. Stored as JSON in the recent-pickup list;
 * two entries with the same address and coordinates are equal.
 */
public class SearchPickup {

    private String address;
    private double latitude, longitude;

    public SearchPickup(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used rather than instanceof, so a SearchDestination never equals a
        // SearchPickup, even with the same address and coordinates.
        if (o == null || getClass() != o.getClass()) return false;
        SearchPickup other = (SearchPickup) o;
        // Unlike ==, Double.compare treats NaN as equal to itself and 0.0 as different from -0.0.
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0
                && (address == null ? other.address == null : address.equals(other.address));
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal places hash alike; a null address
        // counts as 0.
        int result = address != null ? address.hashCode() : 0;
        result = 31 * result + Double.hashCode(latitude);
        return 31 * result + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        // ArrayAdapter shows each item through toString, so the dropdown rows are the addresses.
        return address;
    }
}
