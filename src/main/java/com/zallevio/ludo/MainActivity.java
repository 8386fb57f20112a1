/*
 * Decides at startup whether to show the Cordova web app or RatingActivity, using two flags in the
 * "RatingPref" preferences. The "RATED" key is only read here; the Exit plugin reads the same key.
 * The "isFirstOpen" flag is cleared on the first normal launch, so the rating redirect can only
 * happen from the second normal launch on.
 */
package com.zallevio.ludo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{

    private SharedPreferences sharedPreferences;
    private boolean isFirstOpen;
    private boolean isRated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("RatingPref", MODE_PRIVATE);
        // The default is true when the key has never been written, so a fresh install loads the
        // web app.
        isFirstOpen = sharedPreferences.getBoolean("isFirstOpen",true);
        isRated = sharedPreferences.getBoolean("RATED",false);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // enable Cordova apps to be started in the background
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }
        // An intent with "launch" set to true skips both preference checks and leaves
        // "isFirstOpen" unchanged.
        if(!getIntent().getBooleanExtra("launch",false)){
            if (isFirstOpen){
                // Cleared before loading, so the next normal launch reaches the "RATED" check.
                sharedPreferences.edit().putBoolean("isFirstOpen",false).apply();
                super.loadUrl(launchUrl);
            }
            else{
                if (!isRated){
                    Intent intent = new Intent(this,RatingActivity.class);
                    startActivity(intent);
                    // Finishing here stops the web view from loading behind the rating screen.
                    finish();
                }
                else{
                    super.loadUrl(launchUrl);
                }
            }
        }
        else {
            super.loadUrl(launchUrl);
        }
    }
}
