/*
 * Binds a list of booked rides to RecyclerView rows showing status, booking time, pickup and drop
 * address, with a pending strip visible only when the status equals "CALL_DRIVER" in any letter
 * case. Each bind wires three taps. Tapping the row opens YourRidesDetails with the booking's
 * fields as intent extras. The cancel label hands the parsed pickup point and category to the
 * YourRides instance. The track label opens TrackRide with a Bundle of addresses, coordinates,
 * category and booking id. The adapter keeps the caller's list reference, so changes the caller
 * makes show once the adapter is notified.
 */
package daltelix.cab.com.dalteLix.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import daltelix.cab.com.dalteLix.R;
import daltelix.cab.com.dalteLix.activity.TrackRide;
import daltelix.cab.com.dalteLix.activity.YourRides;
import daltelix.cab.com.dalteLix.activity.YourRidesDetails;
import daltelix.cab.com.dalteLix.database.CabDetials;

public class CabDetialsAdpter extends RecyclerView.Adapter<CabDetialsAdpter.MyViewHolder> {


    /**
     * The constructor replaces this empty list with its argument, which must be non-null because
     * binding and counting read it directly.
     */
    List<CabDetials> cabDetials = new ArrayList<CabDetials>();
    /**
     * Used only to start the detail and tracking screens and to pass to YourRides on cancel.
     */
    Context context;

    public CabDetialsAdpter(List<CabDetials> cabDetials, Context ctx) {
        this.cabDetials = cabDetials;
        context = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params while leaving attachment to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cab_detial_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Final so the three click listeners below capture this position's booking; they are set
        // again on every bind, so a recycled holder never acts on a booking it showed earlier.
        final CabDetials userdata = cabDetials.get(position);
        holder.bookingStaus.setText(userdata.getBooking_status());
        holder.bookingDate.setText(userdata.getBooking_time());
        // Concatenating with "" turns a null address into the text "null" instead of passing null
        // to setText.
        holder.bookingPickup.setText("" + userdata.getPickup_Address());
        holder.bookingDeatination.setText("" + userdata.getDrop_Address());
        // The status must be non-null here. Both branches set visibility because a recycled holder
        // may still show the strip from an earlier row.
        if (userdata.getBooking_status().equalsIgnoreCase("CALL_DRIVER")) {
            holder.drivePending.setVisibility(View.VISIBLE);
        } else {
            holder.drivePending.setVisibility(View.GONE);
        }


        holder.main_Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // These extra keys are the contract with the details screen and must change
                // together with it. Coordinates go out as the raw strings, unlike the track path
                // below, which parses them.
                Intent intent = new Intent(context, YourRidesDetails.class);
                intent.putExtra("status", userdata.getBooking_status());
                intent.putExtra("bookingid", userdata.getBooking_id());
                intent.putExtra("date", userdata.getBooking_time());
                intent.putExtra("picadd", userdata.getPickup_Address());
                intent.putExtra("desadd", userdata.getDrop_Address());
                intent.putExtra("category", userdata.getCategory());
                intent.putExtra("piclat", userdata.getPickup_lat());
                intent.putExtra("piclang", userdata.getPickup_lang());
                intent.putExtra("droplat", userdata.getDrop_lat());
                intent.putExtra("droplang", userdata.getDrop_lang());
                context.startActivity(intent);
            }

        });


        holder.cancleRide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both pickup strings must parse as doubles. For example, "12.97" and "77.59"
                // become LatLng(12.97, 77.59); null or non-numeric text throws before any cancel
                // happens.
                LatLng latLng = new LatLng(Double.parseDouble(userdata.getPickup_lat()), Double.parseDouble(userdata.getPickup_lang()));
                // Depends on YourRides.Instance() returning a live instance at tap time.
                YourRides.Instance().CancleRide(latLng, userdata.getCategory(), context);
            }

        });

        holder.trackRide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent intent = new Intent(context, TrackRide.class);
                Bundle b = new Bundle();
                // The same pickup address goes under both pickup keys, and the same drop address
                // under both destination keys below.
                b.putString("picadress1", userdata.getPickup_Address());
                b.putString("picadress2", userdata.getPickup_Address());
                b.putString("destinatin1", userdata.getDrop_Address());
                b.putString("destinatin2", userdata.getDrop_Address());
                // Pickup coordinates are required and parsed here. Drop coordinates are added only
                // when both are present, so the receiver must handle their absence.
                b.putDouble("piclat", Double.parseDouble(userdata.getPickup_lat()));
                b.putDouble("piclag", Double.parseDouble(userdata.getPickup_lang()));
                // A ride booked without a drop point has none to send.
                if (userdata.getDrop_lat() != null && userdata.getDrop_lang() != null) {
                    b.putDouble("deslat", Double.parseDouble(userdata.getDrop_lat()));
                    b.putDouble("deslag", Double.parseDouble(userdata.getDrop_lang()));
                }
                b.putString("cabt", userdata.getCategory());
                b.putString("bookid", userdata.getBooking_id());
                b.putString("valid", "");
                intent.putExtras(b);
                context.startActivity(intent);

            }

        });

    }

    @Override
    public int getItemCount() {
        // An empty list gives 0, so no rows are drawn.
        if (cabDetials.size() > 0) {
            return cabDetials.size();
        }
        return 0;
    }

    /**
     * Looks each row view up once when the row is inflated, so binding only sets text, visibility
     * and listeners. The cancel and track controls are TextViews that act as buttons.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView bookingStaus;
        TextView bookingDate;
        TextView bookingPickup;
        TextView bookingDeatination;
        TextView cancleRide;
        TextView trackRide;
        LinearLayout main_Layout, drivePending;

        public MyViewHolder(View view) {
            super(view);
            bookingStaus = (TextView) view.findViewById(R.id.bookig_status);
            bookingDate = (TextView) view.findViewById(R.id.booking_date);
            bookingPickup = (TextView) view.findViewById(R.id.booking_pickup);
            bookingDeatination = (TextView) view.findViewById(R.id.booking_destination);
            main_Layout = (LinearLayout) view.findViewById(R.id.main_layout);
            drivePending = (LinearLayout) view.findViewById(R.id.pending);
            cancleRide = (TextView)view.findViewById(R.id.booking_cancle);
            trackRide = (TextView)view.findViewById(R.id.track_ride);
        }
    }
}
