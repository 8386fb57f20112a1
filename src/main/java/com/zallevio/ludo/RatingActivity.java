/*
 * Rating prompt screen whose two view handlers either record a rating or postpone it, and then
 * close the screen.
 */
package com.zallevio.ludo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class RatingActivity extends Activity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
    }

    public void rate(View view) {
        // Stored before leaving, because MainActivity reads this RatingPref flag and stops sending
        // exit to this screen once it is set.
        getSharedPreferences("RatingPref", MODE_PRIVATE).edit().putBoolean("RATED", true).apply();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        finish();
    }

    public void later(View view) {
        // With the launch extra set, MainActivity loads the game instead of redirecting here
        // again.
        startActivity(new Intent(this, MainActivity.class).putExtra("launch", true));
        finish();
    }
}
