/*
 * Lists fare estimates for a trip, with a book button on each row. For "ola" estimates, the row
 * shows a min–max amount labelled "approx. fare" and a fixed "1 min". The "share" category instead
 * shows the first boarding entry's cost and hides the second rate views. Any other cab type shows
 * a low–high estimate, the display name and an empty arrival time. The book button passes the
 * row's estimate to the HomeFragment instance, using bookingcall for "ola" and bookingcallUber
 * otherwise.
 */
package daltelix.cab.com.dalteLix.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import daltelix.cab.com.dalteLix.R;
import daltelix.cab.com.dalteLix.activity.HomeFragment;
import daltelix.cab.com.dalteLix.database.User_Ride_stimate;

public class MovieAdpterCab2 extends RecyclerView.Adapter<MovieAdpterCab2.MyViewHolder> {

    private List<User_Ride_stimate> estimateList = new ArrayList<User_Ride_stimate>();
    String flag;
    Context context;

    public MovieAdpterCab2(List<User_Ride_stimate> estimateList, String flag, FragmentActivity ctx) {
        this.estimateList = estimateList;
        this.flag = flag;
        this.context = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_cab_layout2, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Final so the book listener captures this row's estimate; the listener is replaced on
        // every bind.
        final User_Ride_stimate userData = estimateList.get(position);

        if (userData.getCabType().equals("ola")) {


            // The icon is set before the category check, so an ola category outside the five
            // listed still gets it, though its texts are left unset.
            holder.cabIcon.setImageResource(R.drawable.ola);

            // For example, amount_min 120 and amount_max 150 give "₹ 120-150". Share replaces this
            // with its boarding cost.
            String first_Rate = "₹ " + userData.getAmount_min() + "-" + userData.getAmount_max();
            String first_Km = "approx. fare";

            if (userData.getCategory().equals("micro") || userData.getCategory().equals("mini")) {
                holder.cabIcon.setImageResource(R.drawable.ola);
                // The arrival text is fixed at "1 min" for every ola category rather than read
                // from the estimate.
                holder.minTime.setText("1 min");
                holder.cabType.setText(userData.getCategory());
                holder.firstRate.setText(first_Rate);
                holder.firstKm.setText(first_Km);
                holder.secondRate.setVisibility(View.VISIBLE);
                holder.secondKm.setVisibility(View.VISIBLE);

            } else if (userData.getCategory().equals("share")) {
                // Only the first boarding entry is used, so the list must have at least one entry
                // or get(0) throws.
                List<HashMap<String, String>> boarding = userData.getBoarding();
                HashMap<String, String> bordingData = boarding.get(0);
                String cost = "₹ " + bordingData.get("cost");
                holder.cabIcon.setImageResource(R.drawable.ola);

                holder.minTime.setText("1 min");
                holder.cabType.setText(userData.getCategory());
                holder.firstRate.setText(cost);
                holder.firstKm.setText(first_Km);
                // Hidden for share only; the other categories and the other cab type set these
                // back to VISIBLE.
                holder.secondRate.setVisibility(View.GONE);
                holder.secondKm.setVisibility(View.GONE);

            } else if (userData.getCategory().equals("auto")) {
                holder.cabIcon.setImageResource(R.drawable.ola);
                holder.minTime.setText("1 min");
                holder.cabType.setText(userData.getCategory());
                holder.firstRate.setText(first_Rate);
                holder.firstKm.setText(first_Km);
                holder.secondRate.setVisibility(View.VISIBLE);
                holder.secondKm.setVisibility(View.VISIBLE);

            } else if (userData.getCategory().equals("prime")) {
                holder.cabIcon.setImageResource(R.drawable.ola);
                holder.minTime.setText("1 min");
                holder.cabType.setText(userData.getCategory());
                holder.firstRate.setText(first_Rate);
                holder.firstKm.setText(first_Km);
                holder.secondRate.setVisibility(View.VISIBLE);
                holder.secondKm.setVisibility(View.VISIBLE);

            } else if (userData.getCategory().equals("suv")) {
                holder.cabIcon.setImageResource(R.drawable.ola);
                holder.minTime.setText("1 min");
                holder.cabType.setText(userData.getCategory());
                holder.firstRate.setText(first_Rate);
                holder.firstKm.setText(first_Km);
                holder.secondRate.setVisibility(View.VISIBLE);
                holder.secondKm.setVisibility(View.VISIBLE);

            }

        } else {

            // For example, low 180 and high 220 give "₹ 180-220".
            String first_Rate = "₹ " + userData.getLow_estimate() + "-" + userData.getHigh_estimate();
            String first_Km = "approx. fare";
            // Writes the product id to standard output on every bind of such a row.
            System.out.println("product id="+userData.getProduct_id());
            holder.cabIcon.setImageResource(R.drawable.uber);
            holder.cabType.setText(userData.getDisplay_name());
            holder.firstRate.setText(first_Rate);
            holder.firstKm.setText(first_Km);
            // A recycled holder may carry the first type's arrival text or hidden views.
            holder.minTime.setText("");
            holder.secondRate.setVisibility(View.VISIBLE);
            holder.secondKm.setVisibility(View.VISIBLE);

        }

        // Reset on every bind, so the button books the estimate currently shown. It depends on
        // HomeFragment.instance() being available at tap time.
        holder.bookCall.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   if (userData.getCabType().equals("ola")) {
                                                       HomeFragment.instance().bookingcall(userData);
                                                   } else {
                                                       HomeFragment.instance().bookingcallUber(userData);
                                                   }

                                               }
                                           });
        }


    @Override
    public int getItemCount() {
        // The list must be non-null; an empty one shows no rows.
        return estimateList.size();
    }

    /**
     * Looks each row view up once per inflated row, so binding only sets content and the book
     * listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView cabType, minTime;
        public TextView firstKm, firstRate;
        public TextView secondKm, secondRate;
        public ImageView cabIcon;
        LinearLayout mainLayout;
        Button bookCall;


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

            bookCall = (Button) view.findViewById(R.id.book_cab_click);

        }

    }
}
