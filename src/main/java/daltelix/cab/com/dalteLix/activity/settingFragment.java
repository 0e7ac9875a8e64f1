/*
 * Settings screen fragment with two switches kept in the "Mbgtalk4world" preferences and five rows
 * that hand navigation to the main activity. Each switch is checked when its stored string is
 * non-empty. Turning it on stores "true" and turning it off stores "", written synchronously with
 * commit(). The row handlers reach the activity through MainActivity.instance(), so a MainActivity
 * must exist when a row is tapped.
 */
package daltelix.cab.com.dalteLix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import daltelix.cab.com.dalteLix.R;

/**
 * {@link Fragment} subclass.
 */
public class settingFragment extends Fragment {
    public settingFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // The preferences object is captured by the listeners below and reused on every toggle.
        final SharedPreferences pref = getActivity().getSharedPreferences("Mbgtalk4world", Context.MODE_PRIVATE);
       final Switch switchNotification = (Switch) view.findViewById(R.id.switch_notification);
        final Switch switchgSafeList = (Switch) view.findViewById(R.id.switch_safelist);

        // A missing key reads as "", which is the off state, so a fresh install shows both
        // switches off.
        String prefNotification = pref.getString("notificationkey","");
        String prefSafeList = pref.getString("safelistkey","");
            // The initial state is set before any listener is attached, so loading the screen
            // writes nothing back.
            if(prefNotification.equals(""))
                switchNotification.setChecked(false);
            else
                switchNotification.setChecked(true);
            if(prefSafeList.equals(""))
                switchgSafeList.setChecked(false);
            else
                switchgSafeList.setChecked(true);


        ((Switch) view.findViewById(R.id.switch_notification)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The view found again by id is the same Switch as switchNotification, so
                // isChecked() matches the new state. Calling setChecked with the value it already
                // has does not notify again, so there is no loop.
                if(switchNotification.isChecked())
                {
                    switchNotification.setChecked(true);
                    // commit() writes on the calling thread, which here is the UI thread, and
                    // returns only when the write is done.
                    pref.edit().putString("notificationkey","true").commit();
                }
                else
                {
                    switchNotification.setChecked(false);
                    pref.edit().putString("notificationkey","").commit();
                }
            }
        });

        ((Switch) view.findViewById(R.id.switch_safelist)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // Same pattern as the notification switch: "true" means on and "" means off, under
                // "safelistkey".
                if(switchgSafeList.isChecked())
                {
                    switchgSafeList.setChecked(true);
                    pref.edit().putString("safelistkey","true").commit();
                }
                else{
                    switchgSafeList.setChecked(false);
                    pref.edit().putString("safelistkey","").commit();
                }
            }
        });

        view.findViewById(R.id.message_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity.instance() must return a live activity. If it returns null, this
                // tap throws.
                MainActivity.instance().MessageSetting();
            }
        });
        view.findViewById(R.id.about_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance().SboutSetting();
            }
        });
        view.findViewById(R.id.privecy_policy_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance().PrivecyPolicySetting();
            }
        });
        view.findViewById(R.id.change_pass_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance().ChangePasswordSetting();
            }
        });

        view.findViewById(R.id.peyment_history_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance().PeymentHistorySetting();
            }
        });


        return view;


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
