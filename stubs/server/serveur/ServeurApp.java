/*
 * Replacement for the app's PHP server (http://api-server.example/app_android/<script>.php),
 * which can't be had: an HTTP server on 127.0.0.1:80 that answers each script the app posts to,
 * with the same form fields and JSON keys, from an in-memory H2 store (schema.sql). The name
 * api-server.example is pointed at this machine by the hosts file src/test/hosts.
 */
package serveur;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ServeurApp {

    private static final String EVENEMENTS = "SELECT e.id_evenement, e.id_user, e.nom, e.description, e.date, e.latitude,"
            + " e.longitude, e.public, u.pseudo FROM events e JOIN users u ON u.id_user = e.id_user ";
    private static final String PARTICIPANTS = "SELECT p.id_participant, p.id_user, p.id_evenement, p.etat, u.pseudo"
            + " FROM participants p JOIN users u ON u.id_user = p.id_user WHERE p.id_evenement = ? AND p.etat = ?"
            + " ORDER BY p.id_participant";
    private static final String EN_ATTENTE = "en attente";
    private static final String OK = "ok";

    private static HttpServer server;
    private static Connection db;

    private ServeurApp() {
    }

    /** Starts the server once; later calls find it running. */
    public static synchronized void demarrer() throws IOException, SQLException {
        if (server != null) {
            return;
        }
        db = DriverManager.getConnection("jdbc:h2:mem:meetu;DB_CLOSE_DELAY=-1");
        try (InputStream schema = ServeurApp.class.getResourceAsStream("/schema.sql")) {
            for (String sql : new String(schema.readAllBytes(), StandardCharsets.UTF_8).replaceAll("--[^\n]*", "").split(";")) {
                if (!sql.isBlank()) {
                    maj(sql);
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
        server.createContext("/app_android/", ServeurApp::repondre);
        server.start();
    }

    private static void repondre(HttpExchange exchange) throws IOException {
        String script = exchange.getRequestURI().getPath().substring("/app_android/".length());
        byte[] reponse;
        int code = 200;
        try {
            List<Map<String, Object>> lignes = script(script, champs(exchange));
            reponse = json(lignes).getBytes(StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            code = 404;
            reponse = ("no script " + script).getBytes(StandardCharsets.UTF_8);
        } catch (SQLException e) {
            code = 500;
            reponse = e.getMessage().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, reponse.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reponse);
        }
    }

    /** The posted form fields, in the body's charset; the app sends ' as \', stored plain. */
    private static Map<String, String> champs(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Charset charset = type.contains("charset=")
                ? Charset.forName(type.substring(type.indexOf("charset=") + 8).trim()) : StandardCharsets.ISO_8859_1;
        Map<String, String> champs = new HashMap<String, String>();
        String corps = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String paire : corps.split("&")) {
            int egal = paire.indexOf('=');
            if (egal > 0) {
                champs.put(URLDecoder.decode(paire.substring(0, egal), charset),
                        URLDecoder.decode(paire.substring(egal + 1), charset).replace("\\'", "'"));
            }
        }
        return champs;
    }

    private static List<Map<String, Object>> script(String script, Map<String, String> f) throws SQLException {
        String aujourdhui = LocalDate.now().toString();
        switch (script) {
            case "select_user.php":
            case "verif_pseudo.php":
                return requete("SELECT id_user FROM users WHERE pseudo = ?", f.get("pseudo"));
            case "verif_mdp.php":
                return requete("SELECT id_user FROM users WHERE pseudo = ? AND mdp = ?", f.get("pseudo"), f.get("mdp"));
            case "enregistrer_user.php":
                maj("INSERT INTO users (nom, prenom, email, pseudo, date_naissance, mdp) VALUES (?, ?, ?, ?, ?, ?)",
                        f.get("nom"), f.get("prenom"), f.get("email"), f.get("pseudo"), f.get("date_naissance"), f.get("mdp"));
                return List.of();
            case "modifier_user.php":
                maj("UPDATE users SET nom = ?, prenom = ?, email = ?, date_naissance = ?, mdp = ? WHERE id_user = ?",
                        f.get("nom"), f.get("prenom"), f.get("email"), f.get("date_naissance"), f.get("mdp"), f.get("id_user"));
                return List.of();
            case "select_utilisateur.php":
                return requete("SELECT nom, prenom, email, mdp, date_naissance FROM users WHERE id_user = ?", f.get("id_user"));
            case "select_info_notif.php":
                return requete("SELECT notif_demande_participation, notif_traitement_participation, notif_commentaire,"
                        + " id_terminal, notif FROM users WHERE id_user = ?", f.get("id_user"));
            case "notif.php":
            case "notif_demande_participation.php":
            case "notif_traitement_participation.php":
            case "notif_commentaire.php":
                // the column is the script's name, one of the four above
                maj("UPDATE users SET " + script.replace(".php", "") + " = ? WHERE id_user = ?", f.get("valeur"), f.get("id_user"));
                return List.of();
            case "enregistrer_terminal.php":
                maj("UPDATE users SET id_terminal = ? WHERE id_user = ?", f.get("id_terminal"), f.get("id_user"));
                return List.of();
            case "desabonner_terminal.php":
                maj("UPDATE users SET id_terminal = '' WHERE id_user = ?", f.get("id_user"));
                return List.of();
            case "enregistrer_event.php":
                maj("INSERT INTO events (id_user, nom, description, date, latitude, longitude, public) VALUES (?, ?, ?, ?, ?, ?, ?)",
                        f.get("id_user"), f.get("nom"), f.get("description"), f.get("date"), f.get("latitude"),
                        f.get("longitude"), publique(f.get("public")));
                return List.of();
            case "modifier_event.php":
                // an empty date keeps the stored one
                maj("UPDATE events SET nom = ?, description = ?, date = CASE WHEN ? = '' THEN date ELSE ? END, latitude = ?,"
                        + " longitude = ?, public = ? WHERE id_evenement = ? AND id_user = ?",
                        f.get("nom"), f.get("description"), f.get("date"), f.get("date"), f.get("latitude"), f.get("longitude"),
                        publique(f.get("public")), f.get("id_evenement"), f.get("id_user"));
                return List.of();
            case "supprimer_evenement.php":
                maj("DELETE FROM events WHERE id_evenement = ?", f.get("id_evenement"));
                return List.of();
            case "supprimer_toutes_participations.php":
                maj("DELETE FROM participants WHERE id_evenement = ?", f.get("id_evenement"));
                return List.of();
            case "select_evenement.php":
                return autour(f, requete(EVENEMENTS + "WHERE e.date = ? ORDER BY e.id_evenement", f.get("date")));
            case "select_evenement_periode.php":
                return autour(f, requete(EVENEMENTS + "WHERE e.date BETWEEN ? AND ? ORDER BY e.date, e.id_evenement",
                        f.get("date"), f.get("date_fin")));
            case "select_evenement_du_jour.php":
                return requete(EVENEMENTS + "WHERE e.id_user = ? AND e.date = ? ORDER BY e.id_evenement", f.get("id_user"), aujourdhui);
            case "select_evenement_passe.php":
                return requete(EVENEMENTS + "WHERE e.id_user = ? AND e.date < ? ORDER BY e.date", f.get("id_user"), aujourdhui);
            case "select_evenement_futur.php":
                return requete(EVENEMENTS + "WHERE e.id_user = ? AND e.date > ? ORDER BY e.date", f.get("id_user"), aujourdhui);
            case "select_mes_participations.php":
                return requete(EVENEMENTS + "JOIN participants p ON p.id_evenement = e.id_evenement WHERE p.id_user = ? ORDER BY e.date",
                        f.get("id_user"));
            case "select_id_createur.php":
                return requete("SELECT id_user FROM events WHERE id_evenement = ?", f.get("id_evenement"));
            case "enregistrer_participant.php":
                // at once "ok" for a public event, "en attente" of the creator's answer otherwise
                maj("INSERT INTO participants (id_evenement, id_user, etat) SELECT id_evenement, ?,"
                        + " CASE WHEN public = '1' THEN ? ELSE ? END FROM events WHERE id_evenement = ?",
                        f.get("id_user"), OK, EN_ATTENTE, f.get("id_evenement"));
                return List.of();
            case "test_participation.php":
                return requete("SELECT etat FROM participants WHERE id_evenement = ? AND id_user = ?", f.get("id_evenement"), f.get("id_user"));
            case "select_participant.php":
                return requete("SELECT id_user FROM participants WHERE id_user = ? AND id_evenement = ? AND etat = ?",
                        f.get("id_user"), f.get("id_evenement"), OK);
            case "select_participant_en_attente.php":
                return requete(PARTICIPANTS, f.get("id_evenement"), EN_ATTENTE);
            case "select_participants.php":
                return requete(PARTICIPANTS, f.get("id_evenement"), OK);
            case "accepter_participant.php":
                maj("UPDATE participants SET etat = ? WHERE id_participant = ?", OK, f.get("id_participant"));
                return List.of();
            case "refuser_participant.php":
                maj("DELETE FROM participants WHERE id_participant = ?", f.get("id_participant"));
                return List.of();
            case "supprimer_participation.php":
                maj("DELETE FROM participants WHERE id_user = ? AND id_evenement = ?", f.get("id_user"), f.get("id_evenement"));
                return List.of();
            case "enregistrer_commentaire.php":
                maj("INSERT INTO comments (id_evenement, id_user, texte, date) VALUES (?, ?, ?, ?)", f.get("id_evenement"),
                        f.get("id_user"), f.get("texte"), LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                return List.of();
            case "select_commentaire.php":
                return requete("SELECT c.id_com, c.id_user, c.id_evenement, c.texte, c.date, u.pseudo, e.id_user AS id_createur"
                        + " FROM comments c JOIN users u ON u.id_user = c.id_user JOIN events e ON e.id_evenement = c.id_evenement"
                        + " WHERE c.id_evenement = ? ORDER BY c.id_com", f.get("id_evenement"));
            case "notification_participation_demandee.php":
                notifier("notif_demande_participation", "1", pseudo(f.get("id_user")) + " souhaite participer à ",
                        f.get("id_evenement"), "u.id_user = ?", f.get("id_createur"));
                return List.of();
            case "notification_accepter_participant.php":
                notifier("notif_traitement_participation", "2", "Votre participation est acceptée : ",
                        f.get("id_evenement"), "u.id_user = ?", f.get("id_user"));
                return List.of();
            case "notification_refuser_participant.php":
                notifier("notif_traitement_participation", "2", "Votre participation est refusée : ",
                        f.get("id_evenement"), "u.id_user = ?", f.get("id_user"));
                return List.of();
            case "notification_commentaire.php":
                // the creator and the accepted participants, the author left out
                notifier("notif_commentaire", "3", pseudo(f.get("id_user")) + " a commenté ", f.get("id_evenement"),
                        "u.id_user <> ? AND (u.id_user = e.id_user OR u.id_user IN"
                                + " (SELECT p.id_user FROM participants p WHERE p.id_evenement = e.id_evenement AND p.etat = 'ok'))",
                        f.get("id_user"));
                return List.of();
            default:
                throw new IllegalArgumentException(script);
        }
    }

    /** Pushes the message to the recipients that have a terminal, notif "1" and the flag of this kind "1". */
    private static void notifier(String flag, String type, String message, String id_evenement, String destinataires,
                                 String id) throws SQLException {
        for (Map<String, Object> ligne : requete("SELECT u.id_terminal, e.nom, e.id_user AS id_createur FROM users u, events e"
                + " WHERE e.id_evenement = ? AND u.id_terminal <> '' AND u.notif = '1' AND u." + flag + " = '1' AND "
                + destinataires, id_evenement, id)) {
            Gcm.envoyer(new Gcm.Push((String) ligne.get("id_terminal"), message + ligne.get("nom"), type, id_evenement,
                    String.valueOf(ligne.get("id_createur"))));
        }
    }

    private static String pseudo(String id_user) throws SQLException {
        List<Map<String, Object>> lignes = requete("SELECT pseudo FROM users WHERE id_user = ?", id_user);
        return lignes.isEmpty() ? "" : (String) lignes.get(0).get("pseudo");
    }

    /** The events within rayon km (great-circle distance) of latitude, longitude. */
    private static List<Map<String, Object>> autour(Map<String, String> f, List<Map<String, Object>> evenements) {
        double rayon = Double.parseDouble(f.get("rayon"));
        double lat = Math.toRadians(Double.parseDouble(f.get("latitude")));
        double lon = Math.toRadians(Double.parseDouble(f.get("longitude")));
        List<Map<String, Object>> proches = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> e : evenements) {
            double lat2 = Math.toRadians((Double) e.get("latitude"));
            double dLon = Math.toRadians((Double) e.get("longitude")) - lon;
            double a = Math.pow(Math.sin((lat2 - lat) / 2), 2) + Math.cos(lat) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
            if (2 * 6371 * Math.asin(Math.sqrt(a)) <= rayon) {
                proches.add(e);
            }
        }
        return proches;
    }

    /** "true" (Creer_event) and "1" (elsewhere) mean public. */
    private static String publique(String valeur) {
        return "true".equals(valeur) || "1".equals(valeur) ? "1" : "0";
    }

    private static List<Map<String, Object>> requete(String sql, Object... params) throws SQLException {
        try (PreparedStatement st = prepare(sql, params); ResultSet rs = st.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            List<Map<String, Object>> lignes = new ArrayList<Map<String, Object>>();
            while (rs.next()) {
                Map<String, Object> ligne = new LinkedHashMap<String, Object>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    ligne.put(meta.getColumnLabel(i).toLowerCase(), rs.getObject(i));
                }
                lignes.add(ligne);
            }
            return lignes;
        }
    }

    private static void maj(String sql, Object... params) throws SQLException {
        try (PreparedStatement st = prepare(sql, params)) {
            st.executeUpdate();
        }
    }

    private static PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement st = db.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            st.setObject(i + 1, params[i]);
        }
        return st;
    }

    /** The rows as a JSON array of objects whose values are all strings, as PHP's json_encode gives them. */
    private static String json(List<Map<String, Object>> lignes) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, Object> ligne : lignes) {
            sb.append(sb.length() > 1 ? ",{" : "{");
            String sep = "";
            for (Map.Entry<String, Object> champ : ligne.entrySet()) {
                // An SQL NULL comes out as the text "null", where json_encode writes a bare null.
                sb.append(sep).append(texte(champ.getKey())).append(':').append(texte(String.valueOf(champ.getValue())));
                sep = ",";
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    private static String texte(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c >= 0x80) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                // '/' stays as is, where json_encode by default writes \/; parsers read both as
                // '/'.
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
