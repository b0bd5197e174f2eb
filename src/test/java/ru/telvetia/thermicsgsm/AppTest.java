/*
 * Base class for the app's Robolectric tests. Before each test it grants the permissions and
 * clears the last sent SMS. After each test it cancels timer1 on every MainActivity built through
 * buildMain. The helpers open screens, drain the queue of started intents, seed preferences and
 * SQLite message files, and reach the latest dialog and SMS.
 */
package ru.telvetia.thermicsgsm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.SmsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app's tests share: the phone as Robolectric plays it, with the app's permissions
 * granted, and MainActivity's timers stopped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Permissions granted before every test, so the screens under test take their
     * granted-permission paths.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SEND_SMS,
            Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_CONTACTS};

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every MainActivity built in the current test, so stopTimers can cancel each one's timer1.
     */
    private final List<MainActivity> started = new ArrayList<>();

    @Before
    public void setUpPhone() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Clearing the last sent SMS means lastSms() reports only messages sent during this test.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    @After
    public void stopTimers() {
        for (MainActivity main : started) main.timer1.cancel();
    }

    /** Builds the main screen as the launcher does; its timer stops after the test. */
    MainActivity buildMain() {
        // setup() takes the activity through create, start and resume; idle() then runs the work
        // posted to the main looper.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        started.add(main);
        idle();
        return main;
    }

    /** Builds the main screen and forgets the screens it opened. */
    MainActivity startMain() {
        MainActivity main = buildMain();
        while (nextStarted() != null) ;
        return main;
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Stores a device number and password in a slot's settings file. */
    void device(String file, String number, String password) {
        prefs(file).edit().putString("mynumber", number).putString("mypassword", password).commit();
    }

    SQLiteDatabase database(String name) {
        SQLiteDatabase db = app.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        // IF NOT EXISTS keeps the rows already in the table, so repeated calls add to a folder
        // instead of replacing it.
        db.execSQL("CREATE TABLE IF NOT EXISTS list (id INTEGER, text1 TEXT, text2 TEXT)");
        return db;
    }

    /**
     * Each text becomes a row with id i and caption "Сообщение №i", counted from 0 in each call;
     * the database is closed before the screen opens it.
     */
    void addMessages(String name, String... texts) {
        SQLiteDatabase db = database(name);
        for (int i = 0; i < texts.length; i++) {
            db.execSQL("INSERT INTO list VALUES (?, ?, ?)", new Object[]{i, texts[i], "Сообщение №" + i});
        }
        db.close();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns and removes the oldest queued started intent, or null if none is left.
     */
    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks the button on the latest alert dialog and then runs the main-looper work queued by
     * the click.
     */
    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }
}
