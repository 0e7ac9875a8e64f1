/*
 * Carries either of two estimate shapes in one type. The constructor used decides which fields are
 * filled, and the rest stay null.
 */
package daltelix.cab.com.dalteLix.database;

import java.util.HashMap;
import java.util.List;

/**
 * A fare estimate from pickup to destination: per category of the first service ("ola"), or per
 * product of the other service.
 */
public class User_Ride_stimate {

    /**
     * Filled by the first constructor, together with boarding; HomeFragment passes "" for a
     * missing amount.
     */
    private String cabType, category, amount_min, amount_max;
    private List<HashMap<String, String>> boarding;
    /**
     * Filled by the second constructor, with the estimates kept as text.
     */
    private String display_name, low_estimate, high_estimate, product_id;

    public User_Ride_stimate(String cabType, String category, String amount_min, String amount_max,
                             List<HashMap<String, String>> boarding) {
        this.cabType = cabType;
        this.category = category;
        this.amount_min = amount_min;
        this.amount_max = amount_max;
        this.boarding = boarding;
    }

    /**
     * Five Strings in a row, so the order cabType, display_name, low_estimate, high_estimate,
     * product_id must be kept by callers.
     */
    public User_Ride_stimate(String cabType, String display_name, String low_estimate, String high_estimate, String product_id) {
        this.cabType = cabType;
        this.display_name = display_name;
        this.low_estimate = low_estimate;
        this.high_estimate = high_estimate;
        this.product_id = product_id;
    }

    /**
     * Both constructors set cabType, so callers read it to know which getters hold data.
     */
    public String getCabType() {
        return cabType;
    }

    public String getCategory() {
        return category;
    }

    public String getAmount_min() {
        return amount_min;
    }

    public String getAmount_max() {
        return amount_max;
    }

    public List<HashMap<String, String>> getBoarding() {
        return boarding;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getLow_estimate() {
        return low_estimate;
    }

    public String getHigh_estimate() {
        return high_estimate;
    }

    public String getProduct_id() {
        return product_id;
    }
}
