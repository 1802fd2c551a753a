/*
 * Copies the registration screen's views into the matching fields of an Inscription. inject looks
 * up each layout id in the source and assigns the view, and reset sets the same fields back to
 * null. The ten id and field pairs must stay in step with the @InjectView fields declared in
 * Inscription, because inject writes those fields directly.
 */
package com.example.mivivik.activites;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.mivivik.app.R;

public class Inscription$$ViewInjector<T extends com.example.mivivik.activites.Inscription> implements Injector<T> {
  /**
   * Each findRequiredView call carries the field description used to report a missing id. castView
   * converts the found View to the field's declared type (EditText, Button or TextView), so a view
   * of another type is reported at injection time.
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editTextNom, "field 'txtNom'");
    target.txtNom = finder.castView(view, R.id.editTextNom, "field 'txtNom'");
    view = finder.findRequiredView(source, R.id.editTextPrenom, "field 'txtPrenom'");
    target.txtPrenom = finder.castView(view, R.id.editTextPrenom, "field 'txtPrenom'");
    view = finder.findRequiredView(source, R.id.editTextMail, "field 'txtEmail'");
    target.txtEmail = finder.castView(view, R.id.editTextMail, "field 'txtEmail'");
    view = finder.findRequiredView(source, R.id.editTextPseudo, "field 'txtPseudo'");
    target.txtPseudo = finder.castView(view, R.id.editTextPseudo, "field 'txtPseudo'");
    view = finder.findRequiredView(source, R.id.editTextMdp, "field 'txtMdp'");
    target.txtMdp = finder.castView(view, R.id.editTextMdp, "field 'txtMdp'");
    view = finder.findRequiredView(source, R.id.editTextMdpConfirm, "field 'mdpConfirmation'");
    target.mdpConfirmation = finder.castView(view, R.id.editTextMdpConfirm, "field 'mdpConfirmation'");
    view = finder.findRequiredView(source, R.id.editTextDate, "field 'date_naissance'");
    target.date_naissance = finder.castView(view, R.id.editTextDate, "field 'date_naissance'");
    view = finder.findRequiredView(source, R.id.buttonConnect, "field 'connect'");
    target.connect = finder.castView(view, R.id.buttonConnect, "field 'connect'");
    view = finder.findRequiredView(source, R.id.buttonChoisir, "field 'choisir'");
    target.choisir = finder.castView(view, R.id.buttonChoisir, "field 'choisir'");
    view = finder.findRequiredView(source, R.id.textMiviVik, "field 'textMivivik'");
    target.textMivivik = finder.castView(view, R.id.textMiviVik, "field 'textMivivik'");
  }

  /**
   * Clears every field that inject set, so the activity no longer holds the views.
   */
  @Override public void reset(T target) {
    target.txtNom = null;
    target.txtPrenom = null;
    target.txtEmail = null;
    target.txtPseudo = null;
    target.txtMdp = null;
    target.mdpConfirmation = null;
    target.date_naissance = null;
    target.connect = null;
    target.choisir = null;
    target.textMivivik = null;
  }
}
