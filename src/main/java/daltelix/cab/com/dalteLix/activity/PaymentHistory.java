/*
 * Shows the history_peyment layout and nothing else; it has no data loading, listeners or state of
 * its own.
 */
package daltelix.cab.com.dalteLix.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import daltelix.cab.com.dalteLix.R;

public class PaymentHistory  extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_peyment);
    }
}
