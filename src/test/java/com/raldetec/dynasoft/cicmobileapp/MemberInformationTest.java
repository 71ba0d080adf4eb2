package com.raldetec.dynasoft.cicmobileapp;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.raldetec.dynafost.cicmobileapp.R;

import org.junit.Test;

public class MemberInformationTest extends AppTest {

    @Test
    public void schemeShowsTheMembersScheme() {
        Scheme scheme = launch(Scheme.class);
        TextView name = scheme.findViewById(R.id.scheme_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Staff Pension Scheme", name.getText().toString());
        assertEquals("staff.scheme@example.org", ((TextView) scheme.findViewById(R.id.scheme_email)).getText().toString());
        assertEquals("Kenya", ((TextView) scheme.findViewById(R.id.scheme_country)).getText().toString());
    }
}
