/*
 * Shows a dialog for editing two integers, a setpoint and a hysteresis, which start from two text
 * views of the host activity. They go back to those views and to two seek bars only when the apply
 * button is tapped. The preference file that backs the four memory slots is chosen from menu flags
 * stored in "mymain". Long pressing a slot saves the current pair, and tapping it loads that pair
 * into the editors. Holding a +/- button starts a Timer task that steps the chosen value every 150
 * ms on the UI thread; a release, a click or onDestroy stops it through the shared repeating flag
 * and timer1.
 */
package ru.telvetia.thermicsgsm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener, so onClick dispatches every registered tap by view id.
 */
public class FragmentDialog extends DialogFragment implements View.OnClickListener {

    Button button1, button2, button3, button4;
    Button button_plus, button_minus, button_plus2, button_minus2;
    /**
     * mTextView and mTextView2 hold the setpoint and hysteresis shown by the activity; granTemp
     * and granTemp2 are their editable copies inside the dialog.
     */
    TextView mTextView, mTextView2;
    TextView granTemp, granTemp2;
    /**
     * button1A to button4A are the activity's counterparts of the dialog's four slot buttons,
     * relabelled whenever the dialog closes through either of its two buttons.
     */
    Button button1A, button2A, button3A, button4A;
    TextView rele;
    SeekBar seekBar1,seekBar2;


    /**
     * Slot n keeps its setpoint under BUTTONn and its hysteresis under BUTTONn_1, in whichever
     * preference file myprefs2 points to.
     */
    final String BUTTON1 = "mybutton1";
    final String BUTTON1_1 = "mybutton1_1";
    final String BUTTON2 = "mybutton2";
    final String BUTTON2_1 = "mybutton2_1";
    final String BUTTON3 = "mybutton3";
    final String BUTTON3_1 = "mybutton3_1";
    final String BUTTON4 = "mybutton4";
    final String BUTTON4_1 = "mybutton4_1";

    /**
     * myprefs2 is the slot store for the current selection; myprefs_start is the "mymain" file
     * that holds the menu flags.
     */
    SharedPreferences myprefs2;
    SharedPreferences myprefs_start;

    /**
     * Keys of the four menu flags; a flag counts as set when its stored text contains "выделен".
     */
    final String CHEKEDMENU1 = "mychekedmenu1";
    final String CHEKEDMENU2 = "mychekedmenu2";
    final String CHEKEDMENU3 = "mychekedmenu3";
    final String CHEKEDMENU4 = "mychekedmenu4";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        myprefs_start = requireActivity().getSharedPreferences("mymain", Context.MODE_PRIVATE);

        // A missing flag reads as an empty string, which never contains the marker.
        String chekedMenu1 = myprefs_start.getString(CHEKEDMENU1, "");
        String chekedMenu2 = myprefs_start.getString(CHEKEDMENU2, "");
        String chekedMenu3 = myprefs_start.getString(CHEKEDMENU3, "");
        String chekedMenu4 = myprefs_start.getString(CHEKEDMENU4, "");

        // The checks run in order and each match overwrites myprefs2, so the last set flag wins:
        // with flags 1 and 3 both set, "mysettings3" is used.
        if (chekedMenu1.contains("выделен")) {
            myprefs2 = requireActivity().getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        }

        if (chekedMenu2.contains("выделен")) {
            myprefs2 = requireActivity().getSharedPreferences("mysettings2", Context.MODE_PRIVATE);
        }

        if (chekedMenu3.contains("выделен")) {
            myprefs2 = requireActivity().getSharedPreferences("mysettings3", Context.MODE_PRIVATE);
        }

        if (chekedMenu4.contains("выделен")) {
            myprefs2 = requireActivity().getSharedPreferences("mysettings4", Context.MODE_PRIVATE);
        }

