/*
 * Tests login, home navigation, logout, sign-up and password change end to end against Backend,
 * driving each screen through its public handler methods with a null view. Replies arrive
 * asynchronously, so assertions on them wait with waitFor, while checks made before any request is
 * sent are asserted at once. started consumes intents, so each test reads them in the order the
 * screen launched them.
 */
package com.raldetec.dynasoft.cicmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;

import com.raldetec.dynafost.cicmobileapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTest {

    static LoginActivity logIn(String memberNumber, String password) {
        // setup() creates and resumes the form so its fields exist before they are filled; login
        // then sends the request, whose reply arrives later.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.member_number)).setText(memberNumber);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // A null view works because login never reads its argument.
        login.login(null);
        return login;
    }

    static String dialogMessage() {
        // Reads the text view in which the dialog places its message, so the latest dialog must
        // exist.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void oneMembershipLogsStraightIntoHome() {
        // Cleared first so that the final check proves the login itself set the flag.
        new AppPreferences(org.robolectric.RuntimeEnvironment.getApplication()).setLoggedIn(false);
        // This member has a single membership, so home opens without a list; the & in the password
        // checks that it reaches the extras unchanged.
        Intent home = opened(logIn("3003", "otieno&99"), HomeActivity.class);
        assertEquals("James Otieno", home.getStringExtra("Name"));
        assertEquals("3003", home.getStringExtra("MemberNumber"));
        assertEquals("otieno&99", home.getStringExtra("Password"));
        assertTrue(new AppPreferences(org.robolectric.RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void severalMembershipsAreChosenFromTheList() {
        // The default member has two memberships, so the reply fills the list instead of opening
        // home.
        LoginActivity login = logIn(JANE, PASSWORD);
        ListView schemes = login.findViewById(R.id.schemes);
        waitFor(() -> schemes.getAdapter() != null);
        assertEquals(2, schemes.getAdapter().getCount());
        assertEquals("Umbrella Retirement Fund", ((MemberItem) schemes.getAdapter().getItem(1)).getSchemeName());
        // Clicking row 1 picks the second membership, and its number is what reaches home.
        shadowOf(schemes).performItemClick(1);
        assertEquals(JANE_UMBRELLA, opened(login, HomeActivity.class).getStringExtra("MemberNumber"));
    }

    @Test
    public void aWrongPairOrAnEmptyFieldIsToldOnTheForm() {
        // The wrong password gets the wrong-pair error once the reply arrives, and no screen
        // starts.
        LoginActivity login = logIn(JANE, "wrong");
        EditText password = login.findViewById(R.id.password);
        waitFor(() -> password.getError() != null);
        assertNull(started(login));
        // An empty member number fails before any request, so its error is checked without
        // waiting.
        login = logIn("", PASSWORD);
        assertNotNull(((EditText) login.findViewById(R.id.member_number)).getError());
    }

    @Test
    public void loginOpensRegisterAndUsefulLinks() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.register(null);
        assertEquals(Register.class.getName(), started(login).getComponent().getClassName());
        login.usefulLinks(null);
        Intent links = started(login);
        assertEquals(UsefulLinks.class.getName(), links.getComponent().getClassName());
        // Useful links is reached before login, so it is started with no extras.
        assertNull(links.getExtras());
    }

    @Test
    public void homeOpensEveryScreenWithTheExtrasAndLogsOut() {
        HomeActivity home = launch(HomeActivity.class);
        assertEquals("Jane Wanjiru", ((TextView) home.findViewById(R.id.name)).getText().toString());
        // Paired by index with screens; R.id.settings has no case in open and reaches Settings
        // through its default.
        int[] buttons = {R.id.profile, R.id.scheme, R.id.contributions, R.id.statement, R.id.trends, R.id.beneficiaries,
                R.id.events, R.id.calculator, R.id.links, R.id.branches, R.id.notifications, R.id.settings};
        Class<?>[] screens = {Profile.class, Scheme.class, Contributions.class, Statement.class, Trends.class, Beneficiaries.class,
                Events.class, PensionCalculator.class, UsefulLinks.class, Branches.class, Notifications.class, Settings.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Each intent is consumed here, so the next pass reads only the intent from its own
            // click.
            Intent intent = started(home);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(JANE, intent.getStringExtra("MemberNumber"));
            assertEquals(PASSWORD, intent.getStringExtra("Password"));
        }
        // Logout must clear the flag and start login.
        home.logout(null);
        assertFalse(new AppPreferences(home).isLoggedIn());
        assertEquals(LoginActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void everyScreenSendsALoggedOutMemberToLogin() {
        // With the flag false, launch runs each screen's onResume, which should start login and
        // finish the screen.
        new AppPreferences(org.robolectric.RuntimeEnvironment.getApplication()).setLoggedIn(false);
        Class<?>[] screens = {HomeActivity.class, Profile.class, Edit_Profile.class, Scheme.class,
                Statement.class, Trends.class, Beneficiaries.class, AddBeneficiary.class, Events.class,
                PensionCalculator.class, Branches.class, Notifications.class, Settings.class};
        for (Class<?> screen : screens) {
            // The cast lets the raw Class pass through launch's generic signature.
            @SuppressWarnings("unchecked")
            Activity activity = launch((Class<Activity>) screen);
            Intent intent = started(activity);
            assertNotNull(screen.getName(), intent);
            assertEquals(screen.getName(), LoginActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(screen.getName(), activity.isFinishing());
        }
    }

    static Register register() {
        return Robolectric.buildActivity(Register.class).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Leaves the middle name untouched, so it stays empty.
     */
    static void signUp(Register register, String first, String last, String idNumber, String email, String mobile) {
        type(register, R.id.first_name, first);
        type(register, R.id.last_name, last);
        type(register, R.id.id_number, idNumber);
        type(register, R.id.email, email);
        type(register, R.id.mobile_number, mobile);
        register.register(null);
    }

    @Test
    public void aNewMemberSignsUpAndGetsAReference() {
        Register register = register();
        signUp(register, "Alice", "Kamau", "2345678", "alice@example.org", "0711222333");
        // The success reply arrives asynchronously as an AlertDialog, and the form is cleared
        // afterwards.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Thank you Alice, your application reference is REF00001", dialogMessage());
        assertEquals("", ((TextView) register.findViewById(R.id.first_name)).getText().toString());

        // Data that matches an existing member is refused with an "already a member" message.
        signUp(register, "Jane", "Wanjiru", "12345678", "jane@example.org", "0712345678");
        waitFor(() -> dialogMessage().contains("already a member"));
    }

    @Test
    public void newMemberChecksFlagEveryFailingFieldAtOnce() {
        Register register = register();
        // Only an email without an @ is typed; the other fields stay empty.
        type(register, R.id.email, "no-at-sign");
        register.register(null);
        // One press flags all five required fields, not just the first failing one; the middle
        // name is optional and gets no error.
        for (int id : new int[] {R.id.first_name, R.id.last_name, R.id.id_number, R.id.email, R.id.mobile_number}) {
            assertNotNull(((TextView) register.findViewById(id)).getError());
        }
        assertNull(((TextView) register.findViewById(R.id.middle_name)).getError());
        // No dialog shows, so no reply was ever received.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anExistingMemberSignsUpThenLogsIn() {
        Register register = register();
        ViewSwitcher switcher = register.findViewById(R.id.switchView);
        // Switches the ViewSwitcher to the existing-member form and changes the heading.
        register.showExistingMember(null);
        assertEquals(R.id.exitingMember, switcher.getCurrentView().getId());
        assertEquals("Existing Member Registration", ((TextView) register.findViewById(R.id.heading)).getText().toString());
        type(register, R.id.member_number, "3003");
        type(register, R.id.id_number2, "7654321");
        type(register, R.id.referral, "FRIEND1");
        register.resetPass(null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Your account is ready: log in with member number 3003", dialogMessage());
        // The negative button, not the positive one, carries the Log In action.
        Button logIn = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Log In", logIn.getText().toString());
        logIn.performClick();
        opened(register, LoginActivity.class);
        // Pressing that button opens login and finishes the sign-up screen.
        assertTrue(register.isFinishing());

        // Switching back restores the new-member form and its heading.
        register.showNewMember(null);
        assertEquals(R.id.newMember, switcher.getCurrentView().getId());
        assertEquals("New Member Registration", ((TextView) register.findViewById(R.id.heading)).getText().toString());
    }

    @Test
    public void existingMemberChecksStopAtTheFirstFailingFieldAndMismatchesAreRefused() {
        Register register = register();
        register.showExistingMember(null);
        // A two-digit member number fails at once, and checking stops before the ID field is
        // looked at.
        type(register, R.id.member_number, "30");
        register.resetPass(null);
        assertNotNull(((TextView) register.findViewById(R.id.member_number)).getError());
        assertNull(((TextView) register.findViewById(R.id.id_number2)).getError());

        type(register, R.id.member_number, "3003");
        // These values pass the local checks but belong to different members, so the reply refuses
        // them.
        type(register, R.id.id_number2, "12345678");
        register.resetPass(null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("The member number and ID number do not match", dialogMessage());
    }

    static Settings settings() {
        return launch(Settings.class);
    }

    /**
     * Fills the three fields and submits through resetPass.
     */
    static void changePassword(Settings settings, String current, String next, String confirm) {
        type(settings, R.id.currentPassword, current);
        type(settings, R.id.newpassword, next);
        type(settings, R.id.confirmpassword, confirm);
        settings.resetPass(null);
    }

    @Test
    public void aChangedPasswordGoesHomeInTheExtrasAndReplacesTheOldOne() {
        Settings settings = settings();
        changePassword(settings, PASSWORD, "newpass99", "newpass99");
        // A successful change opens home with the new password in its extras, so later screens
        // send the new one.
        assertEquals("newpass99", opened(settings, HomeActivity.class).getStringExtra("Password"));

        // The old password now gets the wrong-pair error, while the new one brings back the
        // two-membership list.
        LoginActivity old = logIn(JANE, PASSWORD);
        waitFor(() -> ((EditText) old.findViewById(R.id.password)).getError() != null);
        ListView schemes = logIn(JANE, "newpass99").findViewById(R.id.schemes);
        waitFor(() -> schemes.getAdapter() != null);
    }

    @Test
    public void passwordChecksStopAtTheFirstFailureAndAWrongCurrentOneIsRefused() {
        Settings settings = settings();
        // "abc" fails the current-password check, so the confirm field is never checked.
        changePassword(settings, "abc", "newpass99", "other99");
        assertNotNull(((TextView) settings.findViewById(R.id.currentPassword)).getError());
        assertNull(((TextView) settings.findViewById(R.id.confirmpassword)).getError());
        // A valid current password lets the mismatch check run; it fails locally, so no dialog
        // appears.
        changePassword(settings, PASSWORD, "newpass99", "other99");
        assertEquals("Confirm password does not match new password",
                ((TextView) settings.findViewById(R.id.confirmpassword)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // A current password that passes local checks but is wrong is refused by the reply with a
        // toast, and home does not open.
        changePassword(settings, "wrongpass", "newpass99", "newpass99");
        waitFor(() -> "Your current password is wrong".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertNull(started(settings));
    }
}
