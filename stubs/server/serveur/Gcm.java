/*
 * Plain stand-in for Google's push service (GCM) on the server side: a push sent to a terminal is
 * printed and kept in the list "envoyes"; nothing leaves this machine.
 */
package serveur;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Gcm {

    public record Push(String terminal, String message, String type_notif, String id_event, String id_createur) {
    }

    public static final List<Push> envoyes = new CopyOnWriteArrayList<Push>();

    private Gcm() {
    }

    static void envoyer(Push push) {
        System.out.println("GCM -> " + push);
        envoyes.add(push);
    }
}
