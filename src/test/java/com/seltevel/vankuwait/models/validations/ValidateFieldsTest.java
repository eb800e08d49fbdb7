/*
 * Tests ValidateFields, the watcher that sets or clears a TextInputLayout error for an email or
 * password field. Each check builds a new watcher over the same layout and text field, so an error
 * left by one call is what the next call must clear.
 */
package com.seltevel.vankuwait.models.validations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ContextThemeWrapper;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.enums.Fields;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValidateFieldsTest {
    /**
     * The Material text views need a themed context, so the app theme is wrapped around the
     * application context.
     */
    private final ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final TextInputLayout layout = new TextInputLayout(context);
    private final TextInputEditText edit = new TextInputEditText(context);

    /** Types the text and lets the watcher check it; returns the error shown. */
    private CharSequence errorAfter(Fields field, String text, String... errors) {
        edit.setText(text);
        // Calls afterTextChanged directly instead of attaching the watcher, so the check runs once
        // on the current text.
        new ValidateFields(layout, edit, field, errors).afterTextChanged(edit.getText());
        return layout.getError();
    }

    @Test
    public void emailEmptyOrMalformedShowsTheEmailError() {
        // A blank " " counts as empty, and "a@b" has no dot in its domain. Both show the single
        // email error.
        assertEquals("bad email", errorAfter(Fields.EMAIL, " ", "bad email"));
        assertEquals("bad email", errorAfter(Fields.EMAIL, "a@b", "bad email"));
    }

    @Test
    public void wellFormedEmailClearsTheError() {
        // An old error is set first, so a null result proves that the watcher cleared it.
        layout.setError("old");
        assertNull(errorAfter(Fields.EMAIL, "jo.doe-1@mail.com", "bad email"));
        layout.setError("old");
        assertNull(errorAfter(Fields.EMAIL, "Jo@Mail.kw-2.example.com", "bad email"));
    }

    @Test
    public void passwordEmptyTooShortOrTooLongShowsItsOwnError() {
        // The password errors are given in the order empty, too short, too long. Seven characters
        // is too short and twenty-six is too long.
        assertEquals("empty", errorAfter(Fields.PASSWORD, "", "empty", "short", "long"));
        assertEquals("short", errorAfter(Fields.PASSWORD, "1234567", "empty", "short", "long"));
        assertEquals("long", errorAfter(Fields.PASSWORD, "12345678901234567890123456", "empty", "short", "long"));
    }

    @Test
    public void passwordOfEightToTwentyFiveClearsTheError() {
        layout.setError("old");
        // The bounds themselves pass: eight and twenty-five characters both clear the error.
        assertNull(errorAfter(Fields.PASSWORD, "12345678", "empty", "short", "long"));
        layout.setError("old");
        assertNull(errorAfter(Fields.PASSWORD, "1234567890123456789012345", "empty", "short", "long"));
    }
}
