/*
 * One navigation-menu entry with a display name, a drawable resource id and a notif string.
 * getDocuments builds the fixed list of seven entries in display order. ArrayMenuAdapter finds its
 * badge entries by name, so "Mes événements" and "Je participe !" must match there. notif is
 * always "" here, and the adapter computes its badges without reading it.
 */
package com.example.mivivik.utilitaire;

import com.mivivik.app.R;

import java.util.ArrayList;
import java.util.List;

public class MenuElement {
    private String name;
    private int icone;
    private String notif;

    public MenuElement(String name, int icone, String notif) {
        this.name = name;
        this.icone = icone;
        this.notif = notif;
    }

    /**
     * Leaves name null, which ArrayMenuAdapter's getName().equals would throw on if such an
     * element reached it.
     */
    public MenuElement(){
    }

    public String getNotif() {
        return notif;
    }

    public void setNotif(String notif) {
        this.notif = notif;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcone() {
        return icone;
    }

    public void setIcone(int icone) {
        this.icone = icone;
    }

    /**
     * Builds a new list on each call from constants only. The order added is the order of the menu
     * rows.
     */
    public List<MenuElement> getDocuments(){
        List<MenuElement> liste = new ArrayList<MenuElement>();

        MenuElement menu1 = new MenuElement("Rechercher",R.drawable.ic_action_search,"");
        liste.add(menu1);

        MenuElement menu2 = new MenuElement("Mes événements",R.drawable.ic_action_event,"");
        liste.add(menu2);

        MenuElement menu3 = new MenuElement("Créer un événement",R.drawable.ic_action_new,"");
        liste.add(menu3);

        MenuElement menu4 = new MenuElement("Je participe !",R.drawable.ic_action_accept,"");
        liste.add(menu4);

        MenuElement menu5 = new MenuElement("Mon compte",R.drawable.ic_action_collection,"");
        liste.add(menu5);

        MenuElement menu6 = new MenuElement("Paramètres",R.drawable.ic_action_settings,"");
        liste.add(menu6);

        MenuElement menu8 = new MenuElement("Déconnexion",R.drawable.ic_action_error,"");
        liste.add(menu8);

        return liste;
    }

}