        View v = inflater.inflate(R.layout.fragment_fragment_dialog, null);
        // The +/- buttons, the slot buttons, the two closing buttons and the setpoint text all
        // route their taps to onClick.
        v.findViewById(R.id.btn_minus).setOnClickListener(this);
        v.findViewById(R.id.btn_plus).setOnClickListener(this);
        v.findViewById(R.id.btn_minus2).setOnClickListener(this);
        v.findViewById(R.id.btn_plus2).setOnClickListener(this);
        v.findViewById(R.id.button46).setOnClickListener(this);
        v.findViewById(R.id.button47).setOnClickListener(this);
        v.findViewById(R.id.button48).setOnClickListener(this);
        v.findViewById(R.id.button49).setOnClickListener(this);
        v.findViewById(R.id.button39).setOnClickListener(this);
        v.findViewById(R.id.button41).setOnClickListener(this);
        v.findViewById(R.id.textView69).setOnClickListener(this);
        granTemp = v.findViewById(R.id.textView69);
        granTemp2 = v.findViewById(R.id.textView692);
        // These views live in the host activity's layout, not in the dialog, so the dialog reads
        // from and writes back to the screen behind it.
        mTextView = requireActivity().findViewById(R.id.textView17);
        mTextView2 = requireActivity().findViewById(R.id.textView18);
        button1A = requireActivity().findViewById(R.id.button67);
        button2A = requireActivity().findViewById(R.id.button68);
        button3A= requireActivity().findViewById(R.id.button69);
        button4A = requireActivity().findViewById(R.id.button70);
        rele= requireActivity().findViewById(R.id.textView10);
        seekBar1= requireActivity().findViewById(R.id.seekBar1);
        seekBar2= requireActivity().findViewById(R.id.seekBar4);
        button1 = v.findViewById(R.id.button46);
        button2 = v.findViewById(R.id.button47);
        button3 = v.findViewById(R.id.button48);
        button4 = v.findViewById(R.id.button49);
        button_plus = v.findViewById(R.id.btn_plus);
        button_minus = v.findViewById(R.id.btn_minus);
        button_plus2 = v.findViewById(R.id.btn_plus2);
        button_minus2 = v.findViewById(R.id.btn_minus2);


        // The editors start from the values the activity currently shows, so the first +/- step
        // begins there.
        granTemp.setText(mTextView.getText().toString());
        granTemp2.setText(mTextView2.getText().toString());

        // A label reads setpoint, newline, hysteresis; a slot that was never saved shows two empty
        // strings around the newline.
        button1.setText(myprefs2.getString(BUTTON1, "") + "\n" + myprefs2.getString(BUTTON1_1, ""));

        button2.setText(myprefs2.getString(BUTTON2, "") + "\n" + myprefs2.getString(BUTTON2_1, ""));

        button3.setText(myprefs2.getString(BUTTON3, "") + "\n" + myprefs2.getString(BUTTON3_1, ""));

        button4.setText(myprefs2.getString(BUTTON4, "") + "\n" + myprefs2.getString(BUTTON4_1, ""));


        // Saves the current editor pair into slot 1. apply() updates the in-memory preferences at
        // once and writes to disk in the background, so the getString calls just below already see
        // the new values. Returning true consumes the long press, so no onClick follows on
        // release.
        button1.setOnLongClickListener(v1 -> {
            SharedPreferences.Editor edit = myprefs2.edit();
            edit.putString(BUTTON1, granTemp.getText().toString()); //Уставка в 1 мемори
            edit.putString(BUTTON1_1, granTemp2.getText().toString()); // гистерезис в 1 мемори
            edit.apply();
            button1.setText(myprefs2.getString(BUTTON1, "") + "\n" + myprefs2.getString(BUTTON1_1, ""));

            Toast.makeText(getActivity(), "Сохранено!", Toast.LENGTH_SHORT).show();
            return true;
        });


        // Same as slot 1, writing the slot 2 keys.
        button2.setOnLongClickListener(v1 -> {
            SharedPreferences.Editor edit = myprefs2.edit();
            edit.putString(BUTTON2, granTemp.getText().toString()); //Уставка в 2 мемори
            edit.putString(BUTTON2_1, granTemp2.getText().toString()); // гистерезис в 2 мемори
            edit.apply();
            button2.setText(myprefs2.getString(BUTTON2, "") + "\n" + myprefs2.getString(BUTTON2_1, ""));
            Toast.makeText(getActivity(), "Сохранено!", Toast.LENGTH_SHORT).show();
            return true;
        });


        // Same as slot 1, writing the slot 3 keys.
        button3.setOnLongClickListener(v1 -> {
            SharedPreferences.Editor edit = myprefs2.edit();
            edit.putString(BUTTON3, granTemp.getText().toString()); //Уставка в 3 мемори
            edit.putString(BUTTON3_1, granTemp2.getText().toString()); // гистерезис в 3 мемори
            edit.apply();
            button3.setText(myprefs2.getString(BUTTON3, "") + "\n" + myprefs2.getString(BUTTON3_1, ""));
            Toast.makeText(getActivity(), "Сохранено!", Toast.LENGTH_SHORT).show();
            return true;
        });


