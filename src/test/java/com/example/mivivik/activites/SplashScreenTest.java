/*
 * Checks that the launcher screen, after two seconds of main-looper time, opens Connexion and
 * finishes itself.
 */
package com.example.mivivik.activites;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.mivivik.AvecServeur;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends AvecServeur {

    @Test
    public void leLanceurOuvreConnexion() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Two seconds of looper time must cover the splash delay, since anything posted for later
        // than that does not run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        suivante(splash, Connexion.class);
        assertTrue(splash.isFinishing());
    }
}
