/*
 * Lists available cabs, each row holding two alternative layouts. When the cab type is "ola", the
 * ola layout is shown and filled from the id and a fare_breakup map: ETA, base fare, a
 * minimum-distance label, and per-km and per-minute rates. The "share" id instead shows a seat
 * limit and a single fare and hides the rate views. Any other cab type shows the uber layout, with
 * an arrival time converted from whole seconds in getEstimate to truncated minutes, and the
 * display name. Every bind sets both layouts' visibility, so recycled holders switch cleanly
 * between the two kinds.
 */
package daltelix.cab.com.dalteLix.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import daltelix.cab.com.dalteLix.R;
import daltelix.cab.com.dalteLix.database.UserData;

public class MovieAdpterCab extends RecyclerView.Adapter<MovieAdpterCab.MyViewHolder> {

    /**
     * The caller's list is held by reference, so the adapter reflects its contents at bind time.
     */
    private List<UserData> cabList = new ArrayList<UserData>();
    String flag;
    Context context;

    public MovieAdpterCab(List<UserData> cabList, String flag, FragmentActivity ctx) {
        this.cabList = cabList;
        this.flag = flag;
        this.context = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_cab_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        UserData userData = cabList.get(position);

        // getCabType must be non-null, and the match is exact. Anything other than "ola" takes the
        // uber branch below.
        if (userData.getCabType().equals("ola")) {
            // Both layouts are set on each bind because a holder recycled from the other kind
            // would otherwise keep the wrong one visible.
            holder.mainLayoutOla.setVisibility(View.VISIBLE);
            holder.mainLayoutUber.setVisibility(View.GONE);

            // micro and mini share the same formatting, which auto, prime and suv repeat below.
            if (userData.getId().equals("micro") || userData.getId().equals("mini")) {
                holder.cabIcon.setImageResource(R.drawable.ola);

                HashMap<String, String> fare_breakup = userData.getFare_breakup();
                // A missing map key concatenates as "null", so an absent base_fare shows "₹ null".
                String first_Rate = "₹ " + fare_breakup.get("base_fare");
                String first_Km = fare_breakup.get("minimum_distance");
                // When minimum_distance is absent, first_Km stays null and is passed to setText as
                // such. Otherwise "0" becomes "min fare" and, for example, "4" becomes "first 4
                // km".
                if (first_Km != null) {
                    if (fare_breakup.get("minimum_distance").equals("0")) {
                        first_Km = "min fare";
                    } else {
                        first_Km = "first " + fare_breakup.get("minimum_distance") + " km";
                    }
                }

                // Despite its name, second_Km holds the per-minute rate. For example,
                // cost_per_distance "10" gives "₹ 10 /km" and ride_cost_per_minute "1.5" gives "₹
                // 1.5 /mins".
                String second_Rate = "₹ " + fare_breakup.get("cost_per_distance") + " /km";
                String second_Km = "₹ " + fare_breakup.get("ride_cost_per_minute") + " /mins";
                holder.minTime.setText(userData.getEta() + " min");
                holder.cabType.setText(userData.getId());
                holder.firstRate.setText(first_Rate);
                holder.firstKm.setText(first_Km);
                holder.secondRate.setText(second_Rate);
                holder.secondKm.setText(second_Km);
                // Made visible again here because a holder last used for a share row has these
                // hidden.
                holder.secondRate.setVisibility(View.VISIBLE);
                holder.secondKm.setVisibility(View.VISIBLE);

            } else if (userData.getId().equals("share")) {
                holder.cabIcon.setImageResource(R.drawable.ola);
                HashMap<String, String> fare_breakup = userData.getFare_breakup();
                String first_Km = fare_breakup.get("fare");
                String second_Rate = "₹ " + fare_breakup.get("cost_per_distance") + " /km";
                String second_Km = "₹ " + fare_breakup.get("ride_cost_per_minute") + " /mins";

                holder.minTime.setText(userData.getEta() + " min");
                holder.cabType.setText(userData.getId());
                holder.firstRate.setText("Max 2 Seats");
                holder.firstKm.setText(first_Km);
                // These views are hidden only for share; every other id sets them back to VISIBLE.
                holder.secondRate.setVisibility(View.GONE);
                holder.secondKm.setVisibility(View.GONE);

            } else if (userData.getId().equals("auto")) {
                holder.cabIcon.setImageResource(R.drawable.ola);
                HashMap<String, String> fare_breakup = userData.getFare_breakup();
                String first_Rate = "₹ " + fare_breakup.get("base_fare");
                String first_Km = fare_breakup.get("minimum_distance");
                if (first_Km != null) {
                    if (fare_breakup.get("minimum_distance").equals("0")) {
                        first_Km = "min fare";
                    } else {
                        first_Km = "first " + fare_breakup.get("minimum_distance") + " km";
                    }
                }

                String second_Rate = "₹ " + fare_breakup.get("cost_per_distance") + " /km";
                String second_Km = "₹ " + fare_breakup.get("ride_cost_per_minute") + " /mins";
                holder.minTime.setText(userData.getEta() + " min");
                holder.cabType.setText(userData.getId());
                holder.firstRate.setText(first_Rate);
                holder.firstKm.setText(first_Km);
                holder.secondRate.setText(second_Rate);
                holder.secondKm.setText(second_Km);
                holder.secondRate.setVisibility(View.VISIBLE);
                holder.secondKm.setVisibility(View.VISIBLE);

            } else if (userData.getId().equals("prime")) {
                holder.cabIcon.setImageResource(R.drawable.ola);
                HashMap<String, String> fare_breakup = userData.getFare_breakup();
                String first_Rate = "₹ " + fare_breakup.get("base_fare");
                String first_Km = fare_breakup.get("minimum_distance");
                if (first_Km != null) {
                    if (fare_breakup.get("minimum_distance").equals("0")) {
                        first_Km = "min fare";
                    } else {
                        first_Km = "first " + fare_breakup.get("minimum_distance") + " km";
                    }

                }

                String second_Rate = "₹ " + fare_breakup.get("cost_per_distance") + " /km";
                String second_Km = "₹ " + fare_breakup.get("ride_cost_per_minute") + " /mins";
                holder.minTime.setText(userData.getEta() + " min");
                holder.cabType.setText(userData.getId());
                holder.firstRate.setText(first_Rate);
                holder.firstKm.setText(first_Km);
                holder.secondRate.setText(second_Rate);
                holder.secondKm.setText(second_Km);
                holder.secondRate.setVisibility(View.VISIBLE);
                holder.secondKm.setVisibility(View.VISIBLE);

            } else if (userData.getId().equals("suv")) {
                holder.cabIcon.setImageResource(R.drawable.ola);
                HashMap<String, String> fare_breakup = userData.getFare_breakup();
                String first_Rate = "₹ " + fare_breakup.get("base_fare");
                String first_Km = fare_breakup.get("minimum_distance");
                if (first_Km != null) {
                    if (fare_breakup.get("minimum_distance").equals("0")) {
                        first_Km = "min fare";
                    } else {
                        first_Km = "first " + fare_breakup.get("minimum_distance") + " km";
                    }
                }

                String second_Rate = "₹ " + fare_breakup.get("cost_per_distance") + " /km";
                String second_Km = "₹ " + fare_breakup.get("ride_cost_per_minute") + " /mins";
                holder.minTime.setText(userData.getEta() + " min");
                holder.cabType.setText(userData.getId());
                holder.firstRate.setText(first_Rate);
                holder.firstKm.setText(first_Km);
                holder.secondRate.setText(second_Rate);
                holder.secondKm.setText(second_Km);
                holder.secondRate.setVisibility(View.VISIBLE);
                holder.secondKm.setVisibility(View.VISIBLE);

            }


        } else {

            // The estimate must be an integer string of seconds. For example, "420" becomes "7
            // min", while null or non-integer text makes parseInt throw.
            String time = ConvertSecondToMinuteString(Integer.parseInt(userData.getEstimate()));
            holder.cabIconUber.setImageResource(R.drawable.uber);
            // The inverse of the ola branch's visibility pair, so a recycled ola holder switches
            // over.
            holder.mainLayoutOla.setVisibility(View.GONE);
            holder.mainLayoutUber.setVisibility(View.VISIBLE);
            holder.miTimeUber.setText(time);
            holder.cabTypeUber.setText(userData.getDisplay_name_uber());

        }

    }


