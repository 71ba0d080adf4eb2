/*
 * Robolectric tests drive the beneficiary screens: the list screen with its committed and pending
 * lists, the add and edit forms, deleting a pending line, and committing. The helpers launch a
 * screen and then wait for the adapters or spinners that the backend reply fills, because widgets
 * read before that hold nothing. The add and edit steps return the intent their form started, so
 * the next step can relaunch the list from it. Within one test, lines added or edited stay pending
 * across launches, so later steps see what earlier ones queued.
 */
package com.raldetec.dynasoft.cicmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.raldetec.dynafost.cicmobileapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BeneficiariesTest extends AppTest {

    /** Launches Beneficiaries and waits for both lists. */
    static Beneficiaries beneficiaries(Intent intent) {
        // The lists load asynchronously, so this waits until both adapters exist; calling names
        // before that would dereference a null adapter.
        Beneficiaries screen = launch(Beneficiaries.class, intent);
        waitFor(() -> list(screen, R.id.beneficiaries).getAdapter() != null && list(screen, R.id.editedBeneficiaries).getAdapter() != null);
        return screen;
    }

    static ListView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * Builds one "name allocation;" entry per row in adapter order, so an empty list gives an
     * empty string and two rows give "A 60;B 40;".
     */
    static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Beneficiary b = (Beneficiary) list.getAdapter().getItem(i);
            names.append(b.getName()).append(' ').append(b.getAllocation()).append(';');
        }
        return names.toString();
    }

    static AddBeneficiary addForm() {
        AddBeneficiary add = launch(AddBeneficiary.class);
        // The relationship spinner is filled by an asynchronous reply, so a selection made before
        // its adapter exists would have nothing to select.
        waitFor(() -> ((Spinner) add.findViewById(R.id.relationship)).getAdapter() != null);
        return add;
    }

    /**
     * Fills every field the add form needs and submits it, then returns the intent the form
     * started toward Beneficiaries, so a caller can open the list that shows the new pending line.
     */
    static Intent add(String name, int relationship, String allocation) {
        AddBeneficiary add = addForm();
        ((Spinner) add.findViewById(R.id.relationship)).setSelection(relationship);
        AccountTest.type(add, R.id.bname, name);
        // The DatePicker month is zero-based, so 4 is shown as the fifth month, which the pending
        // row's date string confirms later.
        MemberInformationTest.pickDate(add.findViewById(R.id.dob), 2015, 4, 9);
        AccountTest.type(add, R.id.allocation, allocation);
        add.addBeneficiary(null);
        return opened(add, Beneficiaries.class);
    }

    /** The editor's intent from the edit button of that committed row. */
    static Intent editIntent(int row) {
        Beneficiaries screen = beneficiaries(forMember(Beneficiaries.class, JANE, PASSWORD));
        ListView committed = list(screen, R.id.beneficiaries);
        committed.getAdapter().getView(row, null, committed).findViewById(R.id.editBeneficiary).performClick();
        Intent intent = started(screen);
        assertEquals(Edit_Beneficiary.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the editor from the edit button of that committed row. */
    static Edit_Beneficiary edit(int row) {
        Edit_Beneficiary edit = launch(Edit_Beneficiary.class, editIntent(row));
        waitFor(() -> ((Spinner) edit.findViewById(R.id.relationship)).getAdapter() != null);
        return edit;
    }

    @Test
    public void committedAndPendingBeneficiariesAreListed() {
        Beneficiaries screen = beneficiaries(forMember(Beneficiaries.class, JANE, PASSWORD));
        // The committed list holds the member's seeded lines, and the pending list starts empty
        // because nothing has been added yet.
        assertEquals("Peter Wanjiru 60;Mary Wanjiru 40;", names(list(screen, R.id.beneficiaries)));
        assertEquals("", names(list(screen, R.id.editedBeneficiaries)));
        screen.findViewById(R.id.fab).performClick();
        assertEquals(AddBeneficiary.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void anAddedBeneficiaryIsPending() {
        Intent back = add("Samuel Wanjiru", 1, "20");
        assertEquals("Samuel Wanjiru has been added: commit your beneficiaries to apply it", ShadowToast.getTextOfLatestToast());
        Beneficiaries screen = beneficiaries(back);
        assertEquals("Samuel Wanjiru 20;", names(list(screen, R.id.editedBeneficiaries)));
        Beneficiary pending = (Beneficiary) list(screen, R.id.editedBeneficiaries).getAdapter().getItem(0);
        // Spinner index 1 maps to "Son", and an ID number left blank comes back on the pending
        // line as 0.
        assertEquals("Son 05/09/2015 0", pending.getRelationship() + " " + pending.getDateOfBirth() + " " + pending.getIdNumber());
    }

    @Test
    public void addAndEditChecksFlagEachBadField() {
        // Leaves the date unset and enters a short ID number and an allocation above 100, so every
        // checked field must carry an error.
        AddBeneficiary add = addForm();
        AccountTest.type(add, R.id.bname, "Sam");
        AccountTest.type(add, R.id.idNumber, "12345");
        AccountTest.type(add, R.id.allocation, "150");
        add.addBeneficiary(null);
        for (int id : new int[] {R.id.bname, R.id.idNumber, R.id.dob, R.id.allocation}) {
            assertNotNull(((TextView) add.findViewById(id)).getError());
        }
        // No dialog means the failed checks stopped the submission before anything was sent.
        assertNull(ShadowDialog.getLatestDialog());

        Edit_Beneficiary edit = edit(0);
        AccountTest.type(edit, R.id.idNumber, "1234567a");
        AccountTest.type(edit, R.id.allocation, "-5");
        // The current dialog is captured before submitting, so the final assertion can prove that
        // a failed edit shows no new one; the prefilled name is valid and stays unflagged.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        edit.editBeneficiary(null);
        assertNotNull(((TextView) edit.findViewById(R.id.idNumber)).getError());
        assertNotNull(((TextView) edit.findViewById(R.id.allocation)).getError());
        assertNull(((TextView) edit.findViewById(R.id.bname)).getError());
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFormSentWithoutItsRelationshipTypesShowsAnError() {
        // This member's relationship types fail to load, and the launch shows one error toast;
        // submitting must then show the generic error and start nothing.
        AddBeneficiary add = launch(AddBeneficiary.class, forMember(AddBeneficiary.class, "9999", PASSWORD));
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        AccountTest.type(add, R.id.bname, "Samuel Wanjiru");
        MemberInformationTest.pickDate(add.findViewById(R.id.dob), 2015, 4, 9);
        AccountTest.type(add, R.id.allocation, "20");
        add.addBeneficiary(null);
        assertEquals("We encountered a problem while processing your request. Please try again later", ShadowToast.getTextOfLatestToast());
        assertNull(started(add));

        Intent intent = editIntent(0);
        intent.putExtra("MemberNumber", "9999");
        Edit_Beneficiary edit = launch(Edit_Beneficiary.class, intent);
        // Waits for the toast count that the editor's own failed load brings, so the single extra
        // toast after submitting can be counted exactly.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        edit.editBeneficiary(null);
        assertEquals(4, ShadowToast.shownToastCount());
        assertNull(started(edit));
    }

    @Test
    public void anEditedBeneficiaryIsPrefilledAndPending() {
        // Row 1 is prefilled from its committed line: the blank ID field shows as empty and the
        // spinner selects the stored relationship. Changing only the allocation leaves one pending
        // line carrying the new figure.
        Edit_Beneficiary edit = edit(1);
        assertEquals("Mary Wanjiru", MemberInformationTest.text(edit.findViewById(R.id.bname)));
        assertEquals("", MemberInformationTest.text(edit.findViewById(R.id.idNumber)));
        assertEquals("40", MemberInformationTest.text(edit.findViewById(R.id.allocation)));
        assertEquals("Daughter", ((Spinner) edit.findViewById(R.id.relationship)).getSelectedItem());
        AccountTest.type(edit, R.id.allocation, "30");
        edit.editBeneficiary(null);
        Beneficiaries screen = beneficiaries(opened(edit, Beneficiaries.class));
        assertEquals("Mary Wanjiru 30;", names(list(screen, R.id.editedBeneficiaries)));

        Edit_Beneficiary again = edit(0);
        // Reset must start an intent that still carries the member number, so the next screen
        // loads the same member.
        again.reset(null);
        assertEquals(JANE, started(again).getStringExtra("MemberNumber"));
    }

    @Test
    public void aPendingLineIsRemovedByItsDeleteButton() {
        // Two adds leave two pending lines. Deleting row 0 removes the first one from the adapter
        // in place, and refresh reloads from the backend to show that the removal was stored.
        add("Samuel Wanjiru", 1, "20");
        Beneficiaries screen = beneficiaries(add("Ruth Wanjiru", 2, "10"));
        ListView pending = list(screen, R.id.editedBeneficiaries);
        android.widget.ListAdapter rows = pending.getAdapter();
        rows.getView(0, null, pending).findViewById(R.id.deleteLine).performClick();
        waitFor(() -> "The pending line has been removed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows.getCount());
        assertEquals("Ruth Wanjiru", ((Beneficiary) rows.getItem(0)).getName());
        screen.refresh(null);
        waitFor(() -> pending.getAdapter().getCount() == 1);
        assertEquals("Ruth Wanjiru 10;", names(pending));
    }

    /**
     * Commits, waits for the result AlertDialog, reads its message, and confirms with the positive
     * button. The final waitFor lets work queued by the click run before the message is returned.
     */
    static String commit(Beneficiaries screen) {
        screen.commit(null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        String message = AccountTest.dialogMessage();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        return message;
    }

    @Test
    public void aCommitAppliesPendingLinesOnlyWhenTheyTotalAHundred() {
        // The committed 60 and 40 plus the pending 20 come to 120, so the commit is refused and
        // the committed list is left as it was.
        Beneficiaries screen = beneficiaries(add("Samuel Wanjiru", 1, "20"));
        assertEquals("The allocations would total 120%, they must total 100%", commit(screen));
        assertEquals("Peter Wanjiru 60;Mary Wanjiru 40;", names(list(screen, R.id.beneficiaries)));

        // Editing row 0 from 60 to 40 makes 40 + 40 + 20 = 100, so the commit is accepted. The
        // committed list reloads asynchronously, so the test waits for its three rows, which come
        // back in the order asserted.
        Edit_Beneficiary edit = edit(0);
        AccountTest.type(edit, R.id.allocation, "40");
        edit.editBeneficiary(null);
        screen = beneficiaries(opened(edit, Beneficiaries.class));
        assertEquals("Your beneficiaries have been committed", commit(screen));
        ListView committed = list(screen, R.id.beneficiaries);
        waitFor(() -> committed.getAdapter().getCount() == 3);
        assertEquals("Mary Wanjiru 40;Samuel Wanjiru 20;Peter Wanjiru 40;", names(committed));
    }
}
