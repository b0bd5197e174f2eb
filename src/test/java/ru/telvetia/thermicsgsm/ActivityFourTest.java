/*
 * Robolectric tests for the thermostat screen and its FragmentDialog. They cover stepping within
 * the limits, including press-and-hold repeat; the two memory buttons; the difference between
 * cancel and OK; and the ready-made commands sent by SMS. Each test first opens the screen through
 * the main screen with slot 1 set up with a device number and the thermostat on.
 */
package ru.telvetia.thermicsgsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ActivityFourTest extends AppTest {

    /**
     * Screen and dialog view of the current test, set by openThermostat and openDialog in that
     * order.
     */
    ActivityFour four;
    View dialog;

    /** Opens the thermostat screen from the main screen, as its control button does. */
    void openThermostat() {
        // Setting "Вкл." in slot 1 is what makes button2 lead to ActivityFour.
        device("mysettings", "+79001112233", "4321");
        prefs("mysettings").edit().putString("mynettermostat", "Вкл.").commit();
        startMain().findViewById(R.id.button2).performClick();
        four = Robolectric.buildActivity(ActivityFour.class, nextStarted()).setup().get();
    }

    /**
     * idle() runs the pending show transaction; without it the dialog fragment would not be found
     * by its tag yet.
     */
    void openDialog() {
        four.findViewById(R.id.textView17).performClick();
        idle();
        dialog = ((FragmentDialog) four.getSupportFragmentManager().findFragmentByTag("dialog")).requireView();
    }

    String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Clicks are queued first and then idle() runs the work they posted, so a single check
     * afterwards sees all of them.
     */
    void tap(int id, int times) {
        for (int i = 0; i < times; i++) dialog.findViewById(id).performClick();
        idle();
    }

    /**
     * Starting from 20 and 2: two "+" taps give 22, and one second-value "−" gives 1. 90 is a
     * ceiling for the first value and −55 a floor for the second.
     */
    @Test
    public void dialogStepsWithinTheLimits() throws InterruptedException {
        openThermostat();
        openDialog();
        assertEquals("20", text(dialog, R.id.textView69));
        tap(R.id.btn_plus, 2);
        assertEquals("22", text(dialog, R.id.textView69));
        tap(R.id.btn_minus2, 1);
        assertEquals("1", text(dialog, R.id.textView692));

        ((TextView) dialog.findViewById(R.id.textView69)).setText("90");
        tap(R.id.btn_plus, 1);
        assertEquals("90", text(dialog, R.id.textView69));
        ((TextView) dialog.findViewById(R.id.textView692)).setText("-55");
        tap(R.id.btn_minus2, 1);
        assertEquals("-55", text(dialog, R.id.textView692));

        ((TextView) dialog.findViewById(R.id.textView69)).setText("30");
        // A long press starts a repeat that runs over real time. The sleeps give it that time, and
        // idle() then runs the main-looper work queued meanwhile.
        dialog.findViewById(R.id.btn_plus).performLongClick();
        Thread.sleep(700);
        idle();
        tap(R.id.btn_minus, 1);
        Thread.sleep(200);
        idle();
        // From 30, the value must end above 31 even after the "−" tap, and it must not change in
        // the next 400 ms, so the tap has ended the repeat.
        int held = Integer.parseInt(text(dialog, R.id.textView69));
        assertTrue("holding + gave " + held, held > 31);
        Thread.sleep(400);
        idle();
        assertEquals(String.valueOf(held), text(dialog, R.id.textView69));

        View plus = dialog.findViewById(R.id.btn_plus);
        // The same repeat is started by a raw touch-down and ended by touch-up; the value must
        // rise by more than one step and then stay still.
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(700);
        idle();
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Thread.sleep(200);
        idle();
        int released = Integer.parseInt(text(dialog, R.id.textView69));
        assertTrue("holding + again gave " + released, released > held + 1);
        Thread.sleep(400);
        idle();
        assertEquals(String.valueOf(released), text(dialog, R.id.textView69));
    }

    /**
     * Tapping an empty memory button only shows a hint toast. A long press stores 23 and 2, shows
     * "23\n2" and writes "23" to mybutton1 in the slot file. A later tap restores both values
     * after the setpoint has moved 10 steps down.
     */
    @Test
    public void memorySlotsSaveOnLongPressAndLoadOnTap() {
        openThermostat();
        openDialog();
        tap(R.id.button46, 1);
        assertEquals("Для активации кнопки быстрого переключения сделайте на ней длительное нажатие",
                ShadowToast.getTextOfLatestToast());

        tap(R.id.btn_plus, 3);
        dialog.findViewById(R.id.button46).performLongClick();
        assertEquals("23\n2", text(dialog, R.id.button46));
        assertEquals("23", prefs("mysettings").getString("mybutton1", ""));
        tap(R.id.btn_minus, 10);
        tap(R.id.button46, 1);
        assertEquals("23", text(dialog, R.id.textView69));
        assertEquals("2", text(dialog, R.id.textView692));
    }

    /**
     * button39 closes without applying: the setpoint stays "20", although the memory slot saved
     * just before still shows "25\n3" on the screen's button68. Thirty "−" taps from 20 then OK
     * with button41 give −10 and 2 in both the text views and the seek bars. After OK the dialog
     * is gone and Fragment4 is still in the container.
     */
    @Test
    public void okAppliesTheValuesAndCancelLeavesThem() {
        openThermostat();
        openDialog();
        tap(R.id.btn_plus, 5);
        tap(R.id.btn_plus2, 1);
        dialog.findViewById(R.id.button47).performLongClick();
        tap(R.id.button39, 1);
        assertEquals("20", text(four.getWindow().getDecorView(), R.id.textView17));
        assertEquals("25\n3", text(four.getWindow().getDecorView(), R.id.button68));

        openDialog();
        tap(R.id.btn_minus, 30);
        tap(R.id.button41, 1);
        View screen = four.getWindow().getDecorView();
        assertEquals("-10", text(screen, R.id.textView17));
        assertEquals("2", text(screen, R.id.textView18));
        assertEquals(-10, ((SeekBar) four.findViewById(R.id.seekBar1)).getProgress());
        assertEquals(2, ((SeekBar) four.findViewById(R.id.seekBar4)).getProgress());
        assertNull(four.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertTrue(four.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Fragment4);
    }

    /**
     * button78 fills the message field with "T2<25" and button83 replaces it with "Mikrofon".
     * Sending goes to slot 1's number with a confirmation toast, and Back starts MainActivity.
     */
    @Test
    public void readyCommandGoesIntoTheMessageAndOutBySms() {
        openThermostat();
        four.findViewById(R.id.button78).performClick();
        assertEquals("T2<25", ((EditText) four.findViewById(R.id.editText8)).getText().toString());
        four.findViewById(R.id.button83).performClick();
        assertEquals("Mikrofon", ((EditText) four.findViewById(R.id.editText8)).getText().toString());

        four.findViewById(R.id.button71).performClick();
        assertEquals("+79001112233", lastSms().getDestinationAddress());
        assertEquals("Mikrofon", lastSms().getText());
        assertEquals("SMS:Mikrofon отправлено!", ShadowToast.getTextOfLatestToast());

        four.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
