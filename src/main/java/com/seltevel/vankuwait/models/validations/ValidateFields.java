/*
 * Checks one Material text input as the user types. It shows an error on the input's layout when
 * the content fails the check for its field kind, and clears the error otherwise. As a TextWatcher
 * it acts only in afterTextChanged, which picks a check from the Fields value given at
 * construction and passes it the stored messages. The checks are public and return a boolean, so a
 * form can also call them directly, for example before submitting. On each failure it also asks
 * for focus on the edit text.
 */
package com.seltevel.vankuwait.models.validations;

import android.text.Editable;
import android.util.Patterns;
import android.text.TextWatcher;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.seltevel.vankuwait.enums.Fields;

public class ValidateFields implements TextWatcher {

    TextInputLayout textInputLayout;
    TextInputEditText textInputEditText;
    Fields field;
    /**
     * Messages are read by position. PASSWORD needs three, for empty, too short and too long. The
     * other fields read only index 0, so each constructor call must supply at least as many
     * messages as its field reads.
     */
    String[] Error_msg;

    public ValidateFields(TextInputLayout textInputLayout, TextInputEditText textInputEditText, Fields field, String... error_msg) {
        this.textInputLayout = textInputLayout;
        this.textInputEditText = textInputEditText;
        this.field = field;
        Error_msg = error_msg;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any Fields value not listed here falls to default and triggers no check, so typing in
        // such a field never sets or clears an error.
        switch (field) {
            case NAME:
                ValidateUsername(Error_msg[0]);
                break;
            case EMAIL:
                ValidateEmail(Error_msg);
                break;
            case CONTACT_NO:
                ValidateMobileNo(Error_msg[0]);
                break;
            case PASSWORD:
                ValidatePassword(Error_msg);
                break;
            case DRIVING_LIC_NO:
                ValidateDrivingLic(Error_msg[0]);
                break;
            case EMIRATES_ID:
                ValidateEmiratesId(Error_msg[0]);
                break;
            default:
                break;

        }
    }


    /**
     * The second requestFocus call runs only when the plain request succeeded.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            view.requestFocus(5);
        }
    }

    public boolean ValidateUsername(String error_msg) {
        // The text is trimmed first, so input of only spaces counts as empty. On success
        // setErrorEnabled(false) hides the error instead of just blanking it.
        if (textInputEditText.getText().toString().trim().isEmpty()) {
            textInputLayout.setError(error_msg);
            requestFocus(textInputEditText);
            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Length is measured after trimming and checked in order: empty, then under 8, then over 25.
     * For example, "  abcdefg  " trims to 7 characters and gets error_msg[1], while 8 to 25
     * characters pass.
     */
    public boolean ValidatePassword(String[] error_msg) {
        if (textInputEditText.getText().toString().trim().isEmpty()) {
            textInputLayout.setError(error_msg[0]);
            requestFocus(textInputEditText);
            return false;
        } else if (textInputEditText.getText().toString().trim().length() < 8) {
            textInputLayout.setError(error_msg[1]);
            requestFocus(textInputEditText);
            return false;
        } else if (textInputEditText.getText().toString().trim().length() > 25) {
            textInputLayout.setError(error_msg[2]);
            requestFocus(textInputEditText);
            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    public boolean ValidateEmail(String[] error_msg) {
        String email = textInputEditText.getText().toString().trim();
        if (textInputEditText.getText().toString().trim().isEmpty()) {
            textInputLayout.setError(error_msg[0]);
            requestFocus(textInputEditText);
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            textInputLayout.setError(error_msg[0]);
            requestFocus(textInputEditText);
            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Only presence is checked here, with no digit, format or length rule.
     */
    public boolean ValidateMobileNo(String error_msg) {
        if (textInputEditText.getText().toString().trim().isEmpty()) {
            textInputLayout.setError(error_msg);
            requestFocus(textInputEditText);
            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    public boolean ValidateDrivingLic(String error_msg) {
        if (textInputEditText.getText().toString().trim().isEmpty()) {
            textInputLayout.setError(error_msg);
            requestFocus(textInputEditText);
            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * As with the licence check, any non-blank text passes.
     */
    public boolean ValidateEmiratesId(String error_msg) {
        if (textInputEditText.getText().toString().trim().isEmpty()) {
            textInputLayout.setError(error_msg);
            requestFocus(textInputEditText);
            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }
}