    /**
     * Returns whole minutes only. Integer division truncates, so 150 gives "2 min" and 59 gives
     * "0 min".
     */
    private String ConvertSecondToMinuteString(int nSecondTime) {
        // Division truncates toward zero, so a negative input such as -90 gives "-1 min".
        int minute = nSecondTime / 60;
        return minute + " min";
    }

    @Override
    public int getItemCount() {
        // Reads the size directly, so the list must be non-null.
        return cabList.size();
    }

    /**
     * Holds views for both layouts, since each row carries both and binding picks which is
     * visible.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView cabType,minTime,miTimeUber,cabTypeUber;
        public TextView firstKm, firstRate;
        public TextView secondKm, secondRate;
        public ImageView cabIcon,cabIconUber;
        LinearLayout mainLayout,mainLayoutOla,mainLayoutUber;

        public MyViewHolder(View view) {
            super(view);
            cabIcon = (ImageView) view.findViewById(R.id.cab_icon);
            firstRate = (TextView) view.findViewById(R.id.first_rate);
            firstKm = (TextView) view.findViewById(R.id.fist_km);
            secondRate = (TextView) view.findViewById(R.id.second_rate);
            secondKm = (TextView) view.findViewById(R.id.second_km);
            cabType = (TextView) view.findViewById(R.id.cab_type);
            minTime = (TextView) view.findViewById(R.id.min_time);
            mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
            mainLayoutOla = (LinearLayout) view.findViewById(R.id.mainlayout_ola);
            mainLayoutUber = (LinearLayout) view.findViewById(R.id.mainlayout_uber);
            miTimeUber = (TextView)view.findViewById(R.id.min_time_uber);
            cabIconUber = (ImageView) view.findViewById(R.id.cab_icon_uber);
            cabTypeUber = (TextView)view.findViewById(R.id.cab_type_uber);

        }

    }
}
