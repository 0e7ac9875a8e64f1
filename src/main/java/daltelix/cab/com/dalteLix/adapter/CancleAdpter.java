/*
 * Shows cancellation reasons as rows in a dialog's list. Tapping a row dismisses the dialog and
 * passes that row's text to the cancel method picked by the type string. "ride" goes to
 * RideBooking, "yourride" and "trackride" go to the direct-cancel methods of YourRides and
 * TrackRide, and every other value goes to YourRidesDetails.
 */
package daltelix.cab.com.dalteLix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import daltelix.cab.com.dalteLix.R;
import daltelix.cab.com.dalteLix.activity.RideBooking;
import daltelix.cab.com.dalteLix.activity.TrackRide;
import daltelix.cab.com.dalteLix.activity.YourRides;
import daltelix.cab.com.dalteLix.activity.YourRidesDetails;

public class CancleAdpter extends RecyclerView.Adapter<CancleAdpter.MyviewHolder> {

    List<String> list = new ArrayList<String>();
    /**
     * The dialog that hosts this list; it is closed before the chosen reason is acted on.
     */
    Dialog reasonsDialog;
    /**
     * Must be non-null, since routing calls equals on it. Matching is exact and case-sensitive.
     */
    String type;


    public CancleAdpter(List<String> list, Context context, Dialog reasonsDialog, String type) {
        this.list = list;
        this.reasonsDialog = reasonsDialog;
        this.type = type;
    }


    @Override
    public CancleAdpter.MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cancle_adpter_layout, parent, false);
        return new CancleAdpter.MyviewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CancleAdpter.MyviewHolder holder, int position) {


        holder.txtReson.setText(list.get(position));


        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed first, so the dialog is gone before the cancel call runs, even if that
                // call fails.
                reasonsDialog.dismiss();
                if (type.equals("ride")) {
                    // The reason is read back from the row's own TextView, so the text sent is
                    // exactly what the user tapped. For example, a row reading "Changed plans"
                    // with type "trackride" ends in TrackRide.Instance().CancleRidedirect("Changed
                    // plans").
                    RideBooking.Instance().CancleRide(holder.txtReson.getText().toString());
                } else if (type.equals("yourride")) {
                    YourRides.Instance().CancleRidedirect(holder.txtReson.getText().toString());

                } else if (type.equals("trackride")) {
                    TrackRide.Instance().CancleRidedirect(holder.txtReson.getText().toString());

                } else {
                    // Any unmatched type, including a misspelt one, lands here.
                    YourRidesDetails.Instance().CancleRide(holder.txtReson.getText().toString());
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // An empty reason list gives 0 rows.
        if (list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {

        LinearLayout mainLayout;
        TextView txtReson;

        public MyviewHolder(View itemView) {
            super(itemView);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.main_layout);
            txtReson = (TextView) itemView.findViewById(R.id.text_reson);
        }
    }
}
