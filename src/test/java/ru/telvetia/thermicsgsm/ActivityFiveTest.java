/*
 * Robolectric tests for the settings screen. They save values through the form and check their
 * effect on the main screen's dialogs, SMS and navigation. They also check that stored values
 * appear when the form opens, and that an empty password keeps the default. Both tests expect slot
 * 1 ("mysettings") to be the selected slot after a fresh start.
 */
package ru.telvetia.thermicsgsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivityFiveTest extends AppTest {

    /**
     * button5 on the main screen opens the settings; the started intent is taken from the queue
     * and the activity is built from it.
     */
    ActivityFive openSettings() {
        startMain().findViewById(R.id.button5).performClick();
        return Robolectric.buildActivity(ActivityFive.class, nextStarted()).setup().get();
    }

    static void type(ActivityFive five, int id, String text) {
        ((EditText) five.findViewById(id)).setText(text);
    }

    static void check(ActivityFive five, int id) {
        ((CheckBox) five.findViewById(id)).setChecked(true);
    }

    /**
     * After saving, button3's dialog names the expansion block "2". Confirming it sends "Kak dela?
     * 777" to the saved number. Because the thermostat is on, button2 opens ActivityFour, and
     * because the base flag is on, Back opens ActivityBaza.
     */
    @Test
    public void savedSettingsTakeEffectInTheMainScreen() {
        ActivityFive five = openSettings();
        type(five, R.id.editTextNumber, "+79005556677");
        type(five, R.id.editTextPassword, "777");
        check(five, R.id.checkBoxTermostat);
        check(five, R.id.checkBoxBlock);
        type(five, R.id.editTextBlock, "2");
        check(five, R.id.checkBoxBaza);
        five.findViewById(R.id.buttonSave).performClick();
        assertEquals("Настройки сохранены!", ShadowToast.getTextOfLatestToast());

        MainActivity main = startMain();
        main.findViewById(R.id.button3).performClick();
        assertEquals("Блок расширения V0R8 2", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("+79005556677", lastSms().getDestinationAddress());
        assertEquals("Kak dela? 777", lastSms().getText());
        main.findViewById(R.id.button2).performClick();
        assertEquals(ActivityFour.class.getName(), nextStarted().getComponent().getClassName());
        main.onBackPressed();
        assertEquals(ActivityBaza.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * The stored "Откл." leaves the thermostat box unchecked. Saving with an empty password
     * removes the key, so the balance dialog falls back to "Balans? 00000", and "Откл." is written
     * back unchanged.
     */
    @Test
    public void settingsOpenWithTheStoredValuesAndAnEmptyPasswordKeepsTheDefault() {
        prefs("mysettings").edit().putString("mynumber", "+79005556677").putString("mypassword", "777")
                .putString("mynettermostat", "Откл.").putBoolean("mysavechek11", true).commit();
        ActivityFive five = openSettings();
        assertEquals("+79005556677", ((EditText) five.findViewById(R.id.editTextNumber)).getText().toString());
        assertFalse(((CheckBox) five.findViewById(R.id.checkBoxTermostat)).isChecked());
        assertTrue(((CheckBox) five.findViewById(R.id.checkBoxNotify)).isChecked());

        type(five, R.id.editTextPassword, "");
        five.findViewById(R.id.buttonSave).performClick();
        startMain().findViewById(R.id.button6).performClick();
        assertEquals("Balans? 00000", shadowOf(dialog()).getMessage().toString());
        assertEquals("Откл.", prefs("mysettings").getString("mynettermostat", ""));
    }
}
