/*
 * Starts ServeurApp, opens the activity named by the package's launch intent, and advances the
 * main looper three seconds. It then opens whichever activity that first screen started and prints
 * every visible text in its view tree. Control runs from demarrer through ouvrir twice, then into
 * the recursive imprimer.
 */
package com.example.mivivik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import serveur.ServeurApp;

/**
 * Starts the app in its host, Robolectric: the server replacement, then the manifest's launcher
 * activity; lets the splash pass and prints the screen it reaches with its texts. Not part of the
 * test suite: mvn test -Dtest=Demarrer
 */
@RunWith(RobolectricTestRunner.class)
public class Demarrer {

    @Test
    public void demarrer() throws Exception {
        ServeurApp.demarrer();
        Intent lanceur = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.mivivik.app");
        Activity ecran = ouvrir(lanceur);
        System.out.println("Lanceur : " + ecran.getClass().getSimpleName());
        // idleFor moves the main looper's clock forward 3 s and runs everything posted in that
        // span, so delayed work such as the splash's hand-off fires. If nothing was started,
        // getNextStartedActivity returns null and ouvrir fails on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent suivant = shadowOf(ecran).getNextStartedActivity();
        ecran = ouvrir(suivant);
        System.out.println("Écran : " + ecran.getClass().getSimpleName());
        imprimer(ecran.getWindow().getDecorView(), "  ");
    }

    private static Activity ouvrir(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component. asSubclass throws ClassCastException when
        // the named class is not an Activity.
        Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible, so its view tree
        // exists before imprimer reads it.
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /**
     * Depth-first walk that passes marge unchanged, so every printed line has the same indent
     * however deep its view sits.
     */
    private static void imprimer(View vue, String marge) {
        // Only the view's own visibility is checked. The walk descends into every ViewGroup, so a
        // visible TextView inside a hidden parent still prints; Button and EditText print too, as
        // subclasses.
        if (vue instanceof TextView && vue.getVisibility() == View.VISIBLE) {
            TextView texte = (TextView) vue;
            System.out.println(marge + vue.getClass().getSimpleName() + " \"" + texte.getText() + "\""
                    + (texte.getHint() != null ? " (" + texte.getHint() + ")" : ""));
        }
        if (vue instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) {
                imprimer(((ViewGroup) vue).getChildAt(i), marge);
            }
        }
    }
}
