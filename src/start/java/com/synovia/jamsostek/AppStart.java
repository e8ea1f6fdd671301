/*
 * Drives one whole app start under Robolectric and prints each screen's visible texts. start()
 * resets the gateway, may store a login, launches SplashScreen through AppTestSupport, then loops:
 * it prints the current activity, idles the main looper for up to 15 seconds until the app starts
 * another activity, and creates that one with AppTestSupport.next(). The loop ends when no
 * activity is started within that wait, or when the sleep is interrupted. print() reads the title,
 * preferring the support action bar's, and walks the window's view tree through collect().
 */
package com.synovia.jamsostek;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android launches it (Robolectric is the host here): the gateway stand-in,
 * the application from the manifest, the permissions granted, SplashScreen and then every activity
 * the app starts, printing each screen until one waits for the user.
 * Run: mvn test -Dtest=AppStart [-Dstart.login=EMAIL:PIN for a start with a stored login]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppTestSupport.freshGateway();
        String login = System.getProperty("start.login", "");
        // The value is split at the first colon only, so "a:b:c" stores "a" and "b:c"; a value
        // without a colon, including the empty default, skips the stored login.
        if (login.contains(":")) {
            // an app that already ran on this version: Splash keeps the stored preferences
            StartupTest.storeLogin(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
        }
        Activity screen = AppTestSupport.launch(SplashScreen.class);
        while (true) {
            print(screen);
            long end = System.currentTimeMillis() + 15000;
            // Peeking leaves the started intent queued, so next() can still take it.
            while (shadowOf(AppTestSupport.app()).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                AppTestSupport.idle();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (shadowOf(AppTestSupport.app()).peekNextStartedActivity() == null) {
                System.out.println("== waiting for the user on " + screen.getClass().getSimpleName());
                return;
            }
            screen = AppTestSupport.next();
        }
    }

    static void print(Activity screen) {
        CharSequence title = screen.getTitle();
        if (screen instanceof AppCompatActivity && ((AppCompatActivity) screen).getSupportActionBar() != null) {
            title = ((AppCompatActivity) screen).getSupportActionBar().getTitle();
        }
        System.out.println("== SCREEN " + screen.getClass().getSimpleName() + " | title: " + String.valueOf(title).trim());
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.print(texts);
    }

    static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText prints its hint in brackets; a null hint prints as "[null]"
            // through string concatenation.
            if (text.length() == 0 && view instanceof EditText) text = "[" + ((EditText) view).getHint() + "]";
            // Texts longer than 120 characters are cut to their first 120 followed by "...".
            if (text.length() > 0) texts.append("   ").append(text.length() > 120 ? text.subSequence(0, 120) + "..." : text).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
