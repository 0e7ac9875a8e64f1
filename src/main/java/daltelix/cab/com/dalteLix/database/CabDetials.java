/*
 * Holds one booking as eleven strings passed to the constructor, ten of which are read back
 * through getters; nothing is parsed or converted.
 */
package daltelix.cab.com.dalteLix.database;

/**
 * One booking in the rides list; the coordinates stay as the text the server sent.
 */
public class CabDetials {

    private String status, booking_id, pickup_Address, drop_Address, booking_status, booking_time, category;
    /**
     * The text is kept as received, for example "12.97". A caller that needs numbers must parse it
     * and handle text that is not a number.
     */
    private String pickup_lat, pickup_lang, drop_lat, drop_lang;

    /**
     * All eleven parameters are Strings, so swapped arguments still compile. Callers must follow
     * this exact order, with the coordinates last, pickup before drop.
     */
    public CabDetials(String status, String booking_id, String pickup_Address, String drop_Address, String booking_status,
                      String booking_time, String category, String pickup_lat, String pickup_lang, String drop_lat, String drop_lang) {
        this.status = status;
        this.booking_id = booking_id;
        this.pickup_Address = pickup_Address;
        this.drop_Address = drop_Address;
        this.booking_status = booking_status;
        this.booking_time = booking_time;
        this.category = category;
        this.pickup_lat = pickup_lat;
        this.pickup_lang = pickup_lang;
        this.drop_lat = drop_lat;
        this.drop_lang = drop_lang;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public String getPickup_Address() {
        return pickup_Address;
    }

    public String getDrop_Address() {
        return drop_Address;
    }

    public String getBooking_status() {
        return booking_status;
    }

    public String getBooking_time() {
        return booking_time;
    }

    public String getCategory() {
        return category;
    }

    public String getPickup_lat() {
        return pickup_lat;
    }

    public String getPickup_lang() {
        return pickup_lang;
    }

    public String getDrop_lat() {
        return drop_lat;
    }

    public String getDrop_lang() {
        return drop_lang;
    }
}
