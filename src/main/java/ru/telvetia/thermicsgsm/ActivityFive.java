/*
 * Loads the selected slot's settings into the form and saves them back when the save button is
 * pressed. Settings are read in onCreate and written in the save click handler. Every value is
 * kept in the slot's own preferences file except the base checkbox (SAVE_CHEK13), which lives in
 * the shared APP_MAIN file and so is the same for every slot. Back replaces the task with a fresh
 * MainActivity.
 */
package ru.telvetia.thermicsgsm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings of the selected slot, stored in that slot's file; SAVE_CHEK13 goes to APP_MAIN.
 */
public class ActivityFive extends AppCompatActivity {

    /**
     * Shared preferences file that holds the slot selection and the base flag, as opposed to the
     * per-slot files "mysettings" to "mysettings4".
     */
    public static final String APP_MAIN = "mymain";
    /**
     * Keys in APP_MAIN marking slots 1 to 4 as selected; a slot counts as selected when its value
     * contains "выделен".
     */
    final String CHEKEDMENU1 = "mychekedmenu1";
    final String CHEKEDMENU2 = "mychekedmenu2";
    final String CHEKEDMENU3 = "mychekedmenu3";
    final String CHEKEDMENU4 = "mychekedmenu4";

    final String NUMBER = "mynumber";
    final String PASSWORD = "mypassword";
    final String NETTERMOSTAT = "mynettermostat";
    final String SAVE_CHEK5 = "mysavechek5";
    final String NUMBER_BLOCK = "mynumberblock";
    final String SAVE_CHEK5D = "mysavechek5d";
    final String NUMBER_BLOCK_D = "mynumberblockd";
    final String SAVE_CHEK11 = "mysavechek11";
    final String SAVE_CHEK13 = "mysavechek13";

    /**
     * myprefs is the selected slot's file and receives every field except the base flag;
     * myprefs_start is the APP_MAIN file.
     */
    SharedPreferences myprefs, myprefs_start;
    EditText number, password, numberBlock, numberBlockD;
    CheckBox termostat, block, blockD, notify, baza;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_five);
        setTitle("Настройки");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        myprefs_start = getSharedPreferences(APP_MAIN, Context.MODE_PRIVATE);
        // The checks run in slot order and each one overwrites myprefs, so if several slots are
        // marked, the highest-numbered one is used.
        if (myprefs_start.getString(CHEKEDMENU1, "").contains("выделен")) {
            myprefs = getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        }
        if (myprefs_start.getString(CHEKEDMENU2, "").contains("выделен")) {
            myprefs = getSharedPreferences("mysettings2", Context.MODE_PRIVATE);
        }
        if (myprefs_start.getString(CHEKEDMENU3, "").contains("выделен")) {
            myprefs = getSharedPreferences("mysettings3", Context.MODE_PRIVATE);
        }
        if (myprefs_start.getString(CHEKEDMENU4, "").contains("выделен")) {
            myprefs = getSharedPreferences("mysettings4", Context.MODE_PRIVATE);
        }

        number = findViewById(R.id.editTextNumber);
        password = findViewById(R.id.editTextPassword);
        numberBlock = findViewById(R.id.editTextBlock);
        numberBlockD = findViewById(R.id.editTextBlockD);
        termostat = findViewById(R.id.checkBoxTermostat);
        block = findViewById(R.id.checkBoxBlock);
        blockD = findViewById(R.id.checkBoxBlockD);
        notify = findViewById(R.id.checkBoxNotify);
        baza = findViewById(R.id.checkBoxBaza);

        number.setText(myprefs.getString(NUMBER, ""));
        password.setText(myprefs.getString(PASSWORD, ""));
        numberBlock.setText(myprefs.getString(NUMBER_BLOCK, ""));
        numberBlockD.setText(myprefs.getString(NUMBER_BLOCK_D, ""));
        // MainActivity treats an empty or "Откл." value as no thermostat.
        String nettermostat = myprefs.getString(NETTERMOSTAT, "");
        termostat.setChecked(!nettermostat.equals("") && !nettermostat.contains("Откл."));
        block.setChecked(myprefs.getBoolean(SAVE_CHEK5, false));
        blockD.setChecked(myprefs.getBoolean(SAVE_CHEK5D, false));
        notify.setChecked(myprefs.getBoolean(SAVE_CHEK11, false));
        // The base flag is read from APP_MAIN, not from the slot file.
        baza.setChecked(myprefs_start.getBoolean(SAVE_CHEK13, false));

        Button save = findViewById(R.id.buttonSave);
        save.setOnClickListener(v -> {
            SharedPreferences.Editor editor = myprefs.edit();
            editor.putString(NUMBER, number.getText().toString());
            // Without a stored password the app falls back to 00000.
            if (password.getText().toString().equals("")) editor.remove(PASSWORD);
            else editor.putString(PASSWORD, password.getText().toString());
            // The thermostat state is stored as the text "Вкл." or "Откл.", the same form that is
            // read back above.
            editor.putString(NETTERMOSTAT, termostat.isChecked() ? "Вкл." : "Откл.");
            editor.putBoolean(SAVE_CHEK5, block.isChecked());
            editor.putString(NUMBER_BLOCK, numberBlock.getText().toString());
            editor.putBoolean(SAVE_CHEK5D, blockD.isChecked());
            editor.putString(NUMBER_BLOCK_D, numberBlockD.getText().toString());
            editor.putBoolean(SAVE_CHEK11, notify.isChecked());
            editor.apply();
            // A separate editor is needed here because the base flag goes to APP_MAIN, not to the
            // slot file.
            myprefs_start.edit().putBoolean(SAVE_CHEK13, baza.isChecked()).apply();
            Toast.makeText(getApplicationContext(), "Настройки сохранены!", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Starts MainActivity with NEW_TASK and CLEAR_TASK, so a new main screen replaces the whole
     * back stack instead of the previous one being resumed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
