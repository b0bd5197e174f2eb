/*
 * Drives MainActivity under Robolectric through the helpers it inherits. Each test seeds
 * preferences or message databases, then builds or starts the activity, acts on a view, dialog or
 * menu, and reads back preferences, started intents, sent SMS and what the toolbar, drawer,
 * buttons and control icon show. The static readers below turn views into plain strings or
 * resource ids so assertions can compare them directly. Tests that depend on timing sleep 2.6
 * seconds and then idle, so work the activity schedules after a change can run before anything is
 * read.
 */
package ru.telvetia.thermicsgsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class MainActivityTest extends AppTest {

    /**
     * String.valueOf turns a null subtitle into the text "null" instead of throwing, so an unset
     * subtitle fails the equality check with a readable value.
     */
    static String subtitle(MainActivity main) {
        return String.valueOf(((Toolbar) main.findViewById(R.id.toolbar)).getSubtitle());
    }

    /**
     * Button R.id.button carries the message counter; two stored messages show as a count of 2 in
     * brackets.
     */
    static String messages(MainActivity main) {
        return ((Button) main.findViewById(R.id.button)).getText().toString();
    }

    /**
     * Reads back which drawable resource the control button was created from, so tests compare it
     * to R.drawable.locked4 or unlocked4 instead of comparing images.
     */
    static int icon(MainActivity main) {
        return shadowOf(((ImageButton) main.findViewById(R.id.imageButton2)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The drawer menu has one item per device slot, and tests select a slot by calling
     * performIdentifierAction on it, as a tap would.
     */
    static Menu drawer(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void firstStartSelectsSlotOneAndOpensTheStartScreen() {
        // Two rows in slot one's database should give a message count of 2.
        addMessages("app.db", "T1=20", "T1=21");
        MainActivity main = buildMain();

        // With no earlier state, the first build starts the start screen, marks slot one as
        // selected and slot four as cleared in mymain, and shows slot one's default title.
        assertEquals(ActivityStart.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("выделен", prefs("mymain").getString("mychekedmenu1", ""));
        assertEquals("отменен", prefs("mymain").getString("mychekedmenu4", ""));
        assertEquals("Кситал-gsm №1", subtitle(main));
        assertTrue(drawer(main).findItem(R.id.nav_camera).isChecked());
        assertEquals("Кситал-gsm №4", drawer(main).findItem(R.id.nav_manage).getTitle().toString());
        assertEquals("Сообщения (2)", messages(main));
        // No control flag is stored yet, so the icon is the unlocked one.
        assertEquals(R.drawable.unlocked4, icon(main));
    }

    @Test
    public void secondStartShowsTheStoredControlFlagWithoutTheStartScreen() {
        startMain();
        prefs("mysettings").edit().putString("myohrana", "ust").commit();
        // The earlier start has already gone through first-run handling, so this build starts
        // nothing and turns the stored ust flag into the locked icon.
        MainActivity main = buildMain();
        assertNull(nextStarted());
        assertEquals(R.drawable.locked4, icon(main));
    }

    @Test
    public void deniedPermissionsOfferTheAppSettings() {
        // With every permission denied, Dexter launches its own request activity. That activity is
        // built by hand from the captured intent, because Robolectric only records started
        // intents.
        shadowOf(app).denyPermissions(PERMISSIONS);
        buildMain();
        Intent dexter = nextStartedOf(DexterActivity.class);
        DexterActivity request = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        // Answering every requested permission as denied runs Dexter's result callback. The
        // activity then shows a rationale dialog, and its positive button opens this app's system
        // details page.
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode,
                asked, denied);
        // Idling before the dialog is read lets main-looper work posted by the callback finish.
        idle();

        assertEquals("Необходимость разрешений", shadowOf(dialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:ru.telvetia.thermicsgsm", settings.getData().toString());
    }

    @Test
    public void drawerSelectsASlotWithItsSettingsAndDatabase() {
        // app1.db and mysettings2 belong to the second slot, nav_gallery, so its three rows and
        // its thermostat setting should both take effect once it is selected.
        addMessages("app1.db", "a", "b", "c");
        prefs("mysettings2").edit().putString("mynettermostat", "Вкл.").commit();
        MainActivity main = startMain();

        drawer(main).performIdentifierAction(R.id.nav_gallery, 0);

        assertEquals("отменен", prefs("mymain").getString("mychekedmenu1", ""));
        assertEquals("выделен", prefs("mymain").getString("mychekedmenu2", ""));
        assertFalse(drawer(main).findItem(R.id.nav_camera).isChecked());
        assertTrue(drawer(main).findItem(R.id.nav_gallery).isChecked());
        assertEquals("Кситал-gsm №2", subtitle(main));
        assertEquals("Кситал-gsm №2", ((TextView) main.findViewById(R.id.textView)).getText().toString());
        assertEquals("Сообщения (3)", messages(main));
        // With mynettermostat set for slot two, button2 opens ActivityFour. Slot four has no such
        // setting, so the same button opens ActivityTwo there.
        main.findViewById(R.id.button2).performClick();
        assertEquals(ActivityFour.class.getName(), nextStarted().getComponent().getClassName());

        // Slot four has no database rows, so the counter drops to zero.
        drawer(main).performIdentifierAction(R.id.nav_manage, 0);
        assertEquals("Кситал-gsm №4", subtitle(main));
        assertEquals("Сообщения (0)", messages(main));
        main.findViewById(R.id.button2).performClick();
        assertEquals(ActivityTwo.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void longPressOnTheSelectedSlotRenamesIt() {
        MainActivity main = startMain();
        drawer(main).performIdentifierAction(R.id.nav_slideshow, 0);
        // The NavigationView's first child is its internal row list. Index 4 of it is
        // long-pressed, and the rename dialog that opens is prefilled with the selected third
        // slot's default title.
        ViewGroup rows = (ViewGroup) ((NavigationView) main.findViewById(R.id.nav_view)).getChildAt(0);

        ((ViewGroup) rows.getChildAt(4)).getChildAt(0).performLongClick();
        EditText name = dialog().findViewById(R.id.input_text);
        assertEquals("Кситал-gsm №3", name.getText().toString());
        name.setText("Дача");
        press(DialogInterface.BUTTON_POSITIVE);

        // The third slot's name is saved under mytext2 and shown in both the drawer and the main
        // text, while slot one's mytext keeps its default, so a rename changes only the selected
        // slot.
        assertEquals("Дача", prefs("mymain").getString("mytext2", ""));
        assertEquals("Дача", drawer(main).findItem(R.id.nav_slideshow).getTitle().toString());
        assertEquals("Дача", ((TextView) main.findViewById(R.id.textView)).getText().toString());
        assertEquals("Кситал-gsm №1", prefs("mymain").getString("mytext", ""));
    }

    @Test
    public void drawerShareOpensTheAppSettings() {
        MainActivity main = startMain();
        // nav_share opens the same application details page as the permission rationale dialog.
        drawer(main).performIdentifierAction(R.id.nav_share, 0);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:ru.telvetia.thermicsgsm", settings.getData().toString());
    }

    @Test
    public void reportAsksTheMainBlockWithThePassword() {
        // device stores a number and password for slot one. The report dialog previews the command
        // with the password appended, and confirming sends exactly that text to the number.
        device("mysettings", "+79001112233", "4321");
        MainActivity main = startMain();
        main.findViewById(R.id.button3).performClick();
        assertEquals("Kak dela? 4321", shadowOf(dialog()).getMessage().toString());
        assertEquals("Отмена", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("+79001112233", lastSms().getDestinationAddress());
        assertEquals("Kak dela? 4321", lastSms().getText());
        assertEquals("SMS:Kak dela? 4321 отправлено!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportOffersTheExpansionBlockThatTheSettingsTurnOn() {
        device("mysettings", "+79001112233", "4321");
        // mysavechek5 with mynumberblock adds a second command for block 3 to the preview and
        // relabels the negative button so that it sends that command.
        prefs("mysettings").edit().putBoolean("mysavechek5", true).putString("mynumberblock", "3").commit();
        MainActivity main = startMain();
        main.findViewById(R.id.button3).performClick();
        assertEquals("Kak dela? 4321\nKak dela3? 4321", shadowOf(dialog()).getMessage().toString());
        assertEquals("Блок расширения V0R8 3", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Kak dela3? 4321", lastSms().getText());

        // The other block option, mysavechek5d, wraps the command in its block id instead, giving
        // B2(Kak dela?)4321.
        prefs("mysettings").edit().putBoolean("mysavechek5", false)
                .putBoolean("mysavechek5d", true).putString("mynumberblockd", "B2").commit();
        main = startMain();
        main.findViewById(R.id.button3).performClick();
        assertEquals("Блок расширения V0R8-433 B2", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("B2(Kak dela?)4321", lastSms().getText());

        // With both block flags on, the dialog falls back to the plain command and the cancel
        // button, so the two block options exclude each other.
        prefs("mysettings").edit().putBoolean("mysavechek5", true).commit();
        main = startMain();
        main.findViewById(R.id.button3).performClick();
        assertEquals("Kak dela? 4321", shadowOf(dialog()).getMessage().toString());
        assertEquals("Отмена", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void aSendWithoutAStoredNumberEndsInTheToast() {
        // No device is stored, so confirming sends nothing and only the toast appears.
        MainActivity main = startMain();
        main.findViewById(R.id.button3).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(lastSms());
        assertEquals("Нет разрешения SMS!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void balanceAsksTheSimBalance() {
        device("mysettings", "+79001112233", "4321");
        MainActivity main = startMain();
        // button6 sends the balance query in the same password-suffixed form as the report.
        main.findViewById(R.id.button6).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("+79001112233", lastSms().getDestinationAddress());
        assertEquals("Balans? 4321", lastSms().getText());
    }

    @Test
    public void controlIsSetAndRemovedPerSlot() throws InterruptedException {
        // Only slot two gets a device. The sleep and idle after selecting it let the work the
        // activity schedules after the switch run before the icon is pressed.
        device("mysettings2", "+79002223344", "55");
        MainActivity main = startMain();
        drawer(main).performIdentifierAction(R.id.nav_gallery, 0);
        Thread.sleep(2600);
        idle();

        main.findViewById(R.id.imageButton2).performClick();
        assertEquals("Поставить на контроль?", shadowOf(dialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("+79002223344", lastSms().getDestinationAddress());
        assertEquals("Ust control 55", lastSms().getText());
        // The ust flag lands in mysettings2 as myohrana2 and slot one's myohrana stays absent, so
        // control state is kept per slot.
        assertEquals("ust", prefs("mysettings2").getString("myohrana2", ""));
        assertFalse(prefs("mysettings").contains("myohrana"));
        assertEquals(R.drawable.locked4, icon(main));

        main.findViewById(R.id.imageButton2).performClick();
        assertEquals("Снять контроль?", shadowOf(dialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Otkl control 55", lastSms().getText());
        assertEquals("otkl", prefs("mysettings2").getString("myohrana2", ""));
        assertEquals(R.drawable.unlocked4, icon(main));
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity main = startMain();
        // The flags of ActivityFive's intent must equal exactly NEW_TASK and CLEAR_TASK; any extra
        // flag fails the check.
        main.findViewById(R.id.button).performClick();
        assertEquals(ActivityTen.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.button2).performClick();
        assertEquals(ActivityTwo.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.button5).performClick();
        Intent settings = nextStarted();
        assertEquals(ActivityFive.class.getName(), settings.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, settings.getFlags());
    }

    @Test
    public void optionsMenuDialsSendsAndOpensScreens() {
        device("mysettings", "+79001112233", "4321");
        MainActivity main = startMain();
        // item1 opens the dialer on the stored number without calling. item2 sends the microphone
        // command at once, since no dialog is pressed before lastSms is read. item3 and item4 open
        // screens.
        shadowOf(main).clickMenuItem(R.id.item1);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+79001112233", dial.getData().toString());
        shadowOf(main).clickMenuItem(R.id.item2);
        assertEquals("Mikrofon 4321", lastSms().getText());
        shadowOf(main).clickMenuItem(R.id.item3);
        assertEquals(ActivityObnovlenie.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.item4);
        assertEquals(InstructionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void fabShowsTheSupportSnackbar() {
        MainActivity main = startMain();
        // The snackbar appears only after queued work runs, so the test idles first and then finds
        // its text view in the activity's hierarchy.
        main.findViewById(R.id.fab).performClick();
        idle();
        TextView text = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("По вопросам работы программы: info@support.example", text.getText().toString());
    }

    @Test
    public void backOpensTheStartScreenOrTheBase() {
        MainActivity main = startMain();
        // Without mysavechek13, back opens the start screen and writes mystart as an empty string;
        // the null default proves the key now exists. With the flag set, back opens ActivityBaza.
        main.onBackPressed();
        Intent start = nextStarted();
        assertEquals(ActivityStart.class.getName(), start.getComponent().getClassName());
        assertEquals("", prefs("mymain").getString("mystart", null));

        prefs("mymain").edit().putBoolean("mysavechek13", true).commit();
        startMain().onBackPressed();
        assertEquals(ActivityBaza.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * textView77 shows the last received SMS of the selected slot.
     */
    static String lastReceived(MainActivity main) {
        return ((TextView) main.findViewById(R.id.textView77)).getText().toString();
    }

    @Test
    public void timerFollowsTheSelectedSlotUntilTheScreenCloses() throws InterruptedException {
        device("mysettings", "+79001112233", "4321");
        // The controller is kept so the screen can be destroyed later, while main stays referenced
        // for reading its views afterwards.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // These values are written after setup, so they can appear only once the activity's timer
        // has run, which the sleep and idle allow.
        prefs("mysettings").edit().putString("mysmsone2", "T1=21.5").putString("myohrana", "ust").commit();
        Thread.sleep(2600);
        idle();
        assertEquals("T1=21.5", lastReceived(main));
        assertEquals(R.drawable.locked4, icon(main));

        // Slot 2 has its own last SMS and no number yet.
        prefs("mysettings2").edit().putString("mysmsone2", "T1=5").commit();
        // After the switch, the timer reads mysettings2. button6 then sends nothing, because slot
        // two has no number.
        drawer(main).performIdentifierAction(R.id.nav_gallery, 0);
        Thread.sleep(2600);
        idle();
        assertEquals("T1=5", lastReceived(main));
        main.findViewById(R.id.button6).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(lastSms());

        // After destroy, a new value in mysettings2 never reaches the view, which still shows
        // T1=5, so the timer stops with the screen.
        screen.destroy();
        prefs("mysettings2").edit().putString("mysmsone2", "T1=6").commit();
        Thread.sleep(2600);
        idle();
        assertEquals("T1=5", lastReceived(main));
    }

    /**
     * Drains started intents until one targets the given class, skipping the others, such as
     * ActivityStart on a first start, and any intent without a component. It throws an
     * AssertionError if the queue runs out first.
     */
    Intent nextStartedOf(Class<?> screen) {
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) return intent;
        }
        throw new AssertionError(screen.getName() + " was not started");
    }
}
