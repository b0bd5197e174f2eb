/*
 * Thermostat screen that sends a typed or prefilled command by SMS to the selected slot's device
 * number. onCreate picks the slot file the same way the settings screen does. It then wires the
 * setpoint tap to FragmentDialog (tag "dialog") and wires the send button. Finally it places
 * Fragment4 in the container. Back rebuilds the main screen in a cleared task.
 */
package ru.telvetia.thermicsgsm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Thermostat control screen. A tap on the setpoint opens FragmentDialog, which writes its values
 * back into this screen's fields; Fragment4 below lists ready-made commands for the message field.
 */
public class ActivityFour extends AppCompatActivity {

    final String CHEKEDMENU1 = "mychekedmenu1";
    final String CHEKEDMENU2 = "mychekedmenu2";
    final String CHEKEDMENU3 = "mychekedmenu3";
    final String CHEKEDMENU4 = "mychekedmenu4";
    final String NUMBER = "mynumber";

    /**
     * Preferences file of the selected slot, read only when sending, for the "mynumber" key.
     */
    SharedPreferences myprefs2;
    EditText smsTextCommand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four);
        setTitle("Термостат");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Each marked slot overwrites the previous choice, so the last marked slot of the four
        // decides which file is used.
        SharedPreferences myprefs_start = getSharedPreferences("mymain", Context.MODE_PRIVATE);
        if (myprefs_start.getString(CHEKEDMENU1, "").contains("выделен")) {
            myprefs2 = getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        }
        if (myprefs_start.getString(CHEKEDMENU2, "").contains("выделен")) {
            myprefs2 = getSharedPreferences("mysettings2", Context.MODE_PRIVATE);
        }
        if (myprefs_start.getString(CHEKEDMENU3, "").contains("выделен")) {
            myprefs2 = getSharedPreferences("mysettings3", Context.MODE_PRIVATE);
        }
        if (myprefs_start.getString(CHEKEDMENU4, "").contains("выделен")) {
            myprefs2 = getSharedPreferences("mysettings4", Context.MODE_PRIVATE);
        }

        smsTextCommand = findViewById(R.id.editText8);
        TextView setpoint = findViewById(R.id.textView17);
        // The "dialog" tag is the name by which the dialog fragment can be looked up in the
        // fragment manager.
        setpoint.setOnClickListener(v -> new FragmentDialog().show(getSupportFragmentManager(), "dialog"));

        Button send = findViewById(R.id.button71);
        send.setOnClickListener(v -> {
            String smsText = smsTextCommand.getText().toString();
            try {
                SmsManager sms = SmsManager.getDefault();
                // The destination comes from the slot file with "" as default; the message text is
                // sent exactly as typed, with no trimming.
                sms.sendTextMessage(myprefs2.getString(NUMBER, ""), null, smsText, null, null);
                Toast.makeText(getApplicationContext(), "SMS:" + smsText + " отправлено!", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Нет разрешения SMS!", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        });

        // The command list is placed only after the send button is wired.
        Fragment1();
    }

    /**
     * Shows the screen's first fragment, the list of ready-made commands.
     */
    public void Fragment1() {
        // replace drops whatever fragment the container held before, so calling this again leaves
        // a single Fragment4.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new Fragment4())
                .commit();
    }

    /**
     * Like the settings screen, Back clears the task and starts a new MainActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
