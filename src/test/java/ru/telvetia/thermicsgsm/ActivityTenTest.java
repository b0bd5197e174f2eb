/*
 * Robolectric tests for the messages screen, ActivityTen. Each test fills SQLite message files
 * with rows, opens the screen from the main screen for one slot, and checks the rows shown, the
 * subtitle and the stored preferences. They cover the saved sort order, clearing a folder,
 * choosing another folder, the ringtone option and export. The expected folder for each slot is
 * app.db for slot 1, app1.db for slot 2 and app3.db for slot 4.
 */
package ru.telvetia.thermicsgsm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ActivityTenTest extends AppTest {

    /** Opens the messages screen from the main screen with the given slot selected. */
    ActivityTen openMessages(int slot) {
        MainActivity main = startMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(slot, 0);
        main.findViewById(R.id.button).performClick();
        return Robolectric.buildActivity(ActivityTen.class, nextStarted()).setup().get();
    }

    /**
     * Each row reads as "item | caption", taking the caption from the textview2 of the row's view.
     */
    static String[] shown(ActivityTen ten) {
        ListView list = ten.findViewById(R.id.listViewSMSessages);
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            TextView caption = list.getAdapter().getView(i, null, list).findViewById(R.id.textview2);
            rows[i] = list.getAdapter().getItem(i) + " | " + caption.getText();
        }
        return rows;
    }

    static String subtitle(ActivityTen ten) {
        return String.valueOf(ten.getSupportActionBar().getSubtitle());
    }

    /**
     * Slot 2 shows only app1.db, with subtitle "Кситал-gsm №2", and records "По умолчанию" as its
     * sort. Once "Все сообщения" is stored, the screen shows every folder with app.db first and
     * uses that as the subtitle.
     */
    @Test
    public void showsTheSelectedFolderOrTheStoredSort() {
        addMessages("app.db", "x");
        addMessages("app1.db", "a", "b");
        ActivityTen ten = openMessages(R.id.nav_gallery);
        assertArrayEquals(new String[]{"a | Сообщение №0", "b | Сообщение №1"}, shown(ten));
        assertEquals("Кситал-gsm №2", subtitle(ten));
        assertEquals("По умолчанию", prefs("mysettings2").getString("mysorting", ""));

        prefs("mysettings2").edit().putString("mysorting", "Все сообщения").commit();
        ten = Robolectric.buildActivity(ActivityTen.class).setup().get();
        assertArrayEquals(new String[]{"x | Сообщение №0", "a | Сообщение №0", "b | Сообщение №1"}, shown(ten));
        assertEquals("Все сообщения", subtitle(ten));
    }

    /**
     * After confirmation, only slot 1's app.db table is emptied; app1.db keeps its row. The
     * counter mynumber_text resets to "0" and mysmsone2 to "".
     */
    @Test
    public void clearEmptiesTheFolderAndResetsTheCounters() {
        addMessages("app.db", "x", "y");
        addMessages("app1.db", "a");
        prefs("mysettings").edit().putString("mysmsone2", "y").putString("mynumber_text", "2").commit();
        ActivityTen ten = openMessages(R.id.nav_camera);

        ten.findViewById(R.id.button17).performClick();
        assertEquals("Вы действительно хотите удалить все sms-сообщения?", shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, shown(ten).length);
        assertEquals(0, DatabaseUtils.queryNumEntries(database("app.db"), "list"));
        assertEquals(1, DatabaseUtils.queryNumEntries(database("app1.db"), "list"));
        assertEquals("0", prefs("mysettings").getString("mynumber_text", ""));
        assertEquals("", prefs("mysettings").getString("mysmsone2", null));
        assertEquals("Папка сообщений очищена!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Choosing item 3 in the sort dialog switches to app3.db and stores "Кситал-gsm №4" as slot
     * 1's sort.
     */
    @Test
    public void sortChoiceShowsAndStoresAnotherFolder() {
        addMessages("app.db", "x");
        addMessages("app3.db", "d");
        ActivityTen ten = openMessages(R.id.nav_camera);

        shadowOf(ten).clickMenuItem(R.id.item3);
        ListView choices = dialog().getListView();
        choices.performItemClick(null, 3, 3);
        press(DialogInterface.BUTTON_POSITIVE);

        assertArrayEquals(new String[]{"d | Сообщение №0"}, shown(ten));
        assertEquals("Кситал-gsm №4", subtitle(ten));
        assertEquals("Кситал-gsm №4", prefs("mysettings").getString("mysorting", ""));
    }

    /**
     * At the SDK level these tests run on, the ringtone menu item only shows this toast.
     */
    @Test
    public void ringtoneChoiceIsLeftToTheChannelFromAndroid8() {
        ActivityTen ten = openMessages(R.id.nav_camera);
        shadowOf(ten).clickMenuItem(R.id.item1);
        assertEquals("Внимание! Эта опция доступна только для Android 7. Воспользуйтесь настройкой звука в канале уведомлений.",
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * Export inserts a MediaStore file named ksytal under Documents/Telvetia_GSM-2/ that holds the
     * stored mysms text. The test expects that file at id 1 of the external files URI.
     */
    @Test
    public void exportWritesTheLastMessageToDocuments() throws IOException {
        prefs("mysettings").edit().putString("mysms", "T1=21.5 Реле вкл").commit();
        ActivityTen ten = openMessages(R.id.nav_camera);
        ShadowContentResolver resolver = shadowOf(ten.getContentResolver());

        shadowOf(ten).clickMenuItem(R.id.item2);

        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("ksytal", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("Documents/Telvetia_GSM-2/", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        Uri file = Uri.parse(MediaStore.Files.getContentUri("external") + "/1");
        try (InputStream in = ten.getContentResolver().openInputStream(file)) {
            assertEquals("T1=21.5 Реле вкл", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals("Файл ksytal.txt успешно записан!", ShadowToast.getTextOfLatestToast());
    }
}
