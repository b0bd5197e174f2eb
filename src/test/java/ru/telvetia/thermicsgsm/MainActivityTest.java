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
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    static String subtitle(MainActivity main) {
        return String.valueOf(((Toolbar) main.findViewById(R.id.toolbar)).getSubtitle());
    }

    static String messages(MainActivity main) {
        return ((Button) main.findViewById(R.id.button)).getText().toString();
    }

    static int icon(MainActivity main) {
        return shadowOf(((ImageButton) main.findViewById(R.id.imageButton2)).getDrawable()).getCreatedFromResId();
    }

    static Menu drawer(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void firstStartSelectsSlotOneAndOpensTheStartScreen() {
        addMessages("app.db", "T1=20", "T1=21");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.timer1.cancel();

        assertEquals(ActivityStart.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("выделен", prefs("mymain").getString("mychekedmenu1", ""));
        assertEquals("отменен", prefs("mymain").getString("mychekedmenu4", ""));
        assertEquals("Кситал-gsm №1", subtitle(main));
        assertTrue(drawer(main).findItem(R.id.nav_camera).isChecked());
        assertEquals("Кситал-gsm №4", drawer(main).findItem(R.id.nav_manage).getTitle().toString());
        assertEquals("Сообщения (2)", messages(main));
        assertEquals(R.drawable.unlocked4, icon(main));
    }

    @Test
    public void secondStartShowsTheStoredControlFlagWithoutTheStartScreen() {
        startMain();
        prefs("mysettings").edit().putString("myohrana", "ust").commit();
        MainActivity main = startMainWithoutGrants();
        main.timer1.cancel();
        assertNull(nextStarted());
        assertEquals(R.drawable.locked4, icon(main));
    }

    @Test
    public void deniedPermissionsOfferTheAppSettings() {
        shadowOf(app).denyPermissions(PERMISSIONS);
        MainActivity main = startMainWithoutGrants();
        Intent dexter = nextStartedOf(DexterActivity.class);
        DexterActivity request = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode,
                asked, denied);
        idle();

        assertEquals("Необходимость разрешений", shadowOf(dialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:ru.telvetia.thermicsgsm", settings.getData().toString());
        main.timer1.cancel();
    }

    MainActivity startMainWithoutGrants() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    Intent nextStartedOf(Class<?> screen) {
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) return intent;
        }
        throw new AssertionError(screen.getName() + " was not started");
    }
}
