/*
 * Cordova plugin for the JavaScript "exit" action. It reads the same "RATED" flag as MainActivity.
 * When the flag is set, it closes the app; otherwise it starts RatingActivity and then finishes
 * the current activity. JavaScript receives OK with 0 on success, or ERROR with 1 if any exception
 * is thrown.
 */
package im.ckk.cordova.exit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.zallevio.ludo.RatingActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class Exit extends CordovaPlugin {
    /**
     * Executes the request.
     *
     * @param action   The action to execute.
     * @param args     The exec() arguments.
     * @param callback The callback context used when calling back into JavaScript.
     * @return Whether the action was valid.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callback) throws JSONException {
        // Any other action returns false, which tells Cordova the action is not handled by this
        // plugin.
        if (action.equals("exit")) {
            try {
                Activity activity = cordova.getActivity();
                SharedPreferences sharedPreferences = activity.getSharedPreferences("RatingPref", Context.MODE_PRIVATE);
                boolean isRated = sharedPreferences.getBoolean("RATED", false);
                // finishAndRemoveTask exists only from API 21 (Lollipop), so older devices use
                // plain finish instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (isRated)
                        activity.finishAndRemoveTask();
                    else{
                        Intent intent = new Intent(activity,RatingActivity.class);
                        activity.startActivity(intent);
                    }
                    // In the unrated case, this closes the web view activity after the rating
                    // screen has been started.
                    activity.finish();
                } else {
                    if (isRated)
                        activity.finish();
                    else{
                        Intent intent = new Intent(activity,RatingActivity.class);
                        activity.startActivity(intent);
                    }
                    activity.finish();
                }
                callback.sendPluginResult(new PluginResult(PluginResult.Status.OK, 0));
            } catch (Exception ex) {
                // The exception is turned into an error result, and true is still returned because
                // the action itself was recognised.
                callback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, 1));
            }
            return true;
        }
        return false;
    }

    @Override
    protected void pluginInitialize() {

    }
}
