package daltelix.cab.com.dalteLix.database;

import java.util.HashMap;

/**
 * A cab near the pickup: a category of the first service ("ola") with its fares, or a product of
 * the other service with its wait time in seconds.
 */
public class UserData {

    private String cabType, id, eta, estimate, display_name_uber;
    private HashMap<String, String> fare_breakup;

    public UserData(String cabType, String id, String eta, HashMap<String, String> fare_breakup) {
        this.cabType = cabType;
        this.id = id;
        this.eta = eta;
        this.fare_breakup = fare_breakup;
    }

    public UserData(String cabType, String display_name_uber, String estimate) {
        this.cabType = cabType;
        this.display_name_uber = display_name_uber;
        this.estimate = estimate;
    }

    public String getCabType() {
        return cabType;
    }

    public String getId() {
        return id;
    }

    public String getEta() {
        return eta;
    }

    public HashMap<String, String> getFare_breakup() {
        return fare_breakup;
    }

    public String getEstimate() {
        return estimate;
    }

    public String getDisplay_name_uber() {
        return display_name_uber;
    }
}
