package ru.telvetia.thermicsgsm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes an incoming SMS from one of the four slots' device numbers, stores it where ActivityTen
 * and MainActivity read it, and opens ActivityTen to save it as a new message. SMS from any other
 * number are left alone.
 */
public class SmsReceiver extends BroadcastReceiver {

    final String[] PREFERENCES = {"mysettings", "mysettings2", "mysettings3", "mysettings4"};
    final String[] SAVETEXT = {"mytext", "mytext1", "mytext2", "mytext3"};

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        String sender = messages[0].getOriginatingAddress();
        StringBuilder text = new StringBuilder();
        for (SmsMessage message : messages) text.append(message.getMessageBody());

        for (int n = 0; n < PREFERENCES.length; n++) {
            SharedPreferences myprefs = context.getSharedPreferences(PREFERENCES[n], Context.MODE_PRIVATE);
            if (!sender.equals(myprefs.getString("mynumber", ""))) continue;

            SharedPreferences myprefs_start = context.getSharedPreferences("mymain", Context.MODE_PRIVATE);
            myprefs_start.edit()
                    .putString("number_base", String.valueOf(n + 1))
                    .putString("myobject", myprefs_start.getString(SAVETEXT[n], ""))
                    .apply();
            context.getSharedPreferences(PREFERENCES[0], Context.MODE_PRIVATE).edit()
                    .putString("mysmsone2", text.toString()).apply();
            myprefs.edit()
                    .putString("mysmsone2", text.toString())
                    .putString("mysms", text.toString())
                    .putString("temp_t1", temperature(text, "T1"))
                    .putString("temp_t2", temperature(text, "T2"))
                    .putString("temp_t3", temperature(text, "T3"))
                    .apply();

            Intent ten = new Intent(context, ActivityTen.class);
            ten.putExtra("smsOk", true);
            ten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(ten);
            return;
        }
    }

    /**
     * The number that follows the sensor's name, as in "T1=21.5", or "----.-" when there is none.
     */
    private String temperature(CharSequence text, String sensor) {
        Matcher matcher = Pattern.compile(sensor + "\\s*=?\\s*([-+]?\\d+(\\.\\d+)?)").matcher(text);
        return matcher.find() ? matcher.group(1) : "----.-";
    }
}
