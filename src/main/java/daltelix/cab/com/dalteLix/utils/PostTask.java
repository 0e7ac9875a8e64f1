/*
 * Runs one form-encoded HTTP POST off the main thread for a screen and hands the parsed JSON
 * object to the subclass. The constructor turns alternating name/value strings into form pairs.
 * onPreExecute shows a full-width, untitled wait dialog that cannot be cancelled. doInBackground
 * posts the pairs to url and keeps the reply text in responseBody, which is written on the
 * background thread and read on the main thread only after doInBackground has returned true.
 * onPostExecute then dismisses the dialog and either calls onReply or shows a toast.
 */
package daltelix.cab.com.dalteLix.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import daltelix.cab.com.dalteLix.R;

/**
 * Posts a form to url behind the progress dialog and hands the JSON reply to onReply; a failed
 * request or a reply that does not parse shows "Connection Problem".
 */
public abstract class PostTask extends AsyncTask<Void, Void, Boolean> {
    protected final Context context;
    private final List<NameValuePair> nameValuePairs = new ArrayList<>();
    private final Dialog dialogWait;
    private final String url;
    /**
     * Stays null until a request succeeds; onPostExecute reads it only on the true path.
     */
    private String responseBody;

    // pairs: field names and values in turn.
    public PostTask(Context context, String url, String... pairs) {
        this.context = context;
        this.url = url;
        dialogWait = new Dialog(context);
        // Steps by two, so pairs must have an even length. With three strings, i = 0 reads indexes
        // 0 and 1, then i = 2 reads index 3 and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            nameValuePairs.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
    }

    /**
     * Called on the main thread after the wait dialog is gone. A JSONException thrown here is
     * caught in onPostExecute and ends in the same Connection Problem toast as a failed request.
     */
    protected abstract void onReply(JSONObject jsonObject) throws JSONException;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialogWait.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWait.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogWait.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialogWait.show();
        // Makes the window background transparent so only the progress layout shows; the dialog
        // ignores back presses and outside touches until onPostExecute dismisses it.
        dialogWait.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWait.setCancelable(false);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        dialogWait.dismiss();
        try {
            // False from doInBackground skips onReply and falls through to the toast. A true
            // result whose body is not a JSON object throws in the JSONObject constructor and
            // reaches the same toast.
            if (aBoolean) {
                onReply(new JSONObject(responseBody));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(context, "Connection Problem", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
        HttpPost httpPost = new HttpPost(url);
        try {
            // An encoding failure ends the task before any connection is opened.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        try {
            // BasicResponseHandler returns the body as a string and throws HttpResponseException,
            // an IOException, for a status of 300 or above, so error replies also return false.
            responseBody = httpClient.execute(httpPost, responseHandler);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on success and on failure, so each task shuts down its own client and no
            // connection outlives the call.
            httpClient.getConnectionManager().shutdown();
        }
        return true;
    }
}
