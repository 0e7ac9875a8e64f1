/*
 * Keeps a list of SearchPickup entries as one JSON array string under the key "searchkey" in the
 * private preferences file "Mbgtalk4world". Each change loads the whole list through getFavorites,
 * edits it in memory, and writes the whole list back through saveFavorites, so the stored order is
 * the list order.
 */
package daltelix.cab.com.dalteLix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import daltelix.cab.com.dalteLix.database.SearchPickup;

public class SharedPreference {

    public SharedPreference() {

    }

    /**
     * Overwrites the stored value with the Gson JSON of the given list; commit writes
     * synchronously and its result is ignored.
     */
    public void saveFavorites(Context context, List<SearchPickup> favorites) {
        SharedPreferences settings;
        settings = context.getSharedPreferences("Mbgtalk4world",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);

        editor.putString("searchkey", jsonFavorites);
        editor.commit();

    }

    /**
     * Inserts at index 0, so stored [A, B] plus C is saved as [C, A, B]; nothing stops the same
     * entry being added twice.
     */
    public void addSerch(Context context, SearchPickup product) {
        List<SearchPickup> favorites = getFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<SearchPickup>();
        favorites.add(0, product);
        saveFavorites(context, favorites);
    }

    /**
     * Drops only the first element equal to product, and saves the list even when nothing matched.
     */
    public void removeFavorite(Context context, SearchPickup product) {
        ArrayList<SearchPickup> favorites = getFavorites(context);
        if (favorites != null) {
            favorites.remove(product);
            saveFavorites(context, favorites);
        }
    }

    // Returns the stored entries, most recently saved first.
    public ArrayList<SearchPickup> getFavorites(Context context) {

        SharedPreferences settings;
        List<SearchPickup> favorites = null;

        settings = context.getSharedPreferences("Mbgtalk4world",
                Context.MODE_PRIVATE);

        if (settings.contains("searchkey")) {
            String jsonFavorites = settings.getString("searchkey", null);
            Gson gson = new Gson();
            SearchPickup[] favoriteItems = gson.fromJson(jsonFavorites,
                    SearchPickup[].class);

            // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList that
            // callers can add to and remove from.
            favorites = Arrays.asList(favoriteItems);
            favorites = new ArrayList<SearchPickup>(favorites);

        } else
            return new ArrayList<SearchPickup>();

        return (ArrayList<SearchPickup>) favorites;
    }
}
