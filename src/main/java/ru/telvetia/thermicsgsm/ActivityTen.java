/*
 * Shows the SMS messages kept in four per-device SQLite databases (app.db to app3.db) as a
 * two-line list, and lets the user clear them, export the saved SMS text, pick a notification tune
 * and choose which folder to show. onCreate finds the selected device from marker strings in the
 * shared preferences and reads that device's settings. It loads the folder named by the saved
 * sorting through the SetaddSQL loaders and, when started with the smsOk extra, appends the
 * pending SMS with SetSQL followed by SaveSQL. All list rebuilds go through the parallel lists
 * alarm_i_sql and alarm_i2_sql, which SetclearSQL empties and each loader appends to. The db field
 * is one shared handle that each method opens and closes for itself, and menu choices are written
 * back to the device preferences so the next onCreate restores them.
 */
package ru.telvetia.thermicsgsm;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Extends AppCompatActivity so getSupportActionBar is available; every folder switch shows the
 * chosen folder name as the action bar subtitle.
 */
public class ActivityTen extends AppCompatActivity {

    /**
     * Parallel lists behind the message list: index i of alarm_i_sql is the first line of row i
     * (column text1) and index i of alarm_i2_sql is its second line (column text2). Every add to
     * one list is paired with an add to the other, because getView reads both lists at the same
     * position.
     */
    final ArrayList<String> alarm_i_sql = new ArrayList<>();
    final ArrayList<String> alarm_i2_sql = new ArrayList<>();

    /**
     * Preference file names. APP_MAIN holds app-wide values such as the menu marks, folder names,
     * NUMBER_BASE and OBJECT, while APP_PREFERENCES to APP_PREFERENCES_4 hold the settings of
     * devices one to four; onCreate picks one of those four as myprefs2.
     */
    public static final String APP_MAIN = "mymain";
    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_2 = "mysettings2";
    public static final String APP_PREFERENCES_3 = "mysettings3";
    public static final String APP_PREFERENCES_4 = "mysettings4";

    /**
     * Keys in APP_MAIN whose value contains the marker "выделен" for the device currently chosen
     * in the main menu; which key carries the marker decides both the database and the settings
     * file used here.
     */
    final String CHEKEDMENU1 = "mychekedmenu1";
    final String CHEKEDMENU2 = "mychekedmenu2";
    final String CHEKEDMENU3 = "mychekedmenu3";
    final String CHEKEDMENU4 = "mychekedmenu4";

    /**
     * Keys of the four folder names in APP_MAIN, in device order; the names serve as subtitle
     * text, as items of the sort dialog and as the labels compared against SORTING.
     */
    final String SAVETEXT = "mytext";
    final String SAVETEXT1 = "mytext1";
    final String SAVETEXT2 = "mytext2";
    final String SAVETEXT3 = "mytext3";
    /**
     * SAVESMSONE2 is read from APP_PREFERENCES as the text of the incoming SMS in SetSQL, and
     * SAVESMS is the text the export item writes to a file; the clear button blanks all three
     * keys.
     */
    final String SAVESMSONE = "mysmsone";
    final String SAVESMSONE2 = "mysmsone2";
    final String SAVESMS = "mysms";
    /**
     * Holds the number the next SMS will get: SetSQL stores id1 + 1 after each insert and the
     * clear button stores "0".
     */
    final String NUMBER_TEXT = "mynumber_text";
    final String OBJECT = "myobject";
    /**
     * Boolean in the device settings that enables the notification posted after a new SMS is
     * stored.
     */
    final String SAVE_CHEK11 = "mysavechek11";
    /**
     * MELODIA stores the notification sound as a resource URI string, SORTING the label of the
     * folder last chosen in the sort dialog.
     */
    final String MELODIA = "mymelodia";
    final String SORTING = "mysorting";
    /**
     * Device settings strings that SaveSQL parses as doubles; onCreate replaces a missing value or
     * one containing "----" with "00.0".
     */
    final String TEMP_T1 = "temp_t1";
    final String TEMP_T2 = "temp_t2";
    final String TEMP_T3 = "temp_t3";
    /**
     * APP_MAIN key whose digit 1 to 4 chooses the database that SetSQL and SaveSQL write to,
     * independently of the menu mark that the loaders use.
     */
    final String NUMBER_BASE = "number_base";
    /**
     * Folder on external storage used by the export on Android versions below 10.
     */
    final String DIR_SD = "Telvetia GSM";

    /**
     * Never assigned in this class, so it stays false and serves as the default when SAVE_CHEK11
     * is read.
     */
    boolean chek;
    /**
     * Index of the preselected item in the sort and tune dialogs; each keeps its previous value
     * when no saved entry matches.
     */
    int sortIndex;
    int melodiaIndex;
    String saveSms;
    String saveSms2;
    String object;
    /**
     * Row count of the table being appended, used as the id of the new row; for example three rows
     * give id 3, so ids run from 0 upward while rows are only appended.
     */
    int id1;
    /**
     * Whole-number forms of the three temperatures, computed by SaveSQL just before they are
     * stored.
     */
    int temp1Rounded, temp2Rounded, temp3Rounded;
    double temp1, temp2, temp3;
    String file_name;
    Button button;
    String selectedText, sort, melodia;
    ListView listView;
    /**
     * Shared database handle; each method reassigns it and closes it before returning, except the
     * clear button, which leaves it open until a dialog button closes it.
     */
    SQLiteDatabase db;
    /**
     * myprefs_start is APP_MAIN, myprefs2 the selected device file, and myprefs3 always
     * APP_PREFERENCES, where SAVESMSONE2 is kept.
     */
    SharedPreferences myprefs_start, myprefs2, myprefs3;
    String tempT1, tempT2, tempT3;
    String numberBase;