        // Same as slot 1, writing the slot 4 keys.
        button4.setOnLongClickListener(v1 -> {
            SharedPreferences.Editor edit = myprefs2.edit();
            edit.putString(BUTTON4, granTemp.getText().toString()); //Уставка в 4 мемори
            edit.putString(BUTTON4_1, granTemp2.getText().toString()); // гистерезис в 4 мемори
            edit.apply();
            button4.setText(myprefs2.getString(BUTTON4, "") + "\n" + myprefs2.getString(BUTTON4_1, ""));
            Toast.makeText(getActivity(), "Сохранено!", Toast.LENGTH_SHORT).show();
            return true;
        });


        //Прибавление уставки
        button_plus.setOnLongClickListener(view -> {

            // Only one repeater runs at a time: while timer1 is set, further long presses are
            // ignored. stepHysteresis/stepDown select the action: false/false raises the setpoint,
            // false/true lowers it, true/false raises the hysteresis, true/true lowers it.
            if (timer1 == null) {
                stepHysteresis = false;
                stepDown = false;

                timer1 = new Timer();
                mTimerTask = new MyTimerTask();
                // Zero delay starts the task at once. Its run() loops by itself every 150 ms until
                // repeating is cleared, so the 10 s period only matters if a run returns while the
                // timer is still alive.
                timer1.schedule(mTimerTask, 0, 10000);
            }
            // Returning true keeps this long press from also counting as a click when the finger
            // lifts; the release listener below then stops the repeat.
            return true;
        });

        //Убавление уставки
        button_minus.setOnLongClickListener(view -> {

            // Same guard and start as the setpoint plus handler, but stepDown is set, so the task
            // lowers the setpoint.
            if (timer1 == null) {
                stepHysteresis = false;
                stepDown = true;

                timer1 = new Timer();
                mTimerTask = new MyTimerTask();
                timer1.schedule(mTimerTask, 0, 10000);
            }
            return true;
        });

        //Прибавление гистерезиса
        button_plus2.setOnLongClickListener(view -> {

            // Same start, with stepHysteresis set, so the task raises the hysteresis.
            if (timer1 == null) {
                stepHysteresis = true;
                stepDown = false;

                timer1 = new Timer();
                mTimerTask = new MyTimerTask();
                timer1.schedule(mTimerTask, 0, 10000);
            }
            return true;
        });

        //Убавление гистерезиса
        button_minus2.setOnLongClickListener(view -> {

            // Both flags set, so the task lowers the hysteresis.
            if (timer1 == null) {
                stepHysteresis = true;
                stepDown = true;

                timer1 = new Timer();
                mTimerTask = new MyTimerTask();
                timer1.schedule(mTimerTask, 0, 10000);
            }
            return true;
        });

        // Lifting the finger from a held +/- ends its repeat. Returning false leaves the tap to
        // onClick.
        View.OnTouchListener release = (view, event) -> {
            // The single | evaluates both comparisons. ACTION_CANCEL also ends the repeat when the
            // system cancels the gesture before an ACTION_UP arrives.
            if ((event.getAction() == MotionEvent.ACTION_UP | event.getAction() == MotionEvent.ACTION_CANCEL) && timer1 != null) {
                // Clearing the flag lets a run() that is already looping leave its while;
                // Timer.cancel() by itself does not stop a task that is in progress.
                repeating = false;
                timer1.cancel();
                // Null is what the long-press handlers check, so the next hold can start a new
                // repeat.
                timer1 = null;
            }
            return false;
        };
        // One listener serves all four step buttons because they share timer1.
        button_plus.setOnTouchListener(release);
        button_minus.setOnTouchListener(release);
        button_plus2.setOnTouchListener(release);
        button_minus2.setOnTouchListener(release);

