/*
 * Keeps a list of SearchDestination entries as one JSON array string under "searchdestinationkey"
 * in the private preferences file "Mbgtalk4world". This is the same file the pickup list uses, but
 * the key differs, so writes here leave the pickup list untouched. Each change loads the whole
 * list with getFavorites, edits it in memory, and saves the whole list back with saveFavorites.
 */
package daltelix.cab.com.dalteLix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import daltelix.cab.com.dalteLix.database.SearchDestination;

public class SharedPreference2 {

    public SharedPreference2(){}

    /**
     * Replaces only "searchdestinationkey" with the Gson JSON of the list; commit blocks until the
     * write finishes.
     */
    public void saveFavorites(Context context, List<SearchDestination> favorites) {
        SharedPreferences settings;
        settings = context.getSharedPreferences("Mbgtalk4world",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);

        editor.putString("searchdestinationkey", jsonFavorites);
        editor.commit();

    }

    /**
     * Newest first: stored [X, Y] plus Z is saved as [Z, X, Y]; no check stops the same
     * destination being added again.
     */
    public void addSerch(Context context, SearchDestination product) {
        List<SearchDestination> favorites = getFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<SearchDestination>();
        favorites.add(0, product);
        saveFavorites(context, favorites);
    }

    /**
     * List.remove drops just the first element equal to product; the list is saved even when none
     * matched.
     */
    public void removeFavorite(Context context, SearchDestination product) {
        ArrayList<SearchDestination> favorites = getFavorites(context);
        if (favorites != null) {
            favorites.remove(product);
            saveFavorites(context, favorites);
        }
    }

    // Returns the stored entries, most recently saved first.
    public ArrayList<SearchDestination> getFavorites(Context context) {

        SharedPreferences settings;
        List<SearchDestination> favorites = null;

        settings = context.getSharedPreferences("Mbgtalk4world",
                Context.MODE_PRIVATE);

        // Without the key, a new empty list is returned rather than null.
        if (settings.contains("searchdestinationkey")) {
            String jsonFavorites = settings.getString("searchdestinationkey", null);
            Gson gson = new Gson();
            SearchDestination[] favoriteItems = gson.fromJson(jsonFavorites,
                    SearchDestination[].class);

            favorites = Arrays.asList(favoriteItems);
            // The copy turns the fixed-size Arrays.asList view into a list that accepts add and
            // remove.
            favorites = new ArrayList<SearchDestination>(favorites);
        } else
            return new ArrayList<SearchDestination>();

        return (ArrayList<SearchDestination>) favorites;
    }
}
