/*
 * Shows the base screen from the activity_baza layout, titled "База" and locked to portrait, with
 * no settings read and no click handlers set.
 */
package ru.telvetia.thermicsgsm;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityBaza extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baza);
        setTitle("База");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