    /**
     * Order matters here: myprefs2 has to be resolved before the temperature, tune and sorting
     * reads, and the list has to be loaded before SetSQL appends the incoming SMS to the same
     * lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ten);
        setTitle("Сообщения");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //фиксим портретную ориентацию экрана
        myprefs_start = getSharedPreferences(APP_MAIN, MODE_PRIVATE);
        // Each later marked item overrides an earlier one, so if several keys contain the marker
        // the highest numbered one decides selectedText and, below, myprefs2.
        String chekedMenu1 = myprefs_start.getString(CHEKEDMENU1, "");
        String chekedMenu2 = myprefs_start.getString(CHEKEDMENU2, "");
        String chekedMenu3 = myprefs_start.getString(CHEKEDMENU3, "");
        String chekedMenu4 = myprefs_start.getString(CHEKEDMENU4, "");
        if (chekedMenu1.contains("выделен")){
            selectedText = myprefs_start.getString(SAVETEXT, "");//считываем  название базы СМС
        }
        if (chekedMenu2.contains("выделен")){
            selectedText = myprefs_start.getString(SAVETEXT1, "");//считываем  название базы СМС
        }
        if (chekedMenu3.contains("выделен")){
            selectedText = myprefs_start.getString(SAVETEXT2, "");//считываем  название базы СМС
        }
        if (chekedMenu4.contains("выделен")){
            selectedText = myprefs_start.getString(SAVETEXT3, "");//считываем  название базы СМС
        }

        // File name used only by the export on Android versions below 10.
        file_name = "Ksytal" + ".txt";
        // myprefs2 is assigned only here and everything after it reads myprefs2 without a check,
        // so one of the four menu keys has to be marked when this screen opens.
        if (chekedMenu1.contains("выделен")){
            myprefs2 = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE); //настройки выбранного прибора
        }
        if (chekedMenu2.contains("выделен")){
            myprefs2 = getSharedPreferences(APP_PREFERENCES_2, MODE_PRIVATE); //настройки выбранного прибора
        }
        if (chekedMenu3.contains("выделен")){
            myprefs2 = getSharedPreferences(APP_PREFERENCES_3, MODE_PRIVATE); //настройки выбранного прибора
        }
        if (chekedMenu4.contains("выделен")){
            myprefs2 = getSharedPreferences(APP_PREFERENCES_4, MODE_PRIVATE); //настройки выбранного прибора
        }
        // Always the first device's file whatever device is marked, because SAVESMSONE2 is stored
        // and cleared there.
        myprefs3 = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
        button = findViewById(R.id.button17);

//------------------------метод проверки и сохранения отклонения по температуре 1------------
        if (myprefs2.contains(TEMP_T1)){ //если есть запись то...
            tempT1 = myprefs2.getString(TEMP_T1, "");
            if (tempT1.contains("----")) tempT1 = "00.0"; //на случай если из меню настроек записали ----.- или ----.-
        }else {
            tempT1 = "00.0"; //записываем в переменную 00.0 градусов
        }
//------------------------метод проверки и сохранения отклонения по температуре 2------------
        if (myprefs2.contains(TEMP_T2)){
            tempT2 = myprefs2.getString(TEMP_T2, "");
            if (tempT2.contains("----")) tempT2 = "00.0"; //на случай если из меню настроек записали ----.- или ----.-
        }else {
            tempT2 = "00.0"; //записываем в переменную 00.0 градусов
        }
//------------------------метод проверки и сохранения отклонения по температуре 3------------
        if (myprefs2.contains(TEMP_T3)){
            tempT3 = myprefs2.getString(TEMP_T3, "");
            if (tempT3.contains("----")) tempT3 = "00.0"; //на случай если из меню настроек записали ----.- или ----.-
        }else {
            tempT3 = "00.0"; //записываем в переменную 00.0 градусов
        }
//------------------------метод хранения мелодии------------
        if (myprefs2.contains(MELODIA)){
            melodia = myprefs2.getString(MELODIA,"");
        }else {
            melodia = "android.resource://"+getApplicationContext().getPackageName()+"/"+ R.raw.iphone_6plus;
        }
        // This adapter wraps alarm_i_sql directly and serves only the clear button below; the list
        // normally shows the two-line adapters that the loaders attach.
        listView = findViewById(R.id.listViewSMSessages);
        ArrayAdapter adapter = new ArrayAdapter<>(this,
                R.layout.list_item4, alarm_i_sql);

        // The checks run one after another and each match clears before loading, so when SORTING
        // contains several labels only the last matching block decides the list and subtitle.
        // contains is used here, whereas the sort dialog's Ok handler compares with equals.
        if (myprefs2.contains(SORTING)){ //читаем какая папка была последней.
            if (myprefs2.getString(SORTING, "").contains(myprefs_start.getString(SAVETEXT, ""))){
                SetclearSQL();
                SetaddSQL1();
                ActionBar actionBar = getSupportActionBar();
                Objects.requireNonNull(actionBar).setSubtitle(myprefs_start.getString(SAVETEXT, ""));
            }
            if (myprefs2.getString(SORTING, "").contains(myprefs_start.getString(SAVETEXT1, ""))){
                SetclearSQL();
                SetaddSQL2();
                ActionBar actionBar = getSupportActionBar();
                Objects.requireNonNull(actionBar).setSubtitle(myprefs_start.getString(SAVETEXT1, ""));
            }
            if (myprefs2.getString(SORTING, "").contains(myprefs_start.getString(SAVETEXT2, ""))){
                SetclearSQL();
                SetaddSQL3();
                ActionBar actionBar = getSupportActionBar();
                Objects.requireNonNull(actionBar).setSubtitle(myprefs_start.getString(SAVETEXT2, ""));
            }
            if (myprefs2.getString(SORTING, "").contains(myprefs_start.getString(SAVETEXT3, ""))){
                SetclearSQL();
                SetaddSQL4();
                ActionBar actionBar = getSupportActionBar();
                Objects.requireNonNull(actionBar).setSubtitle(myprefs_start.getString(SAVETEXT3, ""));
            }
            // Loading the four databases in turn appends them in the order app.db, app1.db,
            // app2.db, app3.db; for example 2, 0, 3 and 1 rows give a list of 6 with the two
            // app.db rows first.
            if (myprefs2.getString(SORTING, "").contains("Все сообщения")){
                SetclearSQL();
                SetaddSQL1();
                SetaddSQL2();
                SetaddSQL3();
                SetaddSQL4();
                ActionBar actionBar = getSupportActionBar();
                Objects.requireNonNull(actionBar).setSubtitle("Все сообщения");
            }
            // The default view follows the menu mark, so the folder shown changes with the
            // selected device, and the subtitle is that device's folder name.
            if (myprefs2.getString(SORTING, "").contains("По умолчанию")){
                SetclearSQL();
                SetaddSQL();
                ActionBar actionBar = getSupportActionBar();
                Objects.requireNonNull(actionBar).setSubtitle(selectedText);
            }
        }else {
            // First visit for this device: saving the default label makes later visits take the
            // branch above. SetclearSQL is not needed because the lists are still empty at this
            // point.
            SharedPreferences.Editor myedit = myprefs2.edit();
            myedit.putString(SORTING, "По умолчанию").apply(); //запись в настройки, если сортировка ещё не сохранена
            SetaddSQL();
            ActionBar actionBar = getSupportActionBar();
            Objects.requireNonNull(actionBar).setSubtitle(selectedText);
        }

        // The smsOk extra marks a start caused by an incoming SMS. SetSQL runs first because it
        // sets id1 from the list table's row count, and SaveSQL then keeps that id1 when users2 is
        // empty.
        if (getIntent().getBooleanExtra("smsOk", false)){
            SetSQL();
            SaveSQL();
        }
        // The database is chosen from the menu marks at click time, before the dialog appears, and
        // stays open until one of the dialog buttons closes it.
        button.setOnClickListener(v -> {

            String chekedItem1 = myprefs_start.getString(CHEKEDMENU1, "");//считываем  первый пункт меню
            String chekedItem2 = myprefs_start.getString(CHEKEDMENU2, "");//считываем  второй пункт меню
            String chekedItem3 = myprefs_start.getString(CHEKEDMENU3, "");//считываем  третий пункт меню
            String chekedItem4 = myprefs_start.getString(CHEKEDMENU4, "");//считываем  четвертый пункт меню
            if (chekedItem1.contains("выделен")){
                db = getBaseContext().openOrCreateDatabase("app.db", MODE_PRIVATE, null);//имя первой базы
            }
            if (chekedItem2.contains("выделен")){
                db = getBaseContext().openOrCreateDatabase("app1.db", MODE_PRIVATE, null);//имя второй базы
            }
            if (chekedItem3.contains("выделен")){
                db = getBaseContext().openOrCreateDatabase("app2.db", MODE_PRIVATE, null);//имя третьей базы
            }
            if (chekedItem4.contains("выделен")){
                db = getBaseContext().openOrCreateDatabase("app3.db", MODE_PRIVATE, null);//имя четвертой базы
            }

            // Not cancelable, so the dialog can only end through Удалить or Отмена, and both close
            // db.
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle("Очистка папки Сообщения")
                    .setMessage("Вы действительно хотите удалить все sms-сообщения?")
                    .setIcon(R.drawable.ogon)
                    .setCancelable(false)
                    .setPositiveButton("Удалить", (dialog, which) -> {

                        // Creating list first lets the DELETE below succeed on a database that has
                        // never held a message.
                        db.execSQL("CREATE TABLE IF NOT EXISTS "
                                + "list" + " ("
                                + "id INTEGER, "
                                + "text1 TEXT, "
                                + "text2 TEXT"
                                + ")");
                        db.execSQL("DELETE FROM " + "list"); //удаление всех значений
                        // SaveSQL creates users2 anew, so its ids start at 0 again with list's.
                        db.execSQL("DROP TABLE IF EXISTS users2");
                        db.close();
                        // ArrayAdapter.clear empties alarm_i_sql itself, because the adapter wraps
                        // that list, and setting the adapter again shows the empty list.
                        adapter.clear();
                        listView.setAdapter(adapter);
                        // Resetting the number to "0" matches the emptied list table, whose row
                        // count and so the next id are 0 again.
                        SharedPreferences.Editor myedit = myprefs2.edit();
                        myedit.putString(NUMBER_TEXT, "0"); //после удаления всех сообщений запоминаем НОМЕР сообщения = 0
                        myedit.putString(SAVESMS, ""); //после удаления всех сообщений делаем параметры сообщения пустым
                        myedit.putString(SAVESMSONE, "");
                        myedit.apply();
                        // SAVESMSONE2 lives in myprefs3 rather than in the device file, so it
                        // needs its own editor.
                        SharedPreferences.Editor myedit2 = myprefs3.edit();
                        myedit2.putString(SAVESMSONE2, "").apply();

                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Папка сообщений очищена!", Toast.LENGTH_LONG);
                        toast.show();
                        dialog.cancel();
                    })
                    .setNegativeButton("Отмена", (dialog, which) -> {
                        db.close();
                        dialog.cancel();
                    });
            AlertDialog alert = adb.create();
            alert.show();
        });
    } // end onCreate Bundle

    /**
     * Appends one row (id, tem2, tem1, tem3) to users2 in the database chosen by NUMBER_BASE, with
     * the three temperatures rounded to whole numbers. It needs tempT1 to tempT3 filled by
     * onCreate and, on the smsOk path, runs after SetSQL so id1 already holds the list count.
     */
    public void SaveSQL() {
        //ниже метод для сохранения значений температур в базу данных
        //в ней храниться по номеру сообщения температура 1,2,3
        if (myprefs_start.contains(NUMBER_BASE)){
            numberBase = myprefs_start.getString(NUMBER_BASE, "");//считываем номер базы
        }else {
            numberBase = "1";
        }
        // Each digit is tested in turn: "1" opens app.db, "2" app1.db, "3" app2.db and "4"
        // app3.db. A value with several digits such as "24" ends on the last match, app3.db.
        if (numberBase.contains("1")) {
            db = getBaseContext().openOrCreateDatabase("app.db", MODE_PRIVATE, null);
        }
        if (numberBase.contains("2")) {
            db = getBaseContext().openOrCreateDatabase("app1.db", MODE_PRIVATE, null);
        }
        if (numberBase.contains("3")) {
            db = getBaseContext().openOrCreateDatabase("app2.db", MODE_PRIVATE, null);
        }
        if (numberBase.contains("4")) {
            db = getBaseContext().openOrCreateDatabase("app3.db", MODE_PRIVATE, null);
        }
        // Column order is id, tem2, tem1, tem3; the INSERT below relies on it and puts temperature
        // 2 before temperature 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "users2" + " ("
                + "id INTEGER, "
                + "tem2 INTEGER, "
                + "tem1 INTEGER, "
                + "tem3 INTEGER"
                + ")");

