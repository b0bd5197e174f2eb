/*
 * Builds SMS-DELIVER pdus by hand, sends them as an SMS_RECEIVED broadcast and checks what a
 * message from a known device number leaves behind: last-SMS preferences, the slot index in
 * number_base, a temperature row in the slot database, a notification and the message screen it
 * opens. A second test checks that a sender no slot knows changes nothing.
 */
package ru.telvetia.thermicsgsm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Telephony;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class SmsReceiverTest extends AppTest {

    /** A 3GPP SMS-DELIVER pdu from an international number, text in UCS-2. */
    static byte[] pdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        // The leading plus is dropped and the digit count is written as the address length.
        String digits = sender.substring(1);
        pdu.write(digits.length());
        pdu.write(0x91);
        // Digits are packed two per byte with the nibbles swapped, and an odd count pads the last
        // high nibble with 0xF; for example, 79001112233 has 11 digits, so its final byte is 0xF3.
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | digits.charAt(i) - '0');
        }
        pdu.write(0x00); // protocol identifier
        pdu.write(0x08); // UCS-2
        pdu.writeBytes(new byte[]{0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00}); // 2026-12-16 12:00:00
        // For UCS-2 the length byte counts bytes, two per character. write keeps only the low
        // eight bits, so the body must stay within 255 bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }

    void receive(String sender, String... parts) {
        // Each part becomes its own pdu inside one intent, so a multi-part text arrives as a
        // single broadcast.
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) pdus[i] = pdu(sender, parts[i]);
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", pdus).putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        // Idling lets the broadcast's receiver and anything it posts run before the caller
        // asserts.
        idle();
    }

    @Test
    public void deviceSmsIsStoredAsANewMessage() {
        // Slot two is selected and given a number, a password and the mysavechek11 flag before the
        // message arrives.
        MainActivity main = startMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_gallery, 0);
        device("mysettings2", "+79002223344", "55");
        prefs("mysettings2").edit().putBoolean("mysavechek11", true).commit();

        receive("+79002223344", "T1=21.5 ", "T2=-3.4");

        // Two parts from slot two's number are joined into T1=21.5 T2=-3.4. number_base records
        // slot two, both preference files get the text under mysmsone2, and the missing T3 becomes
        // dashes.
        assertEquals("2", prefs("mymain").getString("number_base", ""));
        assertEquals("T1=21.5 T2=-3.4", prefs("mysettings").getString("mysmsone2", ""));
        assertEquals("T1=21.5 T2=-3.4", prefs("mysettings2").getString("mysmsone2", ""));
        assertEquals("----.-", prefs("mysettings2").getString("temp_t3", ""));
        Intent opened = nextStarted();
        assertTrue(opened.getBooleanExtra("smsOk", false));
        // ActivityTen is built from the started intent that carries smsOk, and it shows the
        // message numbered 0 with slot two's default title.
        ActivityTen ten = Robolectric.buildActivity(ActivityTen.class, opened).setup().get();

        assertArrayEquals(new String[]{"T1=21.5 T2=-3.4 | Сообщение №0\nОбъект: Кситал-gsm №2"}, ActivityTenTest.shown(ten));
        Cursor temperatures = database("app1.db").rawQuery("SELECT id, tem1, tem2, tem3 FROM users2", null);
        assertTrue(temperatures.moveToFirst());
        // Row id 0 holds 21.5 as 22 and -3.4 as -3, with the absent T3 stored as 0.
        assertArrayEquals(new int[]{0, 22, -3, 0}, new int[]{temperatures.getInt(0),
                temperatures.getInt(1), temperatures.getInt(2), temperatures.getInt(3)});
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // After a clear, the next message and its temperatures both start again at id 0.
        ten.findViewById(R.id.button17).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        receive("+79002223344", "T1=20");
        // The table is read only after ActivityTen has been built from the new intent, and by then
        // it holds a single row whose id is 0.
        Robolectric.buildActivity(ActivityTen.class, nextStarted()).setup();
        temperatures = database("app1.db").rawQuery("SELECT id FROM users2", null);
        assertEquals(1, temperatures.getCount());
        assertTrue(temperatures.moveToFirst());
        assertEquals(0, temperatures.getInt(0));
    }

    @Test
    public void smsFromAnUnknownNumberIsLeftAlone() {
        startMain();
        device("mysettings", "+79001112233", "4321");
        // Slot one knows a different number, so this sender starts nothing and writes neither
        // number_base nor mysmsone2.
        receive("+79990000000", "T1=21.5");
        assertNull(nextStarted());
        assertFalse(prefs("mymain").contains("number_base"));
        assertFalse(prefs("mysettings").contains("mysmsone2"));
    }
}
