/*
 * Checks that the bdd write tasks return non-null when the server accepts a write and null when it
 * refuses one, here by passing text where an id or a number is expected.
 */
package com.example.mivivik.bdd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.example.mivivik.AvecServeur;
import com.example.mivivik.utilitaire.Evenement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EcrituresTest extends AvecServeur {

    /** A write that the server refuses (an id or a place that is no number) answers null. */
    @Test
    public void uneEcritureRefuseeRendNull() throws Exception {
        String id = utilisateur(pseudoNeuf("crea"));
        Evenement event = evenement(id, "Atelier", 2, 10.0, 10.0, true);
        assertNotNull(new EcrireCommentaire().execute(event.getId_evenement(), id, "Bonjour").get());
        assertNull(new EcrireCommentaire().execute("pas un id", id, "Bonjour").get());
        assertNotNull(new EnregistrerParticipant().execute(event.getId_evenement(), id).get());
        assertNull(new EnregistrerParticipant().execute("pas un id", id).get());
        assertNull(new AccepterParticipant().execute("pas un id").get());
        // Only the third field, where a number is expected, is invalid, so the null comes from
        // that field alone.
        assertNull(new Enregistrer_event().execute(id, "Atelier", "pas un nombre", "10.0", "d", jour(2), "true").get());
    }
}
