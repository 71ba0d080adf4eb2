/*
 * Robolectric tests cover the member information screens: profile and its editor, scheme,
 * contributions, statements, trends, events, and the pension calculator. Each test launches the
 * screen as the seeded member, then waits for a widget that the asynchronous backend reply fills
 * before it asserts. Small helpers turn widgets into comparable strings. pickDate and pickYear
 * drive the dialogs that the date controls open, so a date only takes effect after the positive
 * button is pressed. The calculator tests compute locally once the interest rate has loaded, and
 * they check both projections plus the range errors.
 */
package com.raldetec.dynasoft.cicmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.raldetec.dynafost.cicmobileapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MemberInformationTest extends AppTest {

    /**
     * Assumes the view is a TextView; other views would throw ClassCastException.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void profileShowsTheMembersDetailsAndOpensTheEditor() {
        Profile profile = launch(Profile.class);
        // The member number is filled by the reply, so a non-empty value shows that every field
        // has been bound.
        waitFor(() -> text(profile.findViewById(R.id.memberNo)).length() > 0);
        assertEquals("Jane Wanjiru", text(profile.findViewById(R.id.name)));
        assertEquals("12345678", text(profile.findViewById(R.id.idNumber)));
        assertEquals("jane@example.org", text(profile.findViewById(R.id.email)));
        assertEquals("01/02/2010", text(profile.findViewById(R.id.scheme_join_date)));
        profile.findViewById(R.id.edit).performClick();
        Intent edit = started(profile);
        assertEquals(Edit_Profile.class.getName(), edit.getComponent().getClassName());
        assertEquals(JANE, edit.getStringExtra("MemberNumber"));
    }

    @Test
    public void anEditedProfileIsStoredAndShown() {
        Edit_Profile edit = launch(Edit_Profile.class);
        TextView phone = edit.findViewById(R.id.phone_number);
        // The phone field is filled by the reply; editing it before then would be overwritten by
        // the loaded value.
        waitFor(() -> phone.getText().length() > 0);
        assertEquals("05/14/1980", text(edit.findViewById(R.id.dob)));
        phone.setText("0799000111");
        // Submitting must return to Profile with a success toast, and relaunching Profile from
        // that intent must show the stored phone number.
        edit.editProfile(null);
        Intent back = opened(edit, Profile.class);
        assertEquals("Your profile has been updated", ShadowToast.getTextOfLatestToast());
        Profile profile = launch(Profile.class, back);
        waitFor(() -> text(profile.findViewById(R.id.phone)).equals("0799000111"));
    }

    @Test
    public void schemeShowsTheMembersScheme() {
        Scheme scheme = launch(Scheme.class);
        TextView name = scheme.findViewById(R.id.scheme_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Staff Pension Scheme", name.getText().toString());
        assertEquals("staff.scheme@example.org", text(scheme.findViewById(R.id.scheme_email)));
        assertEquals("Kenya", text(scheme.findViewById(R.id.scheme_country)));
    }

    /**
     * Gives one "date amount" string per row, with amounts in the screen's grouped two-decimal
     * format.
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Contribution c = (Contribution) list.getAdapter().getItem(i);
            rows.add(c.getDate() + " " + c.getAmount());
        }
        return rows;
    }

    @Test
    public void contributionsListEachTabsYearAndAnEmptyYear() {
        Contributions contributions = launch(Contributions.class);
        // Both tab fragments must exist before their views can be searched for the list and date
        // control.
        waitFor(() -> contributions.getSupportFragmentManager().getFragments().size() == 2);
        List<Fragment> tabs = contributions.getSupportFragmentManager().getFragments();
        assertEquals("EMPLOYEE CONTRIBUTIONS", ((androidx.viewpager.widget.ViewPager) contributions.findViewById(R.id.container))
                .getAdapter().getPageTitle(0));
        ListView employee = tabs.get(0).getView().findViewById(R.id.contributions);
        ListView employer = tabs.get(1).getView().findViewById(R.id.contributions);

        // Each tab has its own date control and list, so picking a year on one tab must only
        // refill that tab's list.
        tabs.get(0).getView().findViewById(R.id.date).performClick();
        pickYear(2025);
        // A full year gives four quarter-end rows for the employee tab.
        waitFor(() -> employee.getAdapter() != null && employee.getAdapter().getCount() == 4);
        assertEquals("[2025-03-31 1,250.00, 2025-06-30 1,250.00, 2025-09-30 1,250.00, 2025-12-31 1,250.00]", rows(employee).toString());

        tabs.get(1).getView().findViewById(R.id.date).performClick();
        pickYear(2025);
        waitFor(() -> employer.getAdapter() != null && employer.getAdapter().getCount() == 4);
        assertEquals("2025-09-30 1,500.00", rows(employer).get(2));

        tabs.get(0).getView().findViewById(R.id.date).performClick();
        // A year with no contributions still sets an adapter, but with zero rows.
        pickYear(2015);
        waitFor(() -> employee.getAdapter().getCount() == 0);
    }

    /**
     * Clicks the opener, sets the date on the dialog it showed, and confirms. The month is
     * zero-based, so (year, 0, 1) is the first day of January. The final waitFor lets the
     * callback's work run.
     */
    static void pickDate(View opener, int year, int month, int day) {
        opener.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void aStatementRequestTellsWhereItWasSent() {
        Statement statement = launch(Statement.class);
        TextView from = statement.findViewById(R.id.from_text);
        TextView to = statement.findViewById(R.id.to_text);
        // The from date is opened by its button and the to date by clicking its text field, so
        // both openers are exercised.
        pickDate(statement.findViewById(R.id.from_button), 2025, 0, 1);
        pickDate(to, 2025, 11, 31);
        assertEquals("01/01/2025", text(from));
        assertEquals("12/31/2025", text(to));
        statement.getStatement(null);
        // A sent request clears both date fields, so an empty to field shows that the reply has
        // been handled. The dialog then names both dates and the member's email address.
        waitFor(() -> to.getText().length() == 0);
        assertEquals("Your statement from 01/01/2025 to 12/31/2025 has been sent to jane@example.org",
                AccountTest.dialogMessage());
        assertEquals("", text(from));

        // The dates are picked reversed, so the request must be refused with the ordering message.
        pickDate(from, 2025, 11, 31);
        pickDate(statement.findViewById(R.id.to_button), 2025, 0, 1);
        statement.getStatement(null);
        waitFor(() -> to.getText().length() == 0);
        assertEquals("The dates are wrong: pick a from date on or before the to date", AccountTest.dialogMessage());
    }

    /**
     * Gives the set's label followed by "x:value" pairs, with each value truncated to int, for
     * example "Employee 0:1250 1:1250".
     */
    static String values(LineData data, int set) {
        StringBuilder values = new StringBuilder();
        for (Entry entry : data.getDataSets().get(set).getEntries()) {
            values.append(entry.getXIndex()).append(':').append((int) entry.getVal()).append(' ');
        }
        return data.getDataSets().get(set).getLabel() + " " + values.toString().trim();
    }

    @Test
    public void trendsDrawTheYearsContributionsAndFundValue() {
        Trends trends = launch(Trends.class);
        waitFor(() -> ((LineChart) trends.findViewById(R.id.fundValue)).getData() != null);
        trends.findViewById(R.id.date).performClick();
        pickYear(2025);
        LineChart contributions = trends.findViewById(R.id.linechart);
        LineChart fund = trends.findViewById(R.id.fundValue);
        waitFor(() -> fund.getData().getXVals().size() == 4);
        assertEquals("My Contributions For The Year 2025", text(trends.findViewById(R.id.contributionsFor)));
        // The fund value is the running total of both contributions: 1250+1250 = 2500, then 5000,
        // then 5000+1250+1500 = 7750, then 7750+1250+1500 = 10500.
        assertEquals("Employee 0:1250 1:1250 2:1250 3:1250", values(contributions.getData(), 0));
        assertEquals("Employer 0:1250 1:1250 2:1500 3:1500", values(contributions.getData(), 1));
        assertEquals("Fund Value 0:2500 1:5000 2:7750 3:10500", values(fund.getData(), 0));
        assertEquals("2025-03-31", fund.getData().getXVals().get(0));

        LineData shown = fund.getData();
        // The reply to refreshYear arrives later, so the invalidation flags are cleared after the
        // call and the test waits for new chart data; both charts must then have been invalidated
        // so the new year is redrawn.
        trends.refreshYear(2026);
        shadowOf(contributions).clearWasInvalidated();
        shadowOf(fund).clearWasInvalidated();
        waitFor(() -> fund.getData() != shown);
        assertTrue(shadowOf(contributions).wasInvalidated() && shadowOf(fund).wasInvalidated());
    }

    /** Waits for the list's reply and gives its row count; fails on the error toast. */
    static int loaded(ListView list) {
        waitFor(() -> list.getAdapter() != null || ShadowToast.shownToastCount() > 0);
        assertNotNull(ShadowToast.getTextOfLatestToast(), list.getAdapter());
        return list.getAdapter().getCount();
    }

    @Test
    public void aPasswordWithReservedCharactersLoadsEachList() {
        // The '&' is reserved in URL query strings, so every list loading its row count shows that
        // the password reached the backend intact.
        String password = "otieno&99";
        Contributions contributions = launch(Contributions.class, forMember(Contributions.class, "3003", password));
        waitFor(() -> contributions.getSupportFragmentManager().getFragments().size() == 2);
        for (Fragment tab : contributions.getSupportFragmentManager().getFragments()) {
            assertEquals(1, loaded(tab.getView().findViewById(R.id.contributions)));
        }
        assertEquals(3, loaded(launch(Events.class, forMember(Events.class, "3003", password)).findViewById(R.id.eventsList)));
        Beneficiaries beneficiaries = launch(Beneficiaries.class, forMember(Beneficiaries.class, "3003", password));
        assertEquals(1, loaded(beneficiaries.findViewById(R.id.beneficiaries)));
        assertEquals(0, loaded(beneficiaries.findViewById(R.id.editedBeneficiaries)));
        assertEquals(1, loaded(launch(Notifications.class, forMember(Notifications.class, "3003", password)).findViewById(R.id.notifications)));
    }

    /**
     * Formats a Calendar as "Month year" in the US locale, which is the format of the events
     * screen's month label.
     */
    static String month(Calendar calendar) {
        return calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + " " + calendar.get(Calendar.YEAR);
    }

    @Test
    public void eventsAreListedMarkedAndBrowsedByMonth() {
        Events events = launch(Events.class);
        ListView list = events.findViewById(R.id.eventsList);
        CompactCalendarView calendar = events.findViewById(R.id.compactcalendar_view);
        TextView label = events.findViewById(R.id.current_month);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        CalendarEvent first = (CalendarEvent) list.getAdapter().getItem(0);
        assertEquals("20-January-2027 20-January-2027 Annual general meeting",
                first.getFromDate() + " " + first.getToDate() + " " + first.getDescription());
        Calendar day = Calendar.getInstance();
        // clear() drops the time of day, so getTime() is midnight of the set day, which is the
        // instant looked up on the calendar.
        day.clear();
        day.set(2026, Calendar.MARCH, 15);
        assertEquals("Member education day", calendar.getEvents(day.getTime()).get(0).getData());

        // The label starts on the current month. Next and prev move one month each, so one next
        // and two prevs end one month before now.
        Calendar now = Calendar.getInstance();
        assertEquals(month(now), text(label));
        events.findViewById(R.id.next).performClick();
        now.add(Calendar.MONTH, 1);
        assertEquals(month(now), text(label));
        events.findViewById(R.id.prev).performClick();
        events.findViewById(R.id.prev).performClick();
        now.add(Calendar.MONTH, -2);
        assertEquals(month(now), text(label));

        // Clicking an event row moves both the label and the calendar's first shown day to that
        // event's month.
        shadowOf(list).performItemClick(0);
        assertEquals("January 2027", text(label));
        Calendar shown = Calendar.getInstance();
        shown.setTime(calendar.getFirstDayOfCurrentMonth());
        assertEquals("January 2027", month(shown));
    }

    /**
     * The interest rate is loaded asynchronously, and the calculations depend on it, so the
     * calculator is returned only after it is filled.
     */
    static PensionCalculator calculator() {
        PensionCalculator calculator = launch(PensionCalculator.class);
        waitFor(() -> text(calculator.findViewById(R.id.annualInterestRate)).length() > 0);
        return calculator;
    }

    @Test
    public void theCalculatorProjectsASalariedPension() {
        PensionCalculator calculator = calculator();
        assertEquals("10", text(calculator.findViewById(R.id.expectedInterest)));
        AccountTest.type(calculator, R.id.monthlySalary, "10000");
        AccountTest.type(calculator, R.id.currentage, "40");
        AccountTest.type(calculator, R.id.desiredRetirementAge, "60");
        AccountTest.type(calculator, R.id.salaryIncrease, "5");
        calculator.calculateSalaried(null);
        // The projection spans 60 - 40 = 20 years. Both monthly figures are the fund totals
        // divided by 100: 861,911.07 / 100 = 8,619.11 and 2,286,906.67 / 100 = 22,869.07.
        assertEquals("20.0", text(calculator.findViewById(R.id.yearsProjected)));
        assertEquals("1,200.00", text(calculator.findViewById(R.id.monthlycon)));
        assertEquals("861,911.07", text(calculator.findViewById(R.id.projectedFundValue)));
        assertEquals("2,286,906.67", text(calculator.findViewById(R.id.interestandsalary)));
        assertEquals("8,619.11", text(calculator.findViewById(R.id.pensionFundValue)));
        assertEquals("22,869.07", text(calculator.findViewById(R.id.monthlypension)));
    }

    @Test
    public void theSwitchFlipsToAnIndividualProjectionAndClearsTheForms() {
        PensionCalculator calculator = calculator();
        AccountTest.type(calculator, R.id.monthlySalary, "10000");
        Switch kind = calculator.findViewById(R.id.mySwitch);
        ViewSwitcher forms = calculator.findViewById(R.id.switchView);
        // Unchecking the switch shows the individual form as child 1 and clears the salaried
        // fields, which is why the salary entered earlier is empty.
        kind.setChecked(false);
        assertEquals("Individual", text(calculator.findViewById(R.id.pensionerType)));
        assertEquals(1, forms.getDisplayedChild());
        assertEquals("", text(calculator.findViewById(R.id.monthlySalary)));
        AccountTest.type(calculator, R.id.monthlyContribution, "5000");
        AccountTest.type(calculator, R.id.currentageind, "30");
        AccountTest.type(calculator, R.id.desiredRetirementAgeind, "60");
        calculator.calculateIndividual(null);
        // The projection spans 60 - 30 = 30 years, and the estimated monthly pension is the fund
        // value divided by 100: 10,314,216.57 / 100 = 103,142.17.
        assertEquals("30.0", text(calculator.findViewById(R.id.projectedYears)));
        assertEquals("10,314,216.57", text(calculator.findViewById(R.id.projectedFundValueIndividual)));
        assertEquals("103,142.17", text(calculator.findViewById(R.id.estMonthlyPension)));
        // Switching back shows child 0 and clears the individual results.
        kind.setChecked(true);
        assertEquals(0, forms.getDisplayedChild());
        assertEquals("", text(calculator.findViewById(R.id.projectedFundValueIndividual)));
    }

    @Test
    public void calculatorChecksRefuseOutOfRangeFields() {
        PensionCalculator calculator = calculator();
        // A contribution of 120 is outside 1 to 100, a retirement age of 45 is below 50, and the
        // salary increase is left blank; only the salary is valid, and no projection is written.
        AccountTest.type(calculator, R.id.monthlySalary, "10000");
        AccountTest.type(calculator, R.id.employeeContribution, "120");
        AccountTest.type(calculator, R.id.currentage, "40");
        AccountTest.type(calculator, R.id.desiredRetirementAge, "45");
        calculator.calculateSalaried(null);
        assertEquals("Please provide a figure between 1 and 100",
                ((TextView) calculator.findViewById(R.id.employeeContribution)).getError().toString());
        assertEquals("Retirement age must be between 50 and 80 years",
                ((TextView) calculator.findViewById(R.id.desiredRetirementAge)).getError().toString());
        assertNotNull(((TextView) calculator.findViewById(R.id.salaryIncrease)).getError());
        assertNull(((TextView) calculator.findViewById(R.id.monthlySalary)).getError());
        assertEquals("", text(calculator.findViewById(R.id.projectedFundValue)));

        // A retirement age below the current age is refused, and the blank monthly contribution is
        // flagged, so no projected years are shown.
        AccountTest.type(calculator, R.id.currentageind, "70");
        AccountTest.type(calculator, R.id.desiredRetirementAgeind, "65");
        calculator.calculateIndividual(null);
        assertNotNull(((TextView) calculator.findViewById(R.id.monthlyContribution)).getError());
        assertEquals("Desired retirement age cannot be less than current age",
                ((TextView) calculator.findViewById(R.id.desiredRetirementAgeind)).getError().toString());
        assertFalse(text(calculator.findViewById(R.id.projectedYears)).length() > 0);
    }
}