        Cursor cur = db.rawQuery("SELECT * FROM users2;", null);
        if (cur != null) { //если курсор не пустой
            int ii = cur.getCount();
            // The strings come from onCreate, so "00.0" parses to 0.0 and a saved "-2.5" to -2.5.
            temp1 = Double.parseDouble(tempT1);
            temp2 = Double.parseDouble(tempT2);
            temp3 = Double.parseDouble(tempT3);
            // The loop only copies the count into id1: with 4 rows id1 becomes 4, while with 0
            // rows the body never runs and id1 keeps what SetSQL or an earlier call left, which is
            // 0 on a fresh activity.
            for (int jj = 0; jj < ii; jj++) {
                id1 = ii; //считываем количество строк в базе...
            }

            // Math.round rounds halves up: 23.5 gives 24, -2.5 gives -2 and -2.6 gives -3.
            temp2Rounded = (int) Math.round(temp2); //приводим температуру 2 к целому числу
            temp1Rounded = (int) Math.round(temp1); //приводим температуру 1 к целому числу
            temp3Rounded = (int) Math.round(temp3); //приводим температуру 3 к целому числу

            // Values are joined in as quoted text; the INTEGER column affinity of SQLite stores a
            // quoted whole number such as '24' as an integer.
            db.execSQL("INSERT INTO users2 VALUES ('" + id1 + "', '" + temp2Rounded + "', '" + temp1Rounded + "', '" + temp3Rounded + "');");

            cur.close();
        }
        db.close(); //закрываем базу!!!
    }

    /**
     * Stores the pending SMS text as a new row of list in the NUMBER_BASE database, appends it to
     * the on-screen lists, stores the next message number and, if enabled, posts a notification.
     * The second line built here reads "Сообщение №<id>" then "Объект: <object>", so id 5 and
     * object "Склад" give "Сообщение №5" and "Объект: Склад".
     */
    public void SetSQL(){
        //Этот метод всегда идет вместе с методом SAVESQL, SaveSQL предназначен для сохранения температуры в базе
        //а SetSQL предназаначен для сохранения длинного сообщения
        if (myprefs_start.contains(NUMBER_BASE)){
            numberBase = myprefs_start.getString(NUMBER_BASE, "");//считываем номер базы
        }else {
            numberBase = "1";
        }
        if (numberBase.contains("1")) {
            db = getBaseContext().openOrCreateDatabase("app.db", MODE_PRIVATE, null);
        }
        if (numberBase.contains("2")) {
            db = getBaseContext().openOrCreateDatabase("app1.db", MODE_PRIVATE, null);
        }
        if (numberBase.contains("3")) {
            db = getBaseContext().openOrCreateDatabase("app2.db", MODE_PRIVATE, null);
        }
        if (numberBase.contains("4")) {
            db = getBaseContext().openOrCreateDatabase("app3.db", MODE_PRIVATE, null);
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "list" + " ("
                + "id INTEGER, "
                + "text1 TEXT, "
                + "text2 TEXT"
                + ")");
        Cursor cur = db.rawQuery("SELECT * FROM list;", null);
        if (cur != null) { //если курсор не пустой
            int ii = cur.getCount();
            // id1 becomes the current row count, for example 5 rows give 5, which is the right id
            // for the new row because rows are numbered from 0.
            for (int jj = 0; jj < ii; jj++) {
                id1 = ii; //считываем количество строк в базе...
            }

            // object and saveSms keep their previous values when their keys are missing.
            if (myprefs_start.contains(OBJECT)){
                object = myprefs_start.getString(OBJECT, "");
            }
            // Reopened from APP_PREFERENCES, the same file onCreate used, so the SAVESMSONE2 value
            // read is the one stored at this moment.
            myprefs3 = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
            if (myprefs3.contains(SAVESMSONE2)) { //берем запись из сохраненной переменной SMS
                saveSms = myprefs3.getString(SAVESMSONE2, "");
            }
            // The new message is appended to the lists onCreate already loaded, so it shows at the
            // end of the current folder view.
            alarm_i_sql.add(saveSms);
            alarm_i2_sql.add("Сообщение №" + id1 + "\nОбъект: " + object);
            saveSms2 = "Сообщение №" + id1 + "\nОбъект: " + object;
            // Bound arguments store SMS text that contains quotes unchanged, unlike the SQL text
            // built by concatenation in SaveSQL.
            db.execSQL("INSERT INTO list VALUES (?, ?, ?);", //сохраняем в базу сообщение
                    new Object[]{id1, String.valueOf(saveSms), saveSms2});
            //запоминаем ИД следующего СМС:
            int nextSmsId = id1 + 1;
            // Written to myprefs2, the selected device file, even though the row went to the
            // database chosen by NUMBER_BASE.
            SharedPreferences.Editor myedit2 = myprefs2.edit();//запоминаем ИД следующего СМС:
            myedit2.putString(NUMBER_TEXT, nextSmsId + ""); //запоминаем ИД следующего СМС (т.е. последнее СМС в базе)
            myedit2.apply();

            cur.close();
        }
        db.close(); //закрываем базу!!!
        // A new adapter over the same two lists: super.getView fills textview1 from alarm_i_sql,
        // then the override sets both lines from the same position.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.list_item4, R.id.textview1, alarm_i_sql) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView textView1 = view.findViewById(R.id.textview1);
                TextView textView2 = view.findViewById(R.id.textview2);

                textView1.setText(alarm_i_sql.get(position));
                textView2.setText(alarm_i2_sql.get(position));

                return view;
            }
        }; //здесь достигается вывод нескольких строк из разных views (достигается расширеним ArrayAdapter в коде)). Верстка для этого в list_item4.xml.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();//обновляем список сообщений
        // Because chek is false, the notification appears only when SAVE_CHEK11 has been stored as
        // true.
        if (myprefs2.getBoolean(SAVE_CHEK11,chek)){
            sendMyNotification(); //показываем уведомление, если оно включено в настройках
        }
    }

    /**
     * Loads every row of list from the database marked in the menu into the two lists and attaches
     * a two-line adapter. It appends without clearing, so callers run SetclearSQL first to avoid
     * repeated rows.
     */
    public void SetaddSQL(){ //Вывод сообщений выбранной папки
        String chekedMenu1 = myprefs_start.getString(CHEKEDMENU1, "");//считываем  первый пункт меню
        String chekedMenu2 = myprefs_start.getString(CHEKEDMENU2, "");//считываем  второй пункт меню
        String chekedMenu3 = myprefs_start.getString(CHEKEDMENU3, "");//считываем  третий пункт меню
        String chekedMenu4 = myprefs_start.getString(CHEKEDMENU4, "");//считываем  четвертый пункт меню
        if (chekedMenu1.contains("выделен")){
            db = getBaseContext().openOrCreateDatabase("app.db", MODE_PRIVATE, null);//имя первой базы
        }
        if (chekedMenu2.contains("выделен")){
            db = getBaseContext().openOrCreateDatabase("app1.db", MODE_PRIVATE, null);//имя второй базы
        }
        if (chekedMenu3.contains("выделен")){
            db = getBaseContext().openOrCreateDatabase("app2.db", MODE_PRIVATE, null);//имя третьей базы
        }
        if (chekedMenu4.contains("выделен")){
            db = getBaseContext().openOrCreateDatabase("app3.db", MODE_PRIVATE, null);//имя четвертой базы
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "list" + " ("
                + "id INTEGER, "
                + "text1 TEXT, "
                + "text2 TEXT"
                + ")");

        // Columns are read by position 1 and 2, which are text1 and text2 only while the table
        // keeps the id, text1, text2 order of the CREATE above.
        Cursor cur = db.rawQuery("SELECT * FROM list;", null);
        if (cur != null) {
            // moveToFirst returns false on an empty table, so no row is added and the list shows
            // nothing.
            if (cur.moveToFirst()) {
                do {
                    alarm_i_sql.add(cur.getString(1)); //вывод короткого сообщения
                    alarm_i2_sql.add(cur.getString(2));//вывод полного сообщения
                } while (cur.moveToNext());
            }
        } else {
            // Taken only when rawQuery gives null: a placeholder row with id 0 is inserted and
            // read back so the list has one entry.
            db.execSQL("INSERT INTO list VALUES "
                    + "(0, "
                    + "'text1', "
                    + "'text2');");
            cur = db.rawQuery("SELECT * FROM list;", null);
            cur.moveToFirst();
            alarm_i_sql.add(cur.getString(1)); //вывод короткого сообщения
            alarm_i2_sql.add(cur.getString(2));//вывод полного сообщения
        }
        cur.close();
        db.close();
        // Same two-line adapter as in SetSQL; it is attached, so the list now shows exactly what
        // alarm_i_sql and alarm_i2_sql hold.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.list_item4, R.id.textview1, alarm_i_sql) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView textView1 = view.findViewById(R.id.textview1);
                TextView textView2 = view.findViewById(R.id.textview2);

                textView1.setText(alarm_i_sql.get(position));
                textView2.setText(alarm_i2_sql.get(position));

                return view;
            }
        }; //здесь достигается вывод нескольких строк из разных views (достигается расширеним ArrayAdapter в коде)). Верстка для этого в list_item4.xml.
        listView.setAdapter(adapter);
    }
    /**
     * Like SetaddSQL but always reads app.db, so the first folder can be shown whatever device is
     * marked. Because it appends, several loaders called in a row build one combined list, as the
     * all-messages view does.
     */
    public void SetaddSQL1(){ //Вывод сообщений папки 1
        db = getBaseContext().openOrCreateDatabase("app.db", MODE_PRIVATE, null);//имя первой базы
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "list" + " ("
                + "id INTEGER, "
                + "text1 TEXT, "
                + "text2 TEXT"
                + ")");

        Cursor cur = db.rawQuery("SELECT * FROM list;", null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    alarm_i_sql.add(cur.getString(1)); //вывод короткого сообщения
                    alarm_i2_sql.add(cur.getString(2));//вывод полного сообщения
                } while (cur.moveToNext());
            }
        } else {
            db.execSQL("INSERT INTO list VALUES "
                    + "(0, "
                    + "'text1', "
                    + "'text2');");
            cur = db.rawQuery("SELECT * FROM list;", null);
            cur.moveToFirst();
            alarm_i_sql.add(cur.getString(1)); //вывод короткого сообщения
            alarm_i2_sql.add(cur.getString(2));//вывод полного сообщения
        }
        cur.close();
        db.close();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.list_item4, R.id.textview1, alarm_i_sql) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView textView1 = view.findViewById(R.id.textview1);
                TextView textView2 = view.findViewById(R.id.textview2);

                textView1.setText(alarm_i_sql.get(position));
                textView2.setText(alarm_i2_sql.get(position));

                return view;
            }
        }; //здесь достигается вывод нескольких строк из разных views (достигается расширеним ArrayAdapter в коде)). Верстка для этого в list_item4.xml.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    /**
     * Reads app1.db, the second folder. It closes the cursor and database after building the
     * adapter rather than before; the adapter holds only the lists, so the order does not change
     * what is shown.
     */
    public void SetaddSQL2(){ //Вывод сообщений папки 2
        db = getBaseContext().openOrCreateDatabase("app1.db", MODE_PRIVATE, null);//имя второй базы
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "list" + " ("
                + "id INTEGER, "
                + "text1 TEXT, "
                + "text2 TEXT"
                + ")");

        Cursor cur = db.rawQuery("SELECT * FROM list;", null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    alarm_i_sql.add(cur.getString(1)); //вывод короткого сообщения
                    alarm_i2_sql.add(cur.getString(2));//вывод полного сообщения
                } while (cur.moveToNext());
            }
        } else {
            db.execSQL("INSERT INTO list VALUES "
                    + "(0, "
                    + "'text1', "
                    + "'text2');");
            cur = db.rawQuery("SELECT * FROM list;", null);
            cur.moveToFirst();
            alarm_i_sql.add(cur.getString(1)); //вывод короткого сообщения
            alarm_i2_sql.add(cur.getString(2));//вывод полного сообщения
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.list_item4, R.id.textview1, alarm_i_sql) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView textView1 = view.findViewById(R.id.textview1);
                TextView textView2 = view.findViewById(R.id.textview2);

                textView1.setText(alarm_i_sql.get(position));
                textView2.setText(alarm_i2_sql.get(position));

                return view;
            }
        }; //здесь достигается вывод нескольких строк из разных views (достигается расширеним ArrayAdapter в коде)). Верстка для этого в list_item4.xml.
        cur.close();
        db.close();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    /**
     * Reads app2.db, the third folder, in the same way and appends its rows after whatever the
     * lists already hold.
     */
    public void SetaddSQL3(){ //Вывод сообщений папки 3
        db = getBaseContext().openOrCreateDatabase("app2.db", MODE_PRIVATE, null);//имя третьей базы
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "list" + " ("
                + "id INTEGER, "
                + "text1 TEXT, "
                + "text2 TEXT"
                + ")");
        Cursor cur = db.rawQuery("SELECT * FROM list;", null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    alarm_i_sql.add(cur.getString(1)); //вывод короткого сообщения
                    alarm_i2_sql.add(cur.getString(2));//вывод полного сообщения
                } while (cur.moveToNext());
            }
        } else {
            db.execSQL("INSERT INTO list VALUES "
                    + "(0, "
                    + "'text1', "
                    + "'text2');");
            cur = db.rawQuery("SELECT * FROM list;", null);
            cur.moveToFirst();
            alarm_i_sql.add(cur.getString(1)); //вывод короткого сообщения
            alarm_i2_sql.add(cur.getString(2));//вывод полного сообщения
        }
        cur.close();
        db.close();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.list_item4, R.id.textview1, alarm_i_sql) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView textView1 = view.findViewById(R.id.textview1);
                TextView textView2 = view.findViewById(R.id.textview2);

                textView1.setText(alarm_i_sql.get(position));
                textView2.setText(alarm_i2_sql.get(position));

                return view;
            }
        }; //здесь достигается вывод нескольких строк из разных views (достигается расширеним ArrayAdapter в коде)). Верстка для этого в list_item4.xml.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    /**
     * Reads app3.db, the fourth folder. As the last loader of the all-messages sequence, the
     * adapter it attaches is the one left on screen, over the full combined lists.
     */
    public void SetaddSQL4(){ //Вывод сообщений папки 4
        db = getBaseContext().openOrCreateDatabase("app3.db", MODE_PRIVATE, null);//имя четвертой базы
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "list" + " ("
                + "id INTEGER, "
                + "text1 TEXT, "
                + "text2 TEXT"
                + ")");
        Cursor cur = db.rawQuery("SELECT * FROM list;", null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    alarm_i_sql.add(cur.getString(1)); //вывод короткого сообщения
                    alarm_i2_sql.add(cur.getString(2));//вывод полного сообщения
                } while (cur.moveToNext());
            }
        } else {
            db.execSQL("INSERT INTO list VALUES "
                    + "(0, "
                    + "'text1', "
                    + "'text2');");
            cur = db.rawQuery("SELECT * FROM list;", null);
            cur.moveToFirst();
            alarm_i_sql.add(cur.getString(1)); //вывод короткого сообщения
            alarm_i2_sql.add(cur.getString(2));//вывод полного сообщения
        }
        cur.close();
        db.close();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.list_item4, R.id.textview1, alarm_i_sql) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView textView1 = view.findViewById(R.id.textview1);
                TextView textView2 = view.findViewById(R.id.textview2);

                textView1.setText(alarm_i_sql.get(position));
                textView2.setText(alarm_i2_sql.get(position));

                return view;
            }
        }; //здесь достигается вывод нескольких строк из разных views (достигается расширеним ArrayAdapter в коде)). Верстка для этого в list_item4.xml.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    /**
     * Empties both lists together so they stay parallel; one of the loaders has to follow, since
     * they attach the adapter that shows the new contents.
     */
    public void SetclearSQL(){
        alarm_i_sql.clear();
        alarm_i2_sql.clear();
        ArrayAdapter adapter = new ArrayAdapter<>(this,
                R.layout.list_item4, alarm_i_sql);
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    //===========================BACK TO FIRST ACTIVITY PRESSED=============
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity, then MainActivity is started in a cleared task.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    //=============================== init MENU ========================

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }

    /**
     * Handles three menu items: item1 chooses the notification tune, item2 exports the SAVESMS
     * text to a file and item3 chooses the folder shown. Each returns true, and other ids go to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id){

            case R.id.item1:

                // From Android 8.0 the sound comes from the notification channel, and once a
                // channel exists the app can no longer change its sound, so the tune picker is
                // offered only below that version.
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) //если версия андроид выше 7.0 то запретить выбор звука...
                {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Внимание! Эта опция доступна только для Android 7. Воспользуйтесь настройкой звука в канале уведомлений.", Toast.LENGTH_LONG);
                    toast.show();
                }
                else {
                    // Preselects the saved tune by matching its resource URI; the checks run in
                    // turn so the last match wins. With no saved tune nothing matches and
                    // melodiaIndex keeps its value, 0 at first, which is the iphone_6plus default.
                    if (myprefs2.getString(MELODIA,"").contains("android.resource://"+getApplicationContext().getPackageName()+"/"+ R.raw.iphone_6plus)){
                        melodiaIndex = 0;
                    }
                    if (myprefs2.getString(MELODIA,"").contains("android.resource://"+getApplicationContext().getPackageName()+"/"+ R.raw.iphone_5)){
                        melodiaIndex = 1;
                    }
                    if (myprefs2.getString(MELODIA,"").contains("android.resource://"+getApplicationContext().getPackageName()+"/"+ R.raw.htc)){
                        melodiaIndex = 2;
                    }
                    if (myprefs2.getString(MELODIA,"").contains("android.resource://"+getApplicationContext().getPackageName()+"/"+ R.raw.htc_2)){
                        melodiaIndex = 3;
                    }
                    if (myprefs2.getString(MELODIA,"").contains("android.resource://"+getApplicationContext().getPackageName()+"/"+ R.raw.kolokolchik)){
                        melodiaIndex = 4;
                    }
                    if (myprefs2.getString(MELODIA,"").contains("android.resource://"+getApplicationContext().getPackageName()+"/"+ R.raw.oreo)){
                        melodiaIndex = 5;
                    }
                    if (myprefs2.getString(MELODIA,"").contains("android.resource://"+getApplicationContext().getPackageName()+"/"+ R.raw.posmotri)){
                        melodiaIndex = 6;
                    }
                    if (myprefs2.getString(MELODIA,"").contains("android.resource://"+getApplicationContext().getPackageName()+"/"+ R.raw.whoos)){
                        melodiaIndex = 7;
                    }
                    if (myprefs2.getString(MELODIA,"").contains("android.resource://"+getApplicationContext().getPackageName()+"/"+ R.raw.prishlo_sms)){
                        melodiaIndex = 8;
                    }
                    // Display names in melodiaIndex order 0 to 8; each one must equal a case label
                    // in the switch below exactly.
                    final String[] data = { "iPhone_6+", "iPhone_5", "HTC", "HTC_2", "Kolokolchik", "Oreo","Posmotri", "Whoos", "Prishlo_sms"};
                    // формируем диалоговое окно
                    AlertDialog.Builder ad = new AlertDialog.Builder(this);
                    // Tapping an item only stores its display name in melodia, and the switch on
                    // Ok turns that name into a resource URI.
                    ad.setTitle("Рингтон")
                            .setCancelable(false)
                            .setPositiveButton("Ок", (dialog, which) -> {
                                // melodia holds a display name only after an item was tapped. If
                                // Ok is pressed without a tap it still holds the current URI, which
                                // matches no case and is kept.
                                switch (melodia) {
                                    case "iPhone_6+":
                                        melodia = "android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.iphone_6plus;
                                        sendMyNotification();
                                        SaveMelodia();
                                        break;
                                    case "iPhone_5":
                                        melodia = "android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.iphone_5;
                                        sendMyNotification();
                                        SaveMelodia();
                                        break;
                                    case "HTC":
                                        melodia = "android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.htc;
                                        sendMyNotification();
                                        SaveMelodia();
                                        break;
                                    case "Oreo":
                                        melodia = "android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.oreo;
                                        sendMyNotification();
                                        SaveMelodia();
                                        break;
                                    case "Kolokolchik":
                                        melodia = "android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.kolokolchik;
                                        sendMyNotification();
                                        SaveMelodia();
                                        break;
                                    case "HTC_2":
                                        melodia = "android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.htc_2;
                                        sendMyNotification();
                                        SaveMelodia();
                                        break;
                                    case "Whoos":
                                        melodia = "android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.whoos;
                                        sendMyNotification();
                                        SaveMelodia();
                                        break;
                                    case "Prishlo_sms":
                                        melodia = "android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.prishlo_sms;
                                        sendMyNotification();
                                        SaveMelodia();
                                        break;
                                    case "Posmotri":
                                        melodia = "android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.posmotri;
                                        sendMyNotification();
                                        SaveMelodia();
                                        break;
                                    default:
                                        break;
                                }
                        // These also run after the switch, so every Ok posts a notification with
                        // the current sound and saves melodia even when no item was tapped; after
                        // a tap, both run twice.
                        sendMyNotification();
                        SaveMelodia();
                        dialog.cancel();
                    })
                            .setSingleChoiceItems(data, melodiaIndex, (dialog, which) ->
                                    melodia =  data[which])
                            .setNegativeButton("Отмена", (dialog, which) -> dialog.cancel());
                    ad.create().show();
                }
                return true;

            case R.id.item2:
                // From Android 10, whose MediaStore first takes RELATIVE_PATH, the file goes into
                // Documents/Telvetia_GSM-2. Older versions write to a folder on external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    // The MediaStore insert returns a content URI for the new entry, and the text
                    // is written through an output stream on it, which try-with-resources closes.
                    try {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "ksytal"); //имя
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain"); //тип файла
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/Telvetia_GSM-2/"); // путь сохранения
                        Uri uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
                        try (OutputStream outputStream = getContentResolver().openOutputStream(uri)) {
                            // getBytes uses the platform default charset, which is UTF-8 on
                            // Android.
                            outputStream.write(myprefs2.getString(SAVESMS,"").getBytes()); //запись строки сообщения
                        }
                        Toast.makeText(getApplicationContext(),
                                "Файл ksytal.txt успешно записан!", Toast.LENGTH_SHORT).show();

                    } catch (IOException ex) {
                        Toast.makeText(getApplicationContext(),
                                "Ошибка записи!", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // Only shows a warning; the folder creation and write below are still
                    // attempted.
                    if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Диск не доступен: " + Environment.getExternalStorageState() ,Toast.LENGTH_LONG);
                        toast.show();
                    }
                    File sdPath = Environment.getExternalStorageDirectory();
                    sdPath = new File(sdPath.getAbsolutePath() + File.separator + DIR_SD);
                    // mkdirs returns false when the folder already exists as well as when it could
                    // not be made, and the write is attempted in both cases.
                    if(!sdPath.mkdirs()){
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Каталог создан!" ,Toast.LENGTH_LONG);
                        toast.show();
                    }
                    File sdFiles = new File(sdPath, file_name);
                    // Ниже код для записи в SDCARD
                    // FileWriter replaces any existing Ksytal.txt with the current SAVESMS
                    // text.
                    try (BufferedWriter bw = new BufferedWriter(new FileWriter(sdFiles))) {
                        bw.write(myprefs2.getString(SAVESMS,"")); //запись строки сообщения
                        // The explicit close flushes the text before the success toast; the close
                        // that try-with-resources performs afterwards has no further effect.
                        bw.close();
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Файл успешно сохранен на внутренний диск: Telvetia GSM/" + file_name, Toast.LENGTH_LONG);
                        toast.show();
                    }catch (IOException e) {
                        e.printStackTrace();
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Ошибка записи!" ,Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
                return true;
            // Preselects the saved folder by its label; later matches override earlier ones, and
            // with no match sortIndex keeps its last value.
            case R.id.item3:
                if (myprefs2.getString(SORTING,"").contains(myprefs_start.getString(SAVETEXT, ""))){
                    sortIndex = 0; //[0]первое значение
                }
                if (myprefs2.getString(SORTING,"").contains(myprefs_start.getString(SAVETEXT1, ""))){
                    sortIndex = 1; //[1]второе значение
                }
                if (myprefs2.getString(SORTING,"").contains(myprefs_start.getString(SAVETEXT2, ""))){
                    sortIndex = 2; //[2]третье значение
                }
                if (myprefs2.getString(SORTING,"").contains(myprefs_start.getString(SAVETEXT3, ""))){
                    sortIndex = 3; //[3]четвертое значение
                }
                if (myprefs2.getString(SORTING,"").contains("Все сообщения")){
                    sortIndex = 4; //Все сообщения 4 значение
                }
                if (myprefs2.getString(SORTING,"").contains("По умолчанию")){
                    sortIndex = 5; //По умолчанию 5 значение
                }
                // Items 0 to 3 are the four folder names from APP_MAIN, followed by two fixed
                // labels whose text has to equal the strings tested in onCreate and in the Ok
                // handler.
                final String[] data2 = { myprefs_start.getString(SAVETEXT, ""), myprefs_start.getString(SAVETEXT1, ""), myprefs_start.getString(SAVETEXT2, ""), myprefs_start.getString(SAVETEXT3, ""), "Все сообщения" , "По умолчанию"};
                // формируем диалоговое окно
                AlertDialog.Builder ad2 = new AlertDialog.Builder(this);
                ad2.setTitle("Упорядочить:")  // заголовок
                        .setIcon(R.drawable.ic_action_sms)
                        .setCancelable(false)
                        .setPositiveButton("Ок", (dialog, which) -> {
                            // sort stays null until an item is tapped, so on first use Ok without
                            // a tap only closes the dialog. sort is a field, so a later dialog in
                            // the same activity reapplies the last tapped choice.
                            if (sort != null) {
                                // equals is exact and the else chain stops at the first match, so
                                // if two folder names are equal the lower numbered folder is
                                // taken. SaveSorting stores the label that onCreate reads back on
                                // the next start.
                                if (sort.equals(myprefs_start.getString(SAVETEXT, ""))) {
                                    ActionBar actionBar = getSupportActionBar();
                                    Objects.requireNonNull(actionBar).setSubtitle(myprefs_start.getString(SAVETEXT, ""));
                                    SetclearSQL();
                                    SetaddSQL1();
                                    SaveSorting();
                                } else {
                                    if (sort.equals(myprefs_start.getString(SAVETEXT1, ""))) {
                                        ActionBar actionBar = getSupportActionBar();
                                        Objects.requireNonNull(actionBar).setSubtitle(myprefs_start.getString(SAVETEXT1, ""));
                                        SetclearSQL();
                                        SetaddSQL2();
                                        SaveSorting();
                                    } else {
                                        if (sort.equals(myprefs_start.getString(SAVETEXT2, ""))) {
                                            ActionBar actionBar = getSupportActionBar();
                                            Objects.requireNonNull(actionBar).setSubtitle(myprefs_start.getString(SAVETEXT2, ""));
                                            SetclearSQL();
                                            SetaddSQL3();
                                            SaveSorting();
                                        } else {
                                            if (sort.equals(myprefs_start.getString(SAVETEXT3, ""))) {
                                                ActionBar actionBar = getSupportActionBar();
                                                Objects.requireNonNull(actionBar).setSubtitle(myprefs_start.getString(SAVETEXT3, ""));
                                                SetclearSQL();
                                                SetaddSQL4();
                                                SaveSorting();
                                            } else {
                                                // Clears once, then runs all four loaders so their
                                                // rows accumulate in one list.
                                                if (sort.equals("Все сообщения")) {
                                                    ActionBar actionBar = getSupportActionBar();
                                                    Objects.requireNonNull(actionBar).setSubtitle("Все сообщения");
                                                    SetclearSQL();
                                                    SetaddSQL1();
                                                    SetaddSQL2();
                                                    SetaddSQL3();
                                                    SetaddSQL4();
                                                    SaveSorting();
                                                } else {
                                                    if (sort.equals("По умолчанию")) {
                                                        ActionBar actionBar = getSupportActionBar();
                                                        Objects.requireNonNull(actionBar).setSubtitle(selectedText);
                                                        SetclearSQL();
                                                        SetaddSQL();
                                                        SaveSorting();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            dialog.cancel();
                        }) // добавляем класс слушателя события для кнопки
                        .setSingleChoiceItems(data2, sortIndex, (dialog, which) -> {
                            sort =  data2[which];
                        })
                        .setNegativeButton("Отмена", (dialog, which) -> dialog.cancel());
                ad2.create().show();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts notification id 0 on channel CH_ID with melodia as its sound, so each new notification
     * replaces the previous one. Tapping it reopens this activity, and FLAG_ACTIVITY_CLEAR_TOP
     * returns to an existing instance by removing the activities above it.
     */
    private void sendMyNotification() {
        Intent resultIntent = new Intent(this, ActivityTen.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Apps targeting Android 12 and later must state the mutability of each PendingIntent,
        // hence FLAG_IMMUTABLE.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        // melodia has to hold a full resource URI at this point; a display name from the tune
        // dialog becomes one only in the Ok handler.
        Uri som = Uri.parse(melodia);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "CH_ID")
                .setSmallIcon(R.mipmap.name2)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Сообщение от Кситал")
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(som)
                .setContentIntent(resultPendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8.0 and later the channel's sound and audio attributes apply instead of the
        // builder's setSound. createNotificationChannel on an id that already exists leaves its
        // sound unchanged, so the first sound used stays on the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && som!=null) {

            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();

            NotificationChannel notificationChannel = new NotificationChannel("CH_ID", "Testing_Audio", NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setSound(som, audioAttributes);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        if (notificationManager != null) {
            notificationManager.notify(0, builder.build());
        }
    }

    /**
     * apply writes asynchronously, and the value goes to the selected device file, so each device
     * keeps its own tune.
     */
    private void SaveMelodia() {
        SharedPreferences.Editor myedit = myprefs2.edit();
        myedit.putString(MELODIA,melodia).apply(); //сохраняем мелодию для уведомлений
    }

    /**
     * Called only from branches where sort has equalled a label, so it never stores null.
     */
    private void SaveSorting() {
        SharedPreferences.Editor myedit = myprefs2.edit();
        myedit.putString(SORTING,sort).apply(); //сохраняем выбранную сортировку
    }
}
