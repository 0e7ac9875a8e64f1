/*
 * Shows and changes the connection state of two accounts, whose tokens are stored in the
 * "Mbgtalk4world" preferences under "accesstokenkey" and "accesstokeubernkey". onResume reads both
 * keys and checks each switch when its token is non-empty. Tapping a row with no token opens
 * OlaLogin or UberLogin. Tapping a connected row opens a dialog whose connect button clears that
 * token and calls onResume again, so the switch turns off at once. Because onResume also runs when
 * a launched screen closes, the switches reflect whatever the keys hold at that moment.
 */
package daltelix.cab.com.dalteLix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;

import daltelix.cab.com.dalteLix.R;

public class RecentsearchFragment  extends Fragment {

    /**
     * Assigned in onResume, not in onCreateView; the click handlers read it, and they can do so
     * because a fragment is resumed before its views receive taps.
     */
    SharedPreferences sharedPreferences;

    /**
     * Display only: their checked state is set from preferences in onResume, and no listener is
     * attached to them.
     */
    Switch switchLogin,switchLoginUber;

    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_friends, container, false);
       // Kept for building the two disconnect dialogs, which are created from the hosting
       // activity.
       context= getActivity();

        switchLogin=(Switch)rootView.findViewById(R.id.switch_login);
        switchLoginUber=(Switch)rootView.findViewById(R.id.switch_login_uber);

        rootView.findViewById(R.id.olalogin_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty string is both the default for a missing key and the value written on
                // disconnect, so both cases count as not connected.
                if(sharedPreferences.getString("accesstokenkey","").equals("")) {

                   Intent intent= new Intent(getActivity(),OlaLogin.class);
                    startActivity(intent);
                }
                else{
                    final Dialog disconnectDialog = new Dialog(context);
                    disconnectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    disconnectDialog.setContentView(R.layout.olapage_login);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = disconnectDialog.getWindow();
                    lp.copyFrom(window.getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    disconnectDialog.show();
                    // Cancelable, unlike the progress dialogs in the other screens: back or an
                    // outside touch closes it without clearing the token.
                    disconnectDialog.setCancelable(true);
                    TextView connect = (TextView) disconnectDialog.findViewById(R.id.connect);
                    TextView cancle=(TextView)disconnectDialog.findViewById(R.id.cencle);
                    connect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The connect button clears the token. Calling onResume directly
                            // re-reads preferences, so switchLogin unchecks without leaving the
                            // screen.
                            disconnectDialog.cancel();
                            sharedPreferences.edit().putString("accesstokenkey","").commit();
                            onResume();
                        }
                    });

                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            disconnectDialog.cancel();
                        }
                    });
                }

            }
        });


        rootView.findViewById(R.id.uberlogin_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same flow as the row above, keyed on "accesstokeubernkey", with the
                // uber_page_login dialog and the UberLogin screen.
                if(sharedPreferences.getString("accesstokeubernkey","").equals("")) {

                    Intent intent= new Intent(getActivity(),UberLogin.class);
                    startActivity(intent);
                }
                else{
                    final Dialog disconnectDialog = new Dialog(context);
                    disconnectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    disconnectDialog.setContentView(R.layout.uber_page_login);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = disconnectDialog.getWindow();
                    lp.copyFrom(window.getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    disconnectDialog.show();
                    disconnectDialog.setCancelable(true);
                    TextView connect = (TextView) disconnectDialog.findViewById(R.id.connect);
                    TextView cancle=(TextView)disconnectDialog.findViewById(R.id.cencle);
                    connect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            disconnectDialog.cancel();
                            // Clearing this key and re-running onResume unchecks switchLoginUber
                            // straight away.
                            sharedPreferences.edit().putString("accesstokeubernkey","").commit();
                            onResume();
                        }
                    });

                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            disconnectDialog.cancel();
                        }
                    });
                }

            }
        });



        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetched on every resume; this file holds the two tokens that the disconnect buttons
        // clear.
        sharedPreferences = getActivity().getSharedPreferences("Mbgtalk4world", Context.MODE_PRIVATE);

            // A token stored as an empty string, or never written, leaves switchLogin unchecked;
            // any non-empty value checks it.
            if(sharedPreferences.getString("accesstokenkey","").equals("")) {


                switchLogin.setChecked(false);
            }
            else{

                switchLogin.setChecked(true);
            }

        if(sharedPreferences.getString("accesstokeubernkey","").equals("")) {


            switchLoginUber.setChecked(false);
        }
        else{

            switchLoginUber.setChecked(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
