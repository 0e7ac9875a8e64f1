/*
 * Hosts the screens behind the toolbar menu. Each fragment item replaces whatever is in the
 * container, and the profile item opens an activity instead. The public methods at the end open
 * the remaining settings screens and dialogs.
 */
package daltelix.cab.com.dalteLix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import daltelix.cab.com.dalteLix.R;
import daltelix.cab.com.dalteLix.sharedata.ShareData;

/**
 * The main screen: a toolbar menu and a container that shows HomeFragment first. settingFragment
 * reaches its rows through instance().
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The last created MainActivity, assigned in onCreate and never cleared here.
     */
    static MainActivity instance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // On recreation the fragment manager restores the shown fragment itself, so adding
        // HomeFragment again would replace it.
        if (savedInstanceState == null) {
            show(new HomeFragment());
        }
    }

    public static MainActivity instance() {
        return instance;
    }

    private void show(Fragment fragment) {
        // replace drops the current fragment and adds nothing to the back stack, so Back leaves
        // the activity instead of returning to an earlier screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_home) {
            show(new HomeFragment());
        } else if (id == R.id.menu_your_rides) {
            // Set before showing, so YourRides loads its bookings when it appears; the profile
            // flag below works the same way.
            ShareData.flagRide = 1;
            show(new YourRides());
        } else if (id == R.id.menu_accounts) {
            show(new RecentsearchFragment());
        } else if (id == R.id.menu_settings) {
            show(new settingFragment());
        } else if (id == R.id.menu_profile) {
            ShareData.flagProfile = 1;
            startActivity(new Intent(this, KaabitProfile.class));
        } else {
            // Items not listed here go to the superclass; the handled ones return true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void MessageSetting() {
        show(new ChangeMessageFragment());
    }

    public void SboutSetting() {
        // About and privacy are plain dialogs over the current screen, not fragment swaps.
        new AlertDialog.Builder(this).setMessage(R.string.about_text).setPositiveButton("OK", null).show();
    }

    public void PrivecyPolicySetting() {
        new AlertDialog.Builder(this).setMessage(R.string.privacy_text).setPositiveButton("OK", null).show();
    }

    public void ChangePasswordSetting() {
        startActivity(new Intent(this, ChangePassword.class));
    }

    public void PeymentHistorySetting() {
        startActivity(new Intent(this, PaymentHistory.class));
    }
}
