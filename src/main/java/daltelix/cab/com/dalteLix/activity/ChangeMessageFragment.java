/*
 * Shows editable SMS message templates and saves them to the shared preferences file that
 * ChangePassword and KaabitProfile also open. onCreateView inflates the layout and fills three
 * fixed trip labels. It loads four texts stored under message1key to message4key, using built-in
 * defaults when a key is absent, and binds the submit button to write all four back. sendLongSMS
 * is a standalone helper that sends one fixed text to one fixed number as a multipart SMS.
 */
package daltelix.cab.com.dalteLix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import daltelix.cab.com.dalteLix.R;

public class ChangeMessageFragment extends Fragment {

    /**
     * Set in onCreateView, so it is null until the view has been created; the click listener reads
     * it later.
     */
    SharedPreferences sharedPreferences;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_changemessage, container, false);

        // MODE_PRIVATE limits the file to this app; the same file name is used by other screens,
        // so the templates sit beside keys such as useremailkey.
        sharedPreferences=getActivity().getSharedPreferences("Mbgtalk4world", Context.MODE_PRIVATE);

        TextView from = (TextView) rootView.findViewById(R.id.from);
        TextView destination = (TextView) rootView.findViewById(R.id.destination);
        TextView time = (TextView) rootView.findViewById(R.id.time);

        from.setText("Delhi ");
        destination.setText("punjab ");
        time.setText("23rd july 2016 at 5:30pm");


        // getString returns the default only when the key was never written; once submit has run,
        // even an empty saved string is returned as is.
        String message1 = sharedPreferences.getString("message1key", "This is XYZ. I m going to ride with xxx cab from");
        // Declared final so the anonymous listener below can read the field's current text at
        // click time.
        final EditText  textOne = (EditText)rootView.findViewById(R.id.text1);
        textOne.setText(message1);

        String message2 = sharedPreferences.getString("message2key", "When i safely raech at my destination i will inform once again via sms.");
        final EditText textTwo = (EditText)rootView.findViewById(R.id.text2);
        textTwo.setText(message2);

        String message3 = sharedPreferences.getString("message3key", "Yous Freinds");
        final EditText  textThree = (EditText)rootView.findViewById(R.id.text3);
        textThree.setText(message3);

        String message4 = sharedPreferences.getString("message4key","xyz zyz zyz");
        final EditText  textfour = (EditText)rootView.findViewById(R.id.text4);
        textfour.setText(message4);




        rootView.findViewById(R.id.submit_message).setOnClickListener(


                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {

                        Toast.makeText(getActivity(),"message change successfully",Toast.LENGTH_SHORT).show();
                            // Each line opens its own editor and commits synchronously, so four
                            // separate writes happen on the UI thread; the toast above is shown
                            // before any of them finish.
                            sharedPreferences.edit().putString("message1key", textOne.getText().toString()).commit();
                            sharedPreferences.edit().putString("message2key", textTwo.getText().toString()).commit();
                            sharedPreferences.edit().putString("message3key", textThree.getText().toString()).commit();
                            sharedPreferences.edit().putString("message4key",textfour.getText().toString()).commit();

                    }
                }
        );

        return rootView;
    }
   public void sendLongSMS(){
        String phoneNumber = "5550100100" ;
        String message     = "Hello World! Now we are going to demonstrate how to send a message with"
                + " more than 160 characters from your Android application.";

        SmsManager smsManager = SmsManager.getDefault();

        // divideMessage splits text longer than one SMS segment into a list of parts, and
        // sendMultipartTextMessage sends them so the receiver shows one message; the null intents
        // mean no sent or delivery callback.
        ArrayList<String> parts = smsManager.divideMessage(message);
        smsManager.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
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
