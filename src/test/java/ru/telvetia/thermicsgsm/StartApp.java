package ru.telvetia.thermicsgsm;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start command (see README): boots the app under Robolectric and prints its main screen.
 */
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(MainScreen.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Robolectric's and MainActivity's timer threads would keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