        return v;
    }

    //Кнопки в диалоге
    @Override
    public void onClick(View v) {
        // Any short click first stops a running repeat. Clearing repeating ends the loop inside
        // run(), cancel() stops further runs, and null lets the next long press start a new one.
        switch (v.getId()) {
            case R.id.btn_plus:
                if (timer1 != null) {
                    repeating = false;
                    timer1.cancel();
                    timer1 = null;
                }
                // The loop body runs once, with i equal to 1. Integer.parseInt throws
                // NumberFormatException if the editor holds anything other than an integer.
                for (int i = 1; i < 2; i++) {
                    String s = granTemp.getText().toString();
                    int zz = Integer.parseInt(s);
                    // Stepping up stops at 90: 89 becomes 90, and 90 stays 90.
                    if (zz < 90) {
                        zz = zz + 1;
                    }
                    granTemp.setText(String.valueOf(zz));
                }
                break;
            case R.id.btn_minus:
                if (timer1 != null) {
                    repeating = false;
                    timer1.cancel();
                    timer1 = null;
                }
                for (int i = 1; i < 2; i++) {
                    String s2 = granTemp.getText().toString();
                    int yy = Integer.parseInt(s2);
                    // Stepping down stops at -55: -54 becomes -55, and -55 stays -55.
                    if (yy > -55) {
                        yy = yy - 1;
                    }
                    granTemp.setText(String.valueOf(yy));
                }
                break;
            case R.id.btn_plus2:
                if (timer1 != null) {
                    repeating = false;
                    timer1.cancel();
                    timer1 = null;
                }
                for (int i = 1; i < 2; i++) {
                    String s3 = granTemp2.getText().toString();
                    int hh = Integer.parseInt(s3);
                    // The hysteresis uses the same 90 and -55 bounds as the setpoint.
                    if (hh < 90) {
                        hh = hh + 1;
                    }
                    granTemp2.setText(String.valueOf(hh));
                }
                break;
            case R.id.btn_minus2:
                if (timer1 != null) {
                    repeating = false;
                    timer1.cancel();
                    timer1 = null;
                }
                for (int i = 1; i < 2; i++) {
                    String s4 = granTemp2.getText().toString();
                    int ll = Integer.parseInt(s4);
                    if (ll > -55) {
                        ll = ll - 1;
                    }
                    granTemp2.setText(String.valueOf(ll));
                }
                break;
            case R.id.button41:
                if (timer1 != null) {
                    repeating = false;
                    timer1.cancel();
                    timer1 = null;
                }
                // Applies the edited pair: the activity's text views get the strings, and the seek
                // bars get the parsed integers, which a SeekBar clamps to its own range.
                mTextView.setText(granTemp.getText().toString());
                mTextView2.setText(granTemp2.getText().toString());
                String add = granTemp.getText().toString();
                String add2= granTemp2.getText().toString();
                int  progress = Integer.parseInt(add),
                        progressGister=Integer.parseInt(add2);

                seekBar1.setProgress(progress);
                seekBar2.setProgress(progressGister);

                // The activity's slot buttons are refreshed from myprefs2, so slots saved inside
                // the dialog show there too.
                button1A.setText(myprefs2.getString(BUTTON1, "")+"\n" + myprefs2.getString(BUTTON1_1, ""));
                button2A.setText(myprefs2.getString(BUTTON2, "")+"\n" + myprefs2.getString(BUTTON2_1, ""));
                button3A.setText(myprefs2.getString(BUTTON3, "")+"\n" + myprefs2.getString(BUTTON3_1, ""));
                button4A.setText(myprefs2.getString(BUTTON4, "")+"\n" + myprefs2.getString(BUTTON4_1, ""));

                // getActivity() is null once the fragment is detached. Otherwise the host is cast
                // to ActivityFour, and the cast throws ClassCastException under any other
                // activity.
                if (getActivity() != null) {
                    ((ActivityFour) getActivity()).Fragment1();
                }

                try {
                    Thread.sleep(200);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dismiss();
                break;
            case R.id.button39:

                // Closes without applying: only the activity's slot labels are refreshed, and its
                // text views and seek bars keep their old values.
                button1A.setText(myprefs2.getString(BUTTON1, "")+"\n" + myprefs2.getString(BUTTON1_1, ""));
                button2A.setText(myprefs2.getString(BUTTON2, "")+"\n" + myprefs2.getString(BUTTON2_1, ""));
                button3A.setText(myprefs2.getString(BUTTON3, "")+"\n" + myprefs2.getString(BUTTON3_1, ""));
                button4A.setText(myprefs2.getString(BUTTON4, "")+"\n" + myprefs2.getString(BUTTON4_1, ""));
                if (timer1 != null) {
                    repeating = false;
                    timer1.cancel();
                    timer1 = null;
                }
                try {
                    Thread.sleep(200);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dismiss();
                break;
            case R.id.button46:

                // A slot exists only after a long press. A tap loads its pair into the editors
                // without applying it.
                if (myprefs2.contains(BUTTON1)) {
                    // Only the setpoint key is checked, which is enough because the long press
                    // always writes both keys of a slot together.
                    granTemp.setText(myprefs2.getString(BUTTON1, ""));
                    granTemp2.setText(myprefs2.getString(BUTTON1_1, ""));
                } else Toast.makeText(getActivity(), "Для активации кнопки быстрого переключения сделайте на ней длительное нажатие", Toast.LENGTH_SHORT).show();
                break;
            case R.id.button47:
                if (myprefs2.contains(BUTTON2)) {
                    granTemp.setText(myprefs2.getString(BUTTON2, ""));
                    granTemp2.setText(myprefs2.getString(BUTTON2_1, ""));
                }else Toast.makeText(getActivity(), "Для активации кнопки быстрого переключения сделайте на ней длительное нажатие", Toast.LENGTH_SHORT).show();
                break;
            case R.id.button48:
                if (myprefs2.contains(BUTTON3)) {
                    granTemp.setText(myprefs2.getString(BUTTON3, ""));
                    granTemp2.setText(myprefs2.getString(BUTTON3_1, ""));
                } else Toast.makeText(getActivity(), "Для активации кнопки быстрого переключения сделайте на ней длительное нажатие", Toast.LENGTH_SHORT).show();
                break;
            case R.id.button49:
                if (myprefs2.contains(BUTTON4)) {
                    granTemp.setText(myprefs2.getString(BUTTON4, ""));
                    granTemp2.setText(myprefs2.getString(BUTTON4_1, ""));
                } else Toast.makeText(getActivity(), "Для активации кнопки быстрого переключения сделайте на ней длительное нажатие", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing repeating ends a running loop. The timer itself is cancelled on a release, a
        // click or in onDestroy.
        repeating = false;
    }
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Only defers to the base class; a cancel also dismisses the dialog, so onDismiss still
        // clears repeating.
        super.onCancel(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a repeat left running when the fragment is destroyed, so the timer thread stops
        // posting steps to views that are going away.
        if (timer1 != null) {
            repeating = false;
            timer1.cancel();
            timer1 = null;
        }
        try {
            Thread.sleep(200);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * timer1 is non-null only while a repeat is active. Repeats start only when it is null, and
     * every stop path sets it back to null.
     */
    Timer timer1;
    TimerTask mTimerTask;
    /**
     * repeating is set by the task and cleared by every stop path. stepHysteresis and stepDown are
     * written by the long-press handlers before the timer starts and are read by the task.
     */
    private boolean repeating;
    private boolean stepHysteresis;
    private boolean stepDown;


    /**
     * Runs on the Timer's own thread, so each step is posted to the UI thread, the only thread
     * where views may be changed.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // repeating is set when the task starts, so clearing it before the first run does not
            // stop the task.
            repeating = true;

            // The loop also ends once the fragment has no activity to post to.
            while (repeating && getActivity() != null) {
                try {
                    // Each pass waits 150 ms and then posts one step: holding plus from 20 for
                    // about 1.5 s gives about ten steps and reaches 30.
                    Thread.sleep(150);

                    getActivity().runOnUiThread(() -> {

                        // Exactly one of the four branches matches the two step flags, using the same
                        // mapping as the long-press handlers.
                        if (!(stepHysteresis | stepDown)) {
                            // Same single step and 90 bound as a tap on setpoint plus.
                            for (int i = 1; i < 2; i++) {
                                String s = granTemp.getText().toString();
                                int zz = Integer.parseInt(s);
                                if (zz < 90) {
                                    zz = zz + 1;
                                }
                                granTemp.setText(String.valueOf(zz));
                            }
                        }

                        // & on booleans evaluates both sides without short-circuiting; for these
                        // plain fields the result equals &&.
                        if (!stepHysteresis & stepDown) {
                            for (int i = 1; i < 2; i++) {
                                String s2 = granTemp.getText().toString();
                                int yy = Integer.parseInt(s2);
                                if (yy > -55) {
                                    yy = yy - 1;
                                }
                                granTemp.setText(String.valueOf(yy));
                            }
                        }

                        // Raises the hysteresis up to 90, as a tap on hysteresis plus does.
                        if (stepHysteresis & !stepDown) {
                            for (int i = 1; i < 2; i++) {
                                String s2 = granTemp2.getText().toString();
                                int ll = Integer.parseInt(s2);
                                if (ll < 90) {
                                    ll = ll + 1;
                                }
                                granTemp2.setText(String.valueOf(ll));
                            }
                        }

                        // Lowers the hysteresis down to -55, as a tap on hysteresis minus does.
                        if (stepHysteresis & stepDown) {
                            for (int i = 1; i < 2; i++) {
                                String s2 = granTemp2.getText().toString();
                                int hh = Integer.parseInt(s2);
                                if (hh > -55) {
                                    hh = hh - 1;
                                }
                                granTemp2.setText(String.valueOf(hh));
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    // An interrupted sleep is only logged, and the loop goes on as long as
                    // repeating holds and the activity is present.
                    e.printStackTrace();
                }
            }
        }
    }
}
