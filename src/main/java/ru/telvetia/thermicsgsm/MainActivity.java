/*
 * Runs the main control screen for four slots, each a remote unit reached by SMS, with its own
 * preferences file (APP_PREFERENCES to APP_PREFERENCES_4) and its own message database (app.db to
 * app3.db). The drawer picks the slot: onNavigationItemSelected writes one "выделен" marker and
 * three "отменен" markers into the shared APP_MAIN file and repoints the myprefs field, and
 * onStart, LoadPreferences and the timer read those markers back. Most buttons build a command
 * from the slot's password, confirm it in a dialog and send it by SMS to the slot's number; others
 * open further screens. A Timer ticks every two seconds to reload the slot's fields, the control
 * icon and the toolbar subtitle, so myprefs, number, password and flagControl are shared state
 * that the click handlers read when pressed.
 */
package ru.telvetia.thermicsgsm;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles drawer taps itself, so onNavigationItemSelected is where a tap changes the selected
 * slot; the long-press rename dialogs it installs also reselect their slot, and onStart restores
 * the choice from APP_MAIN.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    Button soob,nastr,uprav, otchet,balans;
    ImageButton ohrana;
    /**
     * password and number come from the selected slot's file through LoadPreferences and the
     * timer; final_text holds the last text typed in a rename dialog, and blokNumber the expansion
     * digit picked from NUMBER_BLOCK for the report dialog.
     */
    String str1,str2,str3,str4,final_text, password, blokNumber;
    String number;
    FrameLayout frameLayout;
    /**
     * textsms2 shows the slot's SAVESMSONE2 text; header shows the title of the slot last picked
     * in the drawer.
     */
    TextView textsms2, header;
    /**
     * Command texts are fields rather than locals because the dialog buttons read them later: the
     * report click sets smsText, a negative button may overwrite it, and the send uses whatever it
     * holds at that moment.
     */
    String smsText1, smsText, smsText2, smsText3;

    /**
     * id keeps the last drawer item id; id1 holds the row count shown on the messages button.
     */
    int id, id1;
    /**
     * chek is the default passed to each getBoolean in this class; it is not assigned here, so it
     * stays false and a missing flag reads as off.
     */
    boolean chek;

    /**
     * Keys read from the selected slot's file through myprefs: the last received text, the command
     * password, the phone number, and one control flag per slot, OHRANA for slot 1 through OHRANA4
     * for slot 4.
     */
    final String SAVESMSONE2 = "mysmsone2";
    final String PASSWORD ="mypassword";
    final String NUMBER = "mynumber";
    final String OHRANA = "myohrana";
    final String OHRANA2 = "myohrana2";
    final String OHRANA3 = "myohrana3";
    final String OHRANA4 = "myohrana4";

    /**
     * Four per-slot files, one per drawer entry in the same order, plus APP_MAIN, which holds what
     * all slots share: the first-run mark, the selection markers and the slot titles.
     */
    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_2= "mysettings2";
    public static final String APP_PREFERENCES_3= "mysettings3";
    public static final String APP_PREFERENCES_4= "mysettings4";
    public static final String APP_MAIN="mymain";
    /**
     * myprefs is repointed to the selected slot's file on each drawer switch and on each timer
     * tick; myprefs_start is assigned once in onCreate and refers to APP_MAIN.
     */
    SharedPreferences myprefs, myprefs_start;

    /**
     * Slot titles kept in APP_MAIN, SAVETEXT for slot 1 to SAVETEXT3 for slot 4; LoadPreferences
     * fills a missing one with a numbered default and saves it.
     */
    final String SAVETEXT ="mytext";
    final String SAVETEXT1 ="mytext1";
    final String SAVETEXT2 ="mytext2";
    final String SAVETEXT3 ="mytext3";

    /**
     * Per-slot booleans that choose, once in onCreate, which of three report dialogs the otchet
     * button opens.
     */
    final String SAVE_CHEK5 ="mysavechek5";
    final String SAVE_CHEK5D ="mysavechek5d";

    /**
     * Selection markers in APP_MAIN: the selected slot stores a value containing "выделен", the
     * others "отменен", and an absent key reads as empty, which several checks treat like
     * selected.
     */
    final String CHEKEDMENU1 ="mychekedmenu1";
    final String CHEKEDMENU2 ="mychekedmenu2";
    final String CHEKEDMENU3 ="mychekedmenu3";
    final String CHEKEDMENU4 ="mychekedmenu4";

    /**
     * NETTERMOSTAT decides which screen the uprav button opens; NUMBER_BLOCK and NUMBER_BLOCK_D
     * hold the expansion block names that go into the report commands and button labels.
     */
    final String NETTERMOSTAT="mynettermostat";
    final String NUMBER_BLOCK = "mynumberblock";
    final String NUMBER_BLOCK_D= "mynumberblockd";

    /**
     * START in APP_MAIN marks that the start screen was already shown; SAVE_CHEK13 in APP_MAIN
     * chooses where the back button leads.
     */
    final String START="mystart";
    final String SAVE_CHEK13="mysavechek13";

    /**
     * Control state of the selected slot, "ust" when set and "otkl" otherwise. It starts as
     * "otkl", is replaced by LoadPreferences, and picks both the lock icon and which of the two
     * control dialogs opens.
     */
    String flagControl ="otkl";
    /**
     * Cached copies of the four APP_MAIN markers; LoadPreferences, onStart and drawer taps rewrite
     * them, and the subtitle, file and database choices are made from these copies.
     */
    String strmenu1, strmenu2, strmenu3, strmenu4, nettermostat;

    TimerTask mTimerTask;
    Timer timer1;

    Context context;
    /**
     * Opened for the selected slot's database and closed again within the same method, in onCreate
     * and in onNavigationItemSelected, so no handle stays open between uses.
     */
    SQLiteDatabase db;
    private final int MY_PERMISSIONS_REQUEST_SMS_RECEIVE = 10;

    /**
     * Builds the screen in a fixed order: first-run check, slot file choice, timer, button
     * handlers, message count, then the permission request. The handlers come after myprefs is
     * chosen because the report handler picks its dialog from that file.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Telvetia GSM_2");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // On first launch START is empty, so the start screen opens on top of this one and START
        // is written; onBackPressed clears it again, so the start screen comes back after leaving
        // by back.
        myprefs_start =getSharedPreferences(APP_MAIN, Context.MODE_PRIVATE);
        if (myprefs_start.getString(START,"").equals("")) {
        Intent intent = new Intent(this, ActivityStart.class);
        startActivity(intent);
        SharedPreferences.Editor editor = myprefs_start.edit();
        editor.putString(START,"start");
        editor.apply(); }

        // Markers from the last session; absent keys give empty strings, which fail the contains
        // checks below and leave slot 1's file in place.
        strmenu1=myprefs_start.getString(CHEKEDMENU1,"");
        strmenu2=myprefs_start.getString(CHEKEDMENU2,"");
        strmenu3=myprefs_start.getString(CHEKEDMENU3,"");
        strmenu4=myprefs_start.getString(CHEKEDMENU4,"");
        NavigationView navigationView = findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);
        // myprefs ends up as the file of the marked slot, slot 1 when none is marked; each later
        // block overwrites the choice of an earlier one.
        if(strmenu1.contains("выделен")) {
                myprefs = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
                // A selected slot with no NETTERMOSTAT value gets "Откл." written, so the uprav
                // button opens ActivityTwo for it until something else is stored.
                if (myprefs.getString(NETTERMOSTAT, "").equals("")) {
                    nettermostat = "Откл.";
                    SharedPreferences.Editor editor = myprefs.edit();
                    editor.putString(NETTERMOSTAT, nettermostat);
                    editor.apply();
                }
            } else myprefs = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

        // Same as slot 1 for APP_PREFERENCES_2; once the drawer has written the markers, at most
        // one holds "выделен", so only one of these blocks fires.
        if(strmenu2.contains("выделен")) {
            myprefs = getSharedPreferences(APP_PREFERENCES_2, Context.MODE_PRIVATE);
            if (myprefs.getString(NETTERMOSTAT, "").equals("")) {
                nettermostat = "Откл.";
                SharedPreferences.Editor editor = myprefs.edit();
                editor.putString(NETTERMOSTAT, nettermostat);
                editor.apply();
            }
        }

        if(strmenu3.contains("выделен")) {
            myprefs = getSharedPreferences(APP_PREFERENCES_3, Context.MODE_PRIVATE);
            if (myprefs.getString(NETTERMOSTAT, "").equals("")) {
                nettermostat = "Откл.";
                SharedPreferences.Editor editor = myprefs.edit();
                editor.putString(NETTERMOSTAT, nettermostat);
                editor.apply();
            }
        }

        if(strmenu4.contains("выделен")) {
            myprefs = getSharedPreferences(APP_PREFERENCES_4, Context.MODE_PRIVATE);
            if (myprefs.getString(NETTERMOSTAT, "").equals("")) {
                nettermostat = "Откл.";
                SharedPreferences.Editor editor = myprefs.edit();
                editor.putString(NETTERMOSTAT, nettermostat);
                editor.apply();
            }
        }

        // The task runs on the timer's own thread, first 250 ms after creation and then every 2000
        // ms until onDestroy. MyTimerTask posts its work to the UI thread because it touches views.
        timer1= new Timer();
        mTimerTask=new MyTimerTask();
        timer1.schedule(mTimerTask,250,2000);

        // The floating button only shows a support message in a long Snackbar and sends nothing.
        final FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "По вопросам работы программы: info@support.example", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // Links the drawer to the toolbar's navigation icon; syncState sets the icon to match the
        // drawer's current open or closed state.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        uprav=findViewById(R.id.button2);
        textsms2=findViewById(R.id.textView77);

        header = findViewById(R.id.textView);
        frameLayout = findViewById(R.id.frameLayout);

        // The buttons share one pattern: a touch listener paints the pressed shade on ACTION_DOWN
        // and returns false so the touch is not consumed and the click still fires, and the click
        // handler then restores #EEEDED before acting.
        uprav.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN) uprav.setBackgroundColor(Color.parseColor("#A3FEF3E2"));
                return false;
            }
        });
        uprav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uprav.setBackgroundColor(Color.parseColor("#EEEDED"));

                // Reads NETTERMOSTAT from the slot file at click time: empty or containing "Откл."
                // opens ActivityTwo, any other value opens ActivityFour.
                if ((myprefs.getString(NETTERMOSTAT,"").contains("Откл."))|(myprefs.getString(NETTERMOSTAT,"").equals(""))) {
                    Intent intent = new Intent(MainActivity.this, ActivityTwo.class);
                    // NEW_TASK with CLEAR_TASK starts the screen in a fresh task and finishes this
                    // one, so back does not return here and onDestroy cancels the timer.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);}
                else { Intent intent = new Intent(MainActivity.this, ActivityFour.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent); }

            }
        });

        nastr=findViewById(R.id.button5);
        nastr.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN) nastr.setBackgroundColor(Color.parseColor("#A3FEF3E2"));
                return false;
            }
        });
        nastr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nastr.setBackgroundColor(Color.parseColor("#EEEDED"));
                // Opens ActivityFive with the same task-clearing flags as uprav, so this screen is
                // finished as well.
                Intent intent = new Intent(MainActivity.this, ActivityFive.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        otchet=findViewById(R.id.button3);
        otchet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN) otchet.setBackgroundColor(Color.parseColor("#A3FEF3E2"));
                return false;
            }
        });

        // Three registrations pick the report dialog from SAVE_CHEK5 and SAVE_CHEK5D of the slot
        // chosen above; their conditions cover the four true/false pairs exactly once, so one
        // listener is set. The flags are read only here, so switching slot later keeps the handler
        // chosen at creation. This first case, SAVE_CHEK5 true and SAVE_CHEK5D false, offers a
        // numbered expansion block.
        if ((myprefs.getBoolean(SAVE_CHEK5, chek))&!(myprefs.getBoolean(SAVE_CHEK5D, chek))) {
            otchet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    otchet.setBackgroundColor(Color.parseColor("#EEEDED"));
                    // These tests run in order and the last match wins: for NUMBER_BLOCK "13"
                    // blokNumber ends as "3". If no digit matches, blokNumber keeps its earlier
                    // value.
                    if (myprefs.getString(NUMBER_BLOCK,"").contains("1")) {blokNumber="1"; } ;
                    if (myprefs.getString(NUMBER_BLOCK,"").contains("2")) {blokNumber="2"; } ;
                    if (myprefs.getString(NUMBER_BLOCK,"").contains("3")) {blokNumber="3"; } ;
                    if (myprefs.getString(NUMBER_BLOCK,"").contains("4")) {blokNumber="4"; } ;

                    // Built at click time so it carries the password LoadPreferences last loaded;
                    // for password "12345" it is "Kak dela? 12345".
                    smsText = "Kak dela"+"? "+password;

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    // The message previews both commands, the main one and the numbered one,
                    // before the user picks a button.
                    builder.setTitle("Отчет о состоянии системы")
                            .setMessage(smsText+"\n"+"Kak dela"+blokNumber+"? "+password)
                            .setIcon(R.drawable.ic_action_send)
                            .setCancelable(false)
                            .setPositiveButton("Основной блок",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            // sendTextMessage gets no sent or delivery intents, so
                                            // the toast only reports that the call returned. Any
                                            // exception, such as a missing SEND_SMS grant or an
                                            // empty number, shows the permission toast instead.
                                            try {
                                                SmsManager sms = SmsManager.getDefault();
                                                sms.sendTextMessage(number, null, smsText, null, null);
                                                Toast.makeText(getApplicationContext(), "SMS:" + smsText + " отправлено!", Toast.LENGTH_LONG).show();
                                            } catch (Exception e) {
                                                Toast.makeText(getApplicationContext(), "Нет разрешения SMS!", Toast.LENGTH_LONG).show();
                                                e.printStackTrace();
                                            }

                                            dialog.cancel();
                                        }
                                    }).setNegativeButton("Блок расширения V0R8 "+(myprefs.getString(NUMBER_BLOCK,"")),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            // Rebuilds smsText with the block digit, last match
                                            // winning as above: NUMBER_BLOCK "2" with password
                                            // "12345" sends "Kak dela2? 12345". With no digit the
                                            // plain main-block text set on click is sent.
                                            if (myprefs.getString(NUMBER_BLOCK,"").contains("1")) {smsText = "Kak dela1"+"? "+password; } ;
                                            if (myprefs.getString(NUMBER_BLOCK,"").contains("2")) {smsText = "Kak dela2"+"? "+password; } ;
                                            if (myprefs.getString(NUMBER_BLOCK,"").contains("3")) {smsText = "Kak dela3"+"? "+password; } ;
                                            if (myprefs.getString(NUMBER_BLOCK,"").contains("4")) {smsText = "Kak dela4"+"? "+password; } ;

                                            try {
                                                SmsManager sms = SmsManager.getDefault();
                                                sms.sendTextMessage(number, null, smsText, null, null);
                                                Toast.makeText(getApplicationContext(), "SMS:" + smsText + " отправлено!", Toast.LENGTH_LONG).show();
                                            } catch (Exception e) {
                                                Toast.makeText(getApplicationContext(), "Нет разрешения SMS!", Toast.LENGTH_LONG).show();
                                                e.printStackTrace();
                                            }

                                            dialog.cancel();
                                        }
                                    }).setNeutralButton("Отмена", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                    // The dialog is not cancelable, so it closes only through its buttons, each of
                    // which cancels it after its work.
                    AlertDialog alert = builder.create();
                    alert.show();
                    }
            });
        }

        // Case SAVE_CHEK5 false and SAVE_CHEK5D true: the expansion command is prefixed with the
        // NUMBER_BLOCK_D value and the query is wrapped in parentheses.
        if (!(myprefs.getBoolean(SAVE_CHEK5, chek))&(myprefs.getBoolean(SAVE_CHEK5D, chek))) {
            otchet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    otchet.setBackgroundColor(Color.parseColor("#EEEDED"));
                    smsText = "Kak dela"+"? "+password;

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Отчет о состоянии системы")
                            .setMessage(smsText+"\n"+(myprefs.getString(NUMBER_BLOCK_D,""))+"(Kak dela"+"?"+")"+password)
                            .setIcon(R.drawable.ic_action_send)
                            .setCancelable(false)
                            .setPositiveButton("Основной блок",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            try {
                                                SmsManager sms = SmsManager.getDefault();
                                                sms.sendTextMessage(number, null, smsText, null, null);
                                                Toast.makeText(getApplicationContext(), "SMS:" + smsText + " отправлено!", Toast.LENGTH_LONG).show();
                                            } catch (Exception e) {
                                                Toast.makeText(getApplicationContext(), "Нет разрешения SMS!", Toast.LENGTH_LONG).show();
                                                e.printStackTrace();
                                            }

                                            dialog.cancel();
                                        }
                                    }).setNegativeButton("Блок расширения V0R8-433 "+(myprefs.getString(NUMBER_BLOCK_D,"")),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            // The last of B1 to B4 found in NUMBER_BLOCK_D wins;
                                            // "B2" with password "12345" gives "B2(Kak
                                            // dela?)12345". Without a match the plain main-block
                                            // text is sent.
                                            if (myprefs.getString(NUMBER_BLOCK_D,"").contains("B1")) {smsText = "B1"+"(Kak dela"+"?"+")"+password; } ;
                                            if (myprefs.getString(NUMBER_BLOCK_D,"").contains("B2")) {smsText = "B2"+"(Kak dela"+"?"+")"+password; } ;
                                            if (myprefs.getString(NUMBER_BLOCK_D,"").contains("B3")) {smsText = "B3"+"(Kak dela"+"?"+")"+password; } ;
                                            if (myprefs.getString(NUMBER_BLOCK_D,"").contains("B4")) {smsText = "B4"+"(Kak dela"+"?"+")"+password; } ;

                                            try {
                                                SmsManager sms = SmsManager.getDefault();
                                                sms.sendTextMessage(number, null, smsText, null, null);
                                                Toast.makeText(getApplicationContext(), "SMS:" + smsText + " отправлено!", Toast.LENGTH_LONG).show();
                                            } catch (Exception e) {
                                                Toast.makeText(getApplicationContext(), "Нет разрешения SMS!", Toast.LENGTH_LONG).show();
                                                e.printStackTrace();
                                            }

                                            dialog.cancel();
                                        }
                                    }).setNeutralButton("Отмена", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();


                }
            });
        }

        // Both flags equal, including both absent: only the main-block command is offered, with
        // Отмена as the negative button.
        if ((!myprefs.getBoolean(SAVE_CHEK5, chek)&!myprefs.getBoolean(SAVE_CHEK5D, chek))||(myprefs.getBoolean(SAVE_CHEK5, chek)&myprefs.getBoolean(SAVE_CHEK5D, chek))) {
            otchet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    otchet.setBackgroundColor(Color.parseColor("#EEEDED"));
                    smsText = "Kak dela"+"? "+password;

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Отчет о состоянии системы")
                            .setMessage(smsText)
                            .setIcon(R.drawable.ic_action_send)
                            .setCancelable(false)
                            .setPositiveButton("Основной блок",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            try {
                                                SmsManager sms = SmsManager.getDefault();
                                                sms.sendTextMessage(number, null, smsText, null, null);
                                                Toast.makeText(getApplicationContext(), "SMS:" + smsText + " отправлено!", Toast.LENGTH_LONG).show();
                                            } catch (Exception e) {
                                                Toast.makeText(getApplicationContext(), "Нет разрешения SMS!", Toast.LENGTH_LONG).show();
                                                e.printStackTrace();
                                            }

                                            dialog.cancel();
                                        }
                                    }).setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();


                }
            });
        }


        balans=findViewById(R.id.button6);
        balans.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN) balans.setBackgroundColor(Color.parseColor("#A3FEF3E2"));
                return false;
            }
        });
        // Balance query: the text is built on click from the current password and sent on ОК to
        // the slot's number; failures show the same permission toast as the other commands.
        balans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                balans.setBackgroundColor(Color.parseColor("#EEEDED"));
                // For password "12345" the text is "Balans? 12345".
                smsText1 = "Balans"+"? "+password;

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("Баланс sim-карты системы")
                        .setMessage(smsText1)
                        .setIcon(R.drawable.ic_action_send)
                        .setCancelable(false)
                        .setPositiveButton("ОК",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        try {
                                            SmsManager sms = SmsManager.getDefault();
                                            sms.sendTextMessage(number, null, smsText1, null, null);
                                            Toast.makeText(getApplicationContext(), "SMS:" + smsText1 + " отправлено!", Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            Toast.makeText(getApplicationContext(), "Нет разрешения SMS!", Toast.LENGTH_LONG).show();
                                            e.printStackTrace();
                                        }

                                        dialog.cancel();
                                    }
                                }).setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        // The control button toggles between two commands based on flagControl; its icon is kept
        // in step by onStart and by each timer tick.
        ohrana=findViewById(R.id.imageButton2);

        ohrana.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing shades both the button and its surrounding frame; the click restores
                // both before the dialog opens.
                if(event.getAction()== MotionEvent.ACTION_DOWN){
                    ohrana.setBackgroundColor(Color.parseColor("#14FEF3E2"));
                    frameLayout.setBackgroundColor(Color.parseColor("#A3FEF3E2"));}
                return false;
            }
        });

        ohrana.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                ohrana.setBackgroundColor(Color.parseColor("#EEEDED"));
                frameLayout.setBackgroundColor(Color.parseColor("#EEEDED"));

                // Both texts are built on each click so they pick up the password loaded by the
                // last tick; for "12345" they read "Ust control 12345" and "Otkl control 12345".
                smsText2 = "Ust control "+ password;
                smsText3 = "Otkl control "+ password;

                    // flagControl containing "ust" means control is set, so the dialog offers to
                    // switch it off; any other value, including "otkl" or empty, offers to switch
                    // it on.
                    if (flagControl.contains("ust")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("Снять контроль?")
                                .setMessage(smsText3)
                                .setIcon(R.drawable.ic_action_send)
                                .setCancelable(false)
                                .setPositiveButton("ОК",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                // The icon and flagControl change only once the
                                                // command has gone out; a failed send leaves both.
                                                try {
                                                    SmsManager sms = SmsManager.getDefault();
                                                    sms.sendTextMessage(number, null, smsText3, null, null);
                                                    ohrana.setImageResource(R.drawable.unlocked4);
                                                    Toast.makeText(getApplicationContext(), "SMS:" + smsText3 + " отправлено!", Toast.LENGTH_LONG).show();
                                                } catch (Exception e) {
                                                    Toast.makeText(getApplicationContext(), "Нет разрешения SMS!", Toast.LENGTH_LONG).show();
                                                    e.printStackTrace();
                                                    dialog.cancel();
                                                    return;
                                                }
                                                // The new state is stored under the OHRANA key of
                                                // each slot whose marker holds "выделен" or is
                                                // empty, all in the currently selected file; with
                                                // markers written by the drawer that is one key, for
                                                // example OHRANA2 while slot 2 is selected.
                                                flagControl="otkl";
                                                if (strmenu1.contains("выделен")|strmenu1.equals("")){
                                                    SharedPreferences.Editor editor = myprefs.edit();
                                                    editor.putString(OHRANA, flagControl);
                                                    editor.apply();
                                                    // apply updates the in-memory values at once, so
                                                    // this reload reads back the flag just written and
                                                    // flagControl stays equal to the stored value.
                                                    LoadPreferences();
                                                } ;

                                                if (strmenu2.contains("выделен")|strmenu2.equals("")){
                                                    SharedPreferences.Editor editor = myprefs.edit();
                                                    editor.putString(OHRANA2, flagControl);
                                                    editor.apply();
                                                    LoadPreferences();
                                                };

                                                if (strmenu3.contains("выделен")|strmenu3.equals("")){
                                                    SharedPreferences.Editor editor = myprefs.edit();
                                                    editor.putString(OHRANA3, flagControl);
                                                    editor.apply();
                                                    LoadPreferences();
                                                };

                                                if (strmenu4.contains("выделен")|strmenu4.equals("")){
                                                    SharedPreferences.Editor editor = myprefs.edit();
                                                    editor.putString(OHRANA4, flagControl);
                                                    editor.apply();
                                                    LoadPreferences();
                                                };
                                                dialog.cancel();
                                            }
                                        }).setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();

                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();

                    }
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("Поставить на контроль?")
                                .setMessage(smsText2)
                                .setIcon(R.drawable.ic_action_send)
                                .setCancelable(false)
                                .setPositiveButton("ОК",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                try {
                                                    SmsManager sms = SmsManager.getDefault();
                                                    sms.sendTextMessage(number, null, smsText2, null, null);
                                                    ohrana.setImageResource(R.drawable.locked4);
                                                    Toast.makeText(getApplicationContext(), "SMS:" + smsText2 + " отправлено!", Toast.LENGTH_LONG).show();
                                                } catch (Exception e) {
                                                    Toast.makeText(getApplicationContext(), "Нет разрешения SMS!", Toast.LENGTH_LONG).show();
                                                    e.printStackTrace();
                                                    dialog.cancel();
                                                    return;
                                                }
                                                // Mirror of the switch-off path above, writing "ust"
                                                // to the same per-slot key and reloading the same
                                                // way.
                                                flagControl="ust";
                                                if (strmenu1.contains("выделен")|strmenu1.equals("")){
                                                    SharedPreferences.Editor editor = myprefs.edit();
                                                    editor.putString(OHRANA, flagControl);
                                                    editor.apply();
                                                    LoadPreferences();
                                                } ;

                                                if (strmenu2.contains("выделен")|strmenu2.equals("")){
                                                    SharedPreferences.Editor editor = myprefs.edit();
                                                    editor.putString(OHRANA2, flagControl);
                                                    editor.apply();
                                                    LoadPreferences();
                                                };

                                                if (strmenu3.contains("выделен")|strmenu3.equals("")){
                                                    SharedPreferences.Editor editor = myprefs.edit();
                                                    editor.putString(OHRANA3, flagControl);
                                                    editor.apply();
                                                    LoadPreferences();
                                                };

                                                if (strmenu4.contains("выделен")|strmenu4.equals("")){
                                                    SharedPreferences.Editor editor = myprefs.edit();
                                                    editor.putString(OHRANA4, flagControl);
                                                    editor.apply();
                                                    LoadPreferences();
                                                };
                                                dialog.cancel();
                                            }
                                        }).setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();

                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();

                    }
            }
        });


        soob=findViewById(R.id.button);
        soob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN) soob.setBackgroundColor(Color.parseColor("#A3FEF3E2"));
                return false;
            }
        });

        // Opens the message list without clearing the task, so this screen stays on the back
        // stack; the count on this button is set only in onCreate and on drawer taps.
        soob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soob.setBackgroundColor(Color.parseColor("#EEEDED"));
                Intent intent = new Intent(MainActivity.this, ActivityTen.class);
                startActivity(intent);
            }
        });

        // Picks the selected slot's database: app.db for slot 1 or when no slot is marked, app1.db
        // to app3.db for slots 2 to 4.
        if(strmenu1.contains("выделен")) {
            db = getBaseContext().openOrCreateDatabase("app.db", MODE_PRIVATE, null);
        }
        else if(strmenu2.contains("выделен")) {
            db = getBaseContext().openOrCreateDatabase("app1.db", MODE_PRIVATE, null);
        }
        else if(strmenu3.contains("выделен")) {
            db = getBaseContext().openOrCreateDatabase("app2.db", MODE_PRIVATE, null);
        }
        else if(strmenu4.contains("выделен")) {
            db = getBaseContext().openOrCreateDatabase("app3.db", MODE_PRIVATE, null);
        }
        else{db = getBaseContext().openOrCreateDatabase("app.db", MODE_PRIVATE, null);}

        // Creates the message table on first use, so the count query below does not fail on a
        // fresh database.
        db.execSQL("CREATE TABLE IF NOT EXISTS list (id INTEGER, text1 TEXT, text2 TEXT)");

        // Only the row count is used; three stored rows make the button read "Сообщения (3)", and
        // an empty table shows 0.
        Cursor cursor = db.rawQuery("SELECT * FROM list;", null);
        if (cursor != null && cursor.getCount() > 0) {

            // The loop leaves id1 equal to cnt whatever the count, so id1 is the row count.
            int cnt = cursor.getCount();
            for (int i = 0; i < cnt; i++) {
                id1 = cnt;

            }
            soob.setText("Сообщения (" + id1 + ")");
            cursor.close();
        } else {
            soob.setText("Сообщения (" + 0 + ")");
        }
        if (cursor != null)
        cursor.close();

        db.close();

        // Runs on each onCreate; Dexter prompts only for permissions not yet granted.
        requestPermission();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer would otherwise keep running for a finished screen.
        timer1.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only delegates; permission results reach the Dexter listener in requestPermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onBackPressed() {
        // Clearing START makes the next onCreate open the start screen again.
        SharedPreferences.Editor editor = myprefs_start.edit();
        editor.putString(START,"");
        editor.apply();
        // super finishes this screen first; the chosen screen is then started in a fresh task,
        // clearing whatever remained.
        super.onBackPressed();
        // SAVE_CHEK13 in APP_MAIN, false when absent, sends back to ActivityBaza; otherwise the
        // start screen opens.
        if (myprefs_start.getBoolean(SAVE_CHEK13,chek)) {
            Intent intent = new Intent(MainActivity.this, ActivityBaza.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);}
        else {
            Intent intent = new Intent(MainActivity.this, ActivityStart.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent); }

    }

    /**
     * Drawer menu fetched by onNavigationItemSelected for the item lookups in its branches.
     */
    Menu menu;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each slot branch checks its own item and unchecks the other three, writes one "выделен"
        // and three "отменен" markers to APP_MAIN, shows the slot title in the header and arms a
        // long-press rename on the slot's drawer row. The code after the branches then repoints
        // myprefs, sets the subtitle and recounts messages for the new slot.
        id = item.getItemId();
        NavigationView navigationView = findViewById(R.id.nav_view);
        menu = navigationView.getMenu();

        if (id == R.id.nav_camera) {
            SharedPreferences.Editor editor = myprefs_start.edit();
            MenuItem nav_camera = menu.findItem(R.id.nav_camera);
            MenuItem nav_gallery = menu.findItem(R.id.nav_gallery);
            MenuItem nav_slideshow = menu.findItem(R.id.nav_slideshow);
            MenuItem nav_manage = menu.findItem(R.id.nav_manage);

            // The four checks are set by hand so exactly one slot item shows as checked.
            nav_camera.setChecked(true);
            nav_gallery.setChecked(false);
            nav_slideshow.setChecked(false);
            nav_manage.setChecked(false);

            strmenu1 = "выделен";
            strmenu2 = "отменен";
            strmenu3 = "отменен";
            strmenu4 = "отменен";

            // CHEKEDMENU1 gets the literal and the rest the fields just set; after apply the
            // values read back at once from memory, so the timer's next tick already sees the new
            // slot.
            editor.putString(CHEKEDMENU1, "выделен");
            editor.putString(CHEKEDMENU2, strmenu2);
            editor.putString(CHEKEDMENU3, strmenu3);
            editor.putString(CHEKEDMENU4, strmenu4);
            editor.apply();

            // header shows str1 as loaded by LoadPreferences; the toolbar subtitle is set after
            // the branches.
            header = findViewById(R.id.textView);
            header.setText(str1);

            // True right after the assignment above, so each tap attaches a fresh listener that
            // replaces the previous one on that row.
            if(strmenu1.contains("выделен")) {
                // Reaches into the NavigationView's own views: its first child holds the menu rows
                // and child 2 is taken as this slot's row. The indices 2, 3, 4 and 7 used by the
                // four branches follow the drawer's current row order, so changing the drawer menu
                // moves the long-press to another row.
                ViewGroup v = (ViewGroup) navigationView.getChildAt(0);
                ViewGroup v2 = (ViewGroup) v.getChildAt(2);
                View v3 = v2.getChildAt(0);
                // The listener is attached only after this slot has been tapped, so a row not yet
                // tapped in this screen has no rename action.
                v3.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        LayoutInflater li = LayoutInflater.from(MainActivity.this);
                        View promptsView = li.inflate(R.layout.prompt, null);

                        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(
                                MainActivity.this);
                        mDialogBuilder.setView(promptsView);

                        final EditText userInput = promptsView
                                .findViewById(R.id.input_text);

                        // The field starts with the stored title, or empty when none is stored
                        // yet.
                        userInput.setText(myprefs_start.getString(SAVETEXT, ""));

                        mDialogBuilder
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Any entry is accepted, an empty one included, and
                                                // becomes the title.
                                                final_text = userInput.getText().toString();

                                                // The menu is looked up again because this runs
                                                // later, when the dialog button is pressed.
                                                NavigationView navigationView = findViewById(R.id.nav_view);
                                                Menu menu = navigationView.getMenu();

                                                MenuItem nav_camera = menu.findItem(R.id.nav_camera);
                                                // Assigns str1 and the menu title in one step; the
                                                // timer also saves str1 back under SAVETEXT on each
                                                // tick while slot 1 is selected.
                                                nav_camera.setTitle(str1 = final_text);

                                                SharedPreferences.Editor editor = myprefs_start.edit();
                                                editor.putString(SAVETEXT, str1);
                                                editor.apply();

                                                MenuItem nav_gallery = menu.findItem(R.id.nav_gallery);
                                                MenuItem nav_slideshow = menu.findItem(R.id.nav_slideshow);
                                                MenuItem nav_manage = menu.findItem(R.id.nav_manage);

                                                // Confirming a rename also reselects slot 1 and
                                                // rewrites the markers, the same as tapping the row.
                                                nav_camera.setChecked(true);
                                                nav_gallery.setChecked(false);
                                                nav_slideshow.setChecked(false);
                                                nav_manage.setChecked(false);

                                                strmenu1 = "выделен";
                                                strmenu2 = "отменен";
                                                strmenu3 = "отменен";
                                                strmenu4 = "отменен";

                                                editor.putString(CHEKEDMENU1, "выделен");
                                                editor.putString(CHEKEDMENU2, strmenu2);
                                                editor.putString(CHEKEDMENU3, strmenu3);
                                                editor.putString(CHEKEDMENU4, strmenu4);
                                                editor.apply();

                                                header = findViewById(R.id.textView);
                                                header.setText(str1);
                                            }
                                        })
                                .setNegativeButton("Отмена",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                        AlertDialog alertDialog = mDialogBuilder.create();
                        alertDialog.show();
                        return true;
                    }
                });
            }

        } else if (id == R.id.nav_gallery) {
            // Slot 2: the same steps as slot 1 with nav_gallery, SAVETEXT1, str2 and row index 3.
            SharedPreferences.Editor editor = myprefs_start.edit();

            MenuItem nav_camera = menu.findItem(R.id.nav_camera);
            MenuItem nav_gallery = menu.findItem(R.id.nav_gallery);
            MenuItem nav_slideshow = menu.findItem(R.id.nav_slideshow);
            MenuItem nav_manage = menu.findItem(R.id.nav_manage);

            nav_camera.setChecked(false);
            nav_gallery.setChecked(true);
            nav_slideshow.setChecked(false);
            nav_manage.setChecked(false);

            strmenu1 = "отменен";
            strmenu2 = "выделен";
            strmenu3 = "отменен";
            strmenu4 = "отменен";

            editor.putString(CHEKEDMENU1, "отменен");
            editor.putString(CHEKEDMENU2, strmenu2);
            editor.putString(CHEKEDMENU3, strmenu3);
            editor.putString(CHEKEDMENU4, strmenu4);
            editor.apply();

            header = findViewById(R.id.textView);
            header.setText(str2);

            if(strmenu2.contains("выделен")) {
                ViewGroup v = (ViewGroup) navigationView.getChildAt(0);
                ViewGroup v2 = (ViewGroup) v.getChildAt(3);
                View v3 = v2.getChildAt(0);
                v3.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        LayoutInflater li = LayoutInflater.from(MainActivity.this);
                        View promptsView = li.inflate(R.layout.prompt, null);

                        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(
                                MainActivity.this);
                        mDialogBuilder.setView(promptsView);

                        final EditText userInput = promptsView
                                .findViewById(R.id.input_text);

                        userInput.setText(myprefs_start.getString(SAVETEXT1, ""));

                        mDialogBuilder
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                final_text = userInput.getText().toString();

                                                NavigationView navigationView = findViewById(R.id.nav_view);
                                                Menu menu = navigationView.getMenu();

                                                MenuItem nav_gallery = menu.findItem(R.id.nav_gallery);
                                                nav_gallery.setTitle(str2 = final_text);

                                                SharedPreferences.Editor editor = myprefs_start.edit();
                                                editor.putString(SAVETEXT1, str2);
                                                editor.apply();

                                                MenuItem nav_camera = menu.findItem(R.id.nav_camera);
                                                MenuItem nav_slideshow = menu.findItem(R.id.nav_slideshow);
                                                MenuItem nav_manage = menu.findItem(R.id.nav_manage);

                                                nav_camera.setChecked(false);
                                                nav_gallery.setChecked(true);
                                                nav_slideshow.setChecked(false);
                                                nav_manage.setChecked(false);

                                                strmenu1 = "отменен";
                                                strmenu2 = "выделен";
                                                strmenu3 = "отменен";
                                                strmenu4 = "отменен";

                                                editor.putString(CHEKEDMENU1, "отменен");
                                                editor.putString(CHEKEDMENU2, strmenu2);
                                                editor.putString(CHEKEDMENU3, strmenu3);
                                                editor.putString(CHEKEDMENU4, strmenu4);
                                                editor.apply();

                                                header = findViewById(R.id.textView);
                                                header.setText(str2);

                                            }
                                        })
                                .setNegativeButton("Отмена",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                        AlertDialog alertDialog = mDialogBuilder.create();
                        alertDialog.show();
                        return true;
                    }
                });
            }

        } else if (id == R.id.nav_slideshow) {

            // Slot 3: the same steps with nav_slideshow, SAVETEXT2, str3 and row index 4.
            SharedPreferences.Editor editor = myprefs_start.edit();

            MenuItem nav_camera = menu.findItem(R.id.nav_camera);
            MenuItem nav_gallery = menu.findItem(R.id.nav_gallery);
            MenuItem nav_slideshow = menu.findItem(R.id.nav_slideshow);
            MenuItem nav_manage = menu.findItem(R.id.nav_manage);

            nav_camera.setChecked(false);
            nav_gallery.setChecked(false);
            nav_slideshow.setChecked(true);
            nav_manage.setChecked(false);

            strmenu1 = "отменен";
            strmenu2 = "отменен";
            strmenu3 = "выделен";
            strmenu4 = "отменен";

            editor.putString(CHEKEDMENU1, "отменен");
            editor.putString(CHEKEDMENU2, strmenu2);
            editor.putString(CHEKEDMENU3, strmenu3);
            editor.putString(CHEKEDMENU4, strmenu4);
            editor.apply();

            header = findViewById(R.id.textView);
            header.setText(str3);

            if(strmenu3.contains("выделен")) {
                ViewGroup v = (ViewGroup) navigationView.getChildAt(0);
                ViewGroup v2 = (ViewGroup) v.getChildAt(4);
                View v3 = v2.getChildAt(0);
                v3.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        LayoutInflater li = LayoutInflater.from(MainActivity.this);
                        View promptsView = li.inflate(R.layout.prompt, null);

                        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(
                                MainActivity.this);
                        mDialogBuilder.setView(promptsView);

                        final EditText userInput = promptsView
                                .findViewById(R.id.input_text);

                        userInput.setText(myprefs_start.getString(SAVETEXT2, ""));

                        mDialogBuilder
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                final_text = userInput.getText().toString();

                                                NavigationView navigationView = findViewById(R.id.nav_view);
                                                Menu menu = navigationView.getMenu();

                                                MenuItem nav_slideshow = menu.findItem(R.id.nav_slideshow);
                                                nav_slideshow.setTitle(str3 = final_text);

                                                SharedPreferences.Editor editor = myprefs_start.edit();
                                                editor.putString(SAVETEXT2, str3);
                                                editor.apply();

                                                MenuItem nav_camera = menu.findItem(R.id.nav_camera);
                                                MenuItem nav_gallery = menu.findItem(R.id.nav_gallery);
                                                MenuItem nav_manage = menu.findItem(R.id.nav_manage);

                                                nav_camera.setChecked(false);
                                                nav_gallery.setChecked(false);
                                                nav_slideshow.setChecked(true);
                                                nav_manage.setChecked(false);

                                                strmenu1 = "отменен";
                                                strmenu2 = "отменен";
                                                strmenu3 = "выделен";
                                                strmenu4 = "отменен";

                                                editor.putString(CHEKEDMENU1, "отменен");
                                                editor.putString(CHEKEDMENU2, strmenu2);
                                                editor.putString(CHEKEDMENU3, strmenu3);
                                                editor.putString(CHEKEDMENU4, strmenu4);
                                                editor.apply();

                                                header = findViewById(R.id.textView);
                                                header.setText(str3);
                                            }
                                        })
                                .setNegativeButton("Отмена",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                        AlertDialog alertDialog = mDialogBuilder.create();
                        alertDialog.show();
                        return true;
                    }
                });
            }


        } else if (id == R.id.nav_manage) {

            // Slot 4: the same steps with nav_manage, SAVETEXT3, str4 and row index 7.
            SharedPreferences.Editor editor = myprefs_start.edit();

            MenuItem nav_camera = menu.findItem(R.id.nav_camera);
            MenuItem nav_gallery = menu.findItem(R.id.nav_gallery);
            MenuItem nav_slideshow = menu.findItem(R.id.nav_slideshow);
            MenuItem nav_manage = menu.findItem(R.id.nav_manage);

            nav_camera.setChecked(false);
            nav_gallery.setChecked(false);
            nav_slideshow.setChecked(false);
            nav_manage.setChecked(true);

            strmenu1 = "отменен";
            strmenu2 = "отменен";
            strmenu3 = "отменен";
            strmenu4 = "выделен";

            editor.putString(CHEKEDMENU1, "отменен");
            editor.putString(CHEKEDMENU2, strmenu2);
            editor.putString(CHEKEDMENU3, strmenu3);
            editor.putString(CHEKEDMENU4, strmenu4);
            editor.apply();

            header = findViewById(R.id.textView);
            header.setText(str4);

            if(strmenu4.contains("выделен")) {

                ViewGroup v = (ViewGroup) navigationView.getChildAt(0);
                ViewGroup v2 = (ViewGroup) v.getChildAt(7);
                View v3 = v2.getChildAt(0);

                v3.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        LayoutInflater li = LayoutInflater.from(MainActivity.this);
                        View promptsView = li.inflate(R.layout.prompt, null);

                        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(
                                MainActivity.this);
                        mDialogBuilder.setView(promptsView);

                        final EditText userInput = promptsView
                                .findViewById(R.id.input_text);

                        userInput.setText(myprefs_start.getString(SAVETEXT3, ""));

                        mDialogBuilder
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                final_text = userInput.getText().toString();

                                                NavigationView navigationView = findViewById(R.id.nav_view);

                                                Menu menu = navigationView.getMenu();

                                                MenuItem nav_manage = menu.findItem(R.id.nav_manage);
                                                nav_manage.setTitle(str4 = final_text);

                                                SharedPreferences.Editor editor = myprefs_start.edit();
                                                editor.putString(SAVETEXT3, str4);
                                                editor.apply();

                                                MenuItem nav_camera = menu.findItem(R.id.nav_camera);
                                                MenuItem nav_gallery = menu.findItem(R.id.nav_gallery);
                                                MenuItem nav_slideshow = menu.findItem(R.id.nav_slideshow);

                                                nav_camera.setChecked(false);
                                                nav_gallery.setChecked(false);
                                                nav_slideshow.setChecked(false);
                                                nav_manage.setChecked(true);

                                                strmenu1 = "отменен";
                                                strmenu2 = "отменен";
                                                strmenu3 = "отменен";
                                                strmenu4 = "выделен";

                                                editor.putString(CHEKEDMENU1, "отменен");
                                                editor.putString(CHEKEDMENU2, strmenu2);
                                                editor.putString(CHEKEDMENU3, strmenu3);
                                                editor.putString(CHEKEDMENU4, strmenu4);
                                                editor.apply();

                                                header = findViewById(R.id.textView);
                                                header.setText(str4);
                                            }
                                        })
                                .setNegativeButton("Отмена",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                        AlertDialog alertDialog = mDialogBuilder.create();
                        alertDialog.show();
                        return true;
                    }
                });

            }
        } else if (id == R.id.nav_share) {

            // The share item opens the system app-details screen, where permissions can be
            // granted; the markers stay as they were, so the slot does not change.
            Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", this.getPackageName(), null));
            startActivity(i);

        }

        // Repoints myprefs and the subtitle to the slot just chosen; these are separate ifs, later
        // matches overwrite earlier ones, and an empty marker also matches.
        Toolbar toolbar = findViewById(R.id.toolbar);

        if (strmenu1.contains("выделен")|strmenu1.equals("")) {
            toolbar.setSubtitle(str1);
            myprefs =getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);}

        if (strmenu2.contains("выделен")|strmenu2.equals("")) {
            toolbar.setSubtitle(str2);
            myprefs =getSharedPreferences(APP_PREFERENCES_2, Context.MODE_PRIVATE);}

        if (strmenu3.contains("выделен")|strmenu3.equals("")) {
            toolbar.setSubtitle(str3);
            myprefs =getSharedPreferences(APP_PREFERENCES_3, Context.MODE_PRIVATE);}

        if (strmenu4.contains("выделен")|strmenu4.equals("")) {
            toolbar.setSubtitle(str4);
            myprefs =getSharedPreferences(APP_PREFERENCES_4, Context.MODE_PRIVATE);}

        // Opens the new slot's database to refresh the message count; with exclusive markers only
        // one of these ifs runs.
        if(strmenu1.contains("выделен")) {
            db = getBaseContext().openOrCreateDatabase("app.db", MODE_PRIVATE, null);
        }
        if(strmenu2.contains("выделен")) {
            db = getBaseContext().openOrCreateDatabase("app1.db", MODE_PRIVATE, null);
        }
        if(strmenu3.contains("выделен")) {
            db = getBaseContext().openOrCreateDatabase("app2.db", MODE_PRIVATE, null);
        }
        if(strmenu4.contains("выделен")) {
            db = getBaseContext().openOrCreateDatabase("app3.db", MODE_PRIVATE, null);
        }

        db.execSQL("CREATE TABLE IF NOT EXISTS list (id INTEGER, text1 TEXT, text2 TEXT)");

        // Same count as in onCreate, now for the newly selected slot's table.
        Cursor cursor = db.rawQuery("SELECT * FROM list;", null);
        if (cursor != null && cursor.getCount() > 0){

            int cnt = cursor.getCount();
            for(int i=0; i < cnt; i++){
                id1=cnt;

            }
            soob.setText("Сообщения ("+ id1+")");
            cursor.close();}
        else{ soob.setText("Сообщения (" + 0 + ")");
            cursor.close();}

        db.close();

        // Returning true lets the drawer show the tapped item as selected.
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // The options menu holds the dial, microphone, update and instruction items handled below.
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.item1:
                // open the dialer with the device number
            {String call_number = myprefs.getString(NUMBER, "");
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + call_number));
                startActivity(intent);}
                return true;

            case R.id.item2: {

                // Reads PASSWORD straight from the slot file, so a missing password leaves nothing
                // after "Mikrofon " instead of the "00000" that LoadPreferences uses; it goes to
                // number as loaded by LoadPreferences or the timer.
                String smsText = "Mikrofon" + " "+myprefs.getString(PASSWORD,"");
                try {
                    SmsManager sms = SmsManager.getDefault();
                    sms.sendTextMessage(number, null, smsText, null, null);
                    Toast.makeText(getApplicationContext(), "SMS:" + smsText + " отправлено!", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Нет разрешения SMS!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            // Returns true even when the send fails, so the item counts as handled.
            return true;

            case R.id.item3: {

                // Opens ActivityObnovlenie on top of this screen, which stays on the back stack.
                Intent intent = new Intent(MainActivity.this, ActivityObnovlenie.class);

                startActivity(intent);
            }
            return true;

            case R.id.item4: {

                Intent intent = new Intent(MainActivity.this, InstructionActivity.class);

                startActivity(intent);
            }
            return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // LoadPreferences runs first so str1 to str4, flagControl and the markers are current
        // before the icon and titles are set.
        LoadPreferences();
        if (flagControl.contains("otkl")) { ohrana.setImageResource(R.drawable.unlocked4); } else
            ohrana.setImageResource(R.drawable.locked4);

        // Titles come from str1 to str4 on each start, so renames saved in APP_MAIN show in the
        // drawer after a restart.
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();

        MenuItem nav_camera = menu.findItem(R.id.nav_camera);
        nav_camera.setTitle(str1);

        // Slot 1 counts as selected when its marker is empty, as on a fresh install; then all four
        // markers are written, so the reads of CHEKEDMENU2 to 4 below get "отменен" and only slot
        // 1 ends up checked.
        strmenu1=myprefs_start.getString(CHEKEDMENU1,"");
        if (strmenu1.contains("выделен")|strmenu1.equals("")) {
            SharedPreferences.Editor editor = myprefs_start.edit();
            nav_camera.setChecked(true);
            strmenu1 = "выделен";
            strmenu2 = "отменен";
            strmenu3 = "отменен";
            strmenu4 = "отменен";

            editor.putString(CHEKEDMENU1, "выделен");
            editor.putString(CHEKEDMENU2, strmenu2);
            editor.putString(CHEKEDMENU3, strmenu3);
            editor.putString(CHEKEDMENU4, strmenu4);
            editor.apply();

        }

        else  nav_camera.setChecked(false);

        MenuItem nav_gallery = menu.findItem(R.id.nav_gallery);
        nav_gallery.setTitle(str2);

        // Slots 2 to 4 are checked only when their marker holds "выделен", matching what the
        // drawer last wrote.
        strmenu2=myprefs_start.getString(CHEKEDMENU2,"");
        if (strmenu2.contains("выделен")) nav_gallery.setChecked(true);

        else  nav_gallery.setChecked(false);

        MenuItem nav_slideshow = menu.findItem(R.id.nav_slideshow);
        nav_slideshow.setTitle(str3);

        strmenu3=myprefs_start.getString(CHEKEDMENU3,"");
        if (strmenu3.contains("выделен")) nav_slideshow.setChecked(true);

        else  nav_slideshow.setChecked(false);

        MenuItem nav_manage = menu.findItem(R.id.nav_manage);
        nav_manage.setTitle(str4);

        strmenu4=myprefs_start.getString(CHEKEDMENU4,"");
        if (strmenu4.contains("выделен")) nav_manage.setChecked(true);

        else  nav_manage.setChecked(false);

        Toolbar toolbar = findViewById(R.id.toolbar);

        // Separate ifs: the last match sets the subtitle, and with exclusive markers exactly one
        // does.
        if (strmenu1.contains("выделен")|strmenu1.equals("")) {
        toolbar.setSubtitle(str1);}

        if (strmenu2.contains("выделен")|strmenu2.equals("")) {
            toolbar.setSubtitle(str2);}

        if (strmenu3.contains("выделен")|strmenu3.equals("")) {
            toolbar.setSubtitle(str3);}

        if (strmenu4.contains("выделен")|strmenu4.equals("")) {
            toolbar.setSubtitle(str4);}

    }

    /**
     * Refreshes fields from the selected slot's file (myprefs) and from APP_MAIN (myprefs_start).
     * It is called from onStart, on every timer tick and after each control change. A missing
     * password becomes "00000". A missing number makes number null, so no command goes to the
     * previously selected slot's device.
     */
    private void LoadPreferences() {
        // One editor serves the title defaults below; each apply commits what has been put so far.
        SharedPreferences.Editor editor = myprefs_start.edit();
        // The received text is shown only when the slot file has one; otherwise the view keeps
        // what it showed.
        if (((myprefs.contains(SAVESMSONE2))))  textsms2.setText ((myprefs.getString(SAVESMSONE2, "")));

        if (((myprefs.contains(PASSWORD)))) password = myprefs.getString(PASSWORD, ""); else
            password= "00000";

        number = myprefs.getString(NUMBER, null);

        // A marker is replaced only when its key is present, so an absent key keeps the cached
        // value instead of turning it empty.
        if (((myprefs_start.contains(CHEKEDMENU1)))) strmenu1 = myprefs_start.getString(CHEKEDMENU1, "");
        if (((myprefs_start.contains(CHEKEDMENU2)))) strmenu2 = myprefs_start.getString(CHEKEDMENU2, "");
        if (((myprefs_start.contains(CHEKEDMENU3)))) strmenu3 = myprefs_start.getString(CHEKEDMENU3, "");
        if (((myprefs_start.contains(CHEKEDMENU4)))) strmenu4 = myprefs_start.getString(CHEKEDMENU4, "");

        // A missing title gets a numbered default that is also saved, so the next read finds the
        // key; the four defaults differ only in their last digit.
        if (((myprefs_start.contains(SAVETEXT)))) str1 = myprefs_start.getString(SAVETEXT, ""); else
        {str1= "Кситал-gsm \u21161";
        editor.putString(SAVETEXT, "Кситал-gsm \u21161");
        editor.apply();}

        if (((myprefs_start.contains(SAVETEXT1)))) str2 = myprefs_start.getString(SAVETEXT1, ""); else
        {str2= "Кситал-gsm \u21162";
            editor.putString(SAVETEXT1, "Кситал-gsm \u21162");
            editor.apply();}

        if (((myprefs_start.contains(SAVETEXT2)))) str3 = myprefs_start.getString(SAVETEXT2, ""); else
        {str3= "Кситал-gsm \u21163";
            editor.putString(SAVETEXT2, "Кситал-gsm \u21163");
            editor.apply();}

        if (((myprefs_start.contains(SAVETEXT3)))) str4 = myprefs_start.getString(SAVETEXT3, ""); else
        {str4= "Кситал-gsm \u21164";
            editor.putString(SAVETEXT3, "Кситал-gsm \u21164");
            editor.apply();}

        // flagControl comes from the OHRANA key of the marked slot, read from the current myprefs;
        // the four tests run in order, the last match wins, and a slot with no stored flag gives
        // "otkl".
        if ((myprefs_start.getString(CHEKEDMENU1,"").contains("выделен")|myprefs_start.getString(CHEKEDMENU1,"").equals("")))
        {
            if (((myprefs.contains(OHRANA)))) flagControl = myprefs.getString(OHRANA, ""); else flagControl = "otkl";
        } ;

        if ((myprefs_start.getString(CHEKEDMENU2,"").contains("выделен")|myprefs_start.getString(CHEKEDMENU2,"").equals("")))
        {
            if (((myprefs.contains(OHRANA2)))) flagControl = myprefs.getString(OHRANA2, ""); else flagControl = "otkl";
        };

        if ((myprefs_start.getString(CHEKEDMENU3,"").contains("выделен")|myprefs_start.getString(CHEKEDMENU3,"").equals("")))
        {
            if (((myprefs.contains(OHRANA3)))) flagControl = myprefs.getString(OHRANA3, ""); else flagControl = "otkl";
        };

        if ((myprefs_start.getString(CHEKEDMENU4,"").contains("выделен")|myprefs_start.getString(CHEKEDMENU4,"").equals("")))
        {
            if (((myprefs.contains(OHRANA4)))) flagControl = myprefs.getString(OHRANA4, ""); else flagControl = "otkl";
        } ;

    }

    private void requestPermission() {
        // Dexter asks for all six permissions in one request; onSameThread delivers the callbacks
        // on the calling thread, here the UI thread.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.SEND_SMS,
                        Manifest.permission.READ_SMS,
                        Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.READ_CONTACTS
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Check if all permissions are granted or not
                if (!report.areAllPermissionsGranted()) showSettingsDialog();
                    // Runs whether or not the dialog was shown; when all are granted none is
                    // permanently denied, so only a partial grant can reach this toast.
                    if (report.isAnyPermissionPermanentlyDenied())
                        Toast.makeText(getApplicationContext(), "Необходимые разрешения не получены!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permission, PermissionToken token) {
                // No explanation is shown; the system prompt is requested again straight away.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                // Errors reported by Dexter only show a short toast; the request is not retried
                // until the next onCreate.
                Toast.makeText(getApplicationContext(), "Произошла ошибка! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private void showSettingsDialog() {
        // Not cancelable, so the user must pick Сейчас or Позже.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Необходимость разрешений");
        builder.setMessage("Для отправки/получения sms-сообщений, осуществление звонка и сохранения сообщений от устройства Кситал-gsm программе необходимы 4 разрешения. " +
                "Вы можете установить их вручную сейчас или позже.");
        builder.setIcon(R.drawable.ic_action_info);
        builder.setCancelable(false);
        builder.setPositiveButton("Сейчас", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Settings opens on top; nothing checks the grants on return, and the next
                // onCreate asks again.
                openSettings();
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Позже", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    // navigating user to app settings
    private void openSettings() {
        // The package URI makes Settings open this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    // The toolbar is intentionally not installed as the support action bar
    @Override
    public void setSupportActionBar(Toolbar toolbar) {}

    /**
     * Each tick reloads from the current myprefs first and repoints myprefs only at the end, so a
     * slot switch made by the drawer is already in place before the tick reads.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Reloads fields from the file chosen on the previous tick or drawer tap.
                    LoadPreferences();
                    if (flagControl.contains("otkl")) {
                        ohrana.setImageResource(R.drawable.unlocked4);
                    } else
                        ohrana.setImageResource(R.drawable.locked4);


                    // This reads SAVESMSONE2 from the selected slot's file, as LoadPreferences does,
                    // and empties the text when that slot has received none.
                    textsms2.setText(myprefs.getString(SAVESMSONE2, ""));

                    if (((myprefs.contains(NUMBER)))) number = myprefs.getString(NUMBER,"");

                    Toolbar toolbar = findViewById(R.id.toolbar);
                    // Same last-match rule as onStart for the subtitle; myprefs switches here, so
                    // the next tick and any click read the selected slot's file.
                    if (strmenu1.contains("выделен")|strmenu1.equals("")) {
                        toolbar.setSubtitle(str1);
                        myprefs = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

                        // The current title is written back on each tick, which keeps APP_MAIN in
                        // step with a rename made in the drawer.
                        SharedPreferences.Editor editor = myprefs_start.edit();
                        editor.putString(SAVETEXT, str1);
                        editor.apply();
                    }

                    if (strmenu2.contains("выделен")|strmenu2.equals("")) {
                        toolbar.setSubtitle(str2);
                        myprefs = getSharedPreferences(APP_PREFERENCES_2, Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = myprefs_start.edit();
                        editor.putString(SAVETEXT1, str2);
                        editor.apply();
                    }

                    if (strmenu3.contains("выделен")|strmenu3.equals("")) {
                        toolbar.setSubtitle(str3);
                        myprefs = getSharedPreferences(APP_PREFERENCES_3, Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = myprefs_start.edit();
                        editor.putString(SAVETEXT2, str3);
                        editor.apply();
                    }

                    if (strmenu4.contains("выделен")|strmenu4.equals("")) {
                        toolbar.setSubtitle(str4);
                        myprefs = getSharedPreferences(APP_PREFERENCES_4, Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = myprefs_start.edit();
                        editor.putString(SAVETEXT3, str4);
                        editor.apply();
                    }
                }
            });
        }
    }
}
