/*
 * Boots MainActivity from a launcher-style intent and prints its title, toolbar subtitle, the
 * labels of five main buttons and the last-SMS text to standard output; the test asserts nothing.
 */
package ru.telvetia.thermicsgsm;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts MainActivity from the launcher intent, as the system does, and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreen {

    @Test
    public void show() {
        // The explicit class name lets Robolectric build MainActivity with the same action and
        // category a home screen sends.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("ru.telvetia.thermicsgsm", MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        System.out.println("Title: " + main.getTitle());
        System.out.println("Subtitle: " + ((Toolbar) main.findViewById(R.id.toolbar)).getSubtitle());
        // Each id is cast to Button, so a layout that makes one of them another view type fails
        // here with a ClassCastException.
        for (int id : new int[]{R.id.button, R.id.button2, R.id.button3, R.id.button5, R.id.button6}) {
            System.out.println("[" + ((Button) main.findViewById(id)).getText() + "]");
        }
        System.out.println("Last SMS: " + ((TextView) main.findViewById(R.id.textView77)).getText());
    }
}
