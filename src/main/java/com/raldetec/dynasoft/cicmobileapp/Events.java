/*
 * Shows the member's events both as markers on a month calendar and as a list. onCreate starts
 * loadEvents, which fetches the events with the stored credentials, marks each parseable FromDate
 * on the calendar and fills the list; tapping a list item jumps the calendar to that event's
 * month. The prev and next buttons scroll the calendar one month and refresh the month label.
 * monthName and monthNumber convert between English month names and 1-based numbers in both
 * directions. The extras must hold MemberNumber and Password before loadEvents runs.
 */
package com.raldetec.dynasoft.cicmobileapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.raldetec.dynafost.cicmobileapp.R;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Events extends AppCompatActivity {
    /**
     * Assigned in onCreate after loadEvents is called. The response listeners that use it run only
     * after onCreate returns, because Volley delivers responses on the main thread.
     */
    CompactCalendarView calendarView;
    ImageButton prevButton;
    ImageButton nextButton;
    /**
     * Shows the displayed month as name and year. It is updated by the buttons and by list taps,
     * not by the calendar itself.
     */
    TextView monthLabel;
    ListView eventsListView;
    Bundle extras;

    /**
     * Maps 1 to 12 to English month names, e.g. 3 gives March; any other number gives an empty
     * string. Callers pass Calendar.MONTH plus one.
     */
    public String monthName(int number) {
        if (number == 1){
            return "January";
        }
        else if (number == 2) {
            return "February";
        }
        else if (number == 3) {
            return "March";
        }
        else if (number == 4) {
            return "April";
        }
        else if (number == 5) {
            return "May";
        }
        else if (number == 6) {
            return "June";
        }
        else if (number == 7) {
            return "July";
        }
        else if (number == 8) {
            return "August";
        }
        else if (number == 9) {
            return "September";
        }
        else if (number == 10) {
            return "October";
        }
        else if (number == 11) {
            return "November";
        }
        else if (number == 12) {
            return "December";
        }
        return "";
    }


    /**
     * Inverse of monthName, ignoring case, e.g. "march" gives 3; a name it does not recognise
     * gives 0.
     */
    public int monthNumber(String month) {
        if (month.equalsIgnoreCase("January")){
            return 1;
        }
        else if (month.equalsIgnoreCase("February")) {
            return 2;
        }
        else if (month.equalsIgnoreCase("March")) {
            return 3;
        }
        else if (month.equalsIgnoreCase("April")) {
            return 4;
        }
        else if (month.equalsIgnoreCase("May")) {
            return 5;
        }
        else if (month.equalsIgnoreCase("June")) {
            return 6;
        }
        else if (month.equalsIgnoreCase("July")) {
            return 7;
        }
        else if (month.equalsIgnoreCase("August")) {
            return 8;
        }
        else if (month.equalsIgnoreCase("September")) {
            return 9;
        }
        else if (month.equalsIgnoreCase("October")) {
            return 10;
        }
        else if (month.equalsIgnoreCase("November")) {
            return 11;
        }
        else if (month.equalsIgnoreCase("December")) {
            return 12;
        }
        return 0;
    }


    /**
     * Fetches the events asynchronously and builds both the calendar markers and the list from one
     * response. The list keeps every entry that has all three fields, even when its date cannot be
     * placed on the calendar.
     */
    public void loadEvents() {
        eventsListView = (ListView) findViewById(R.id.eventsList);
        final List<CalendarEvent> loadedEvents = new ArrayList<>();
        // The progress bar is hidden on every outcome: success, error, or a failure while building
        // the request.
        final ProgressBar loading = findViewById(R.id.progress);
        loading.animate();
        try {
            // Instantiate the RequestQueue.
            RequestQueue queue = Volley.newRequestQueue(Events.this);
            String memberNumber = extras.get("MemberNumber").toString();
            // The password is URL-encoded as UTF-8 before going into the query string; the member
            // number is appended as it is.
            String url = "https://portal.example/mobileapp/api/values/events?Password="+
                    URLEncoder.encode(extras.get("Password").toString(), "UTF-8") + "&MemberNumber="+memberNumber;

            // Request the member's events from the provided URL.
            JsonArrayRequest jsArrRequest
                    = new JsonArrayRequest
                    (Request.Method.GET, url, null,
                            new Response.Listener<JSONArray>() {
                                @Override
                                public void onResponse(JSONArray response) {
                                    loading.setVisibility(View.INVISIBLE);
                                    int num = response.length();

                                    CalendarEvent event = null;
                                    for (int i = 0; i<num; i++)
                                    {
                                        Long millis = 0L;
                                        String from = "";
                                        String to = "";
                                        String description = "";
                                        // An entry missing FromDate, ToDate or Description is
                                        // skipped entirely and appears neither on the calendar nor
                                        // in the list.
                                        try {
                                            JSONObject obj = (JSONObject) (response.get(i));
                                            from = (String) obj.get("FromDate");
                                            to = (String) obj.get("ToDate");
                                            description =  obj.get("Description").toString();
                                        } catch (JSONException e) {
                                            continue;
                                        }


                                        // Dates arrive as day-MonthName-year; mark them on the calendar.
                                        try {
                                            // Example: "15-March-2021" splits into 15, March and
                                            // 2021, is rebuilt as "3-15-2021", and parses to
                                            // midnight on 15 March 2021 in the device's time zone.
                                            // A malformed date loses only its marker.
                                            String[] dateParts = from.split("-");
                                            int day = Integer.parseInt(dateParts[0]);
                                            int year = Integer.parseInt(dateParts[2]);
                                            int month = monthNumber(dateParts[1]);
                                            String formattedDate = month + "-" + day + "-" + year;
                                            Date mDate = new SimpleDateFormat("MM-dd-yyyy").parse(formattedDate);
                                            // Drops any sub-second part, e.g. 1234567 becomes
                                            // 1234000.
                                            millis = mDate.getTime() / 1000L * 1000;
                                            Event ev = new Event(ResourcesCompat.getColor(getResources(),
                                                    R.color.colorPrimary, getTheme()), millis, description);
                                            calendarView.addEvent(ev);
                                        } catch (Exception ex) {

                                        }

                                        event = new CalendarEvent(from,to,description);
                                        loadedEvents.add(event);

                                    }

                                    // Built after the loop, so the list keeps the response order,
                                    // minus any skipped entries.
                                    EventAdapter adapter = new EventAdapter(Events.this, loadedEvents);
                                    eventsListView.setAdapter(adapter);

                                    eventsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Parses the event's FromDate the same way as above.
                                            // Calendar months are zero-based, so March (3) is set
                                            // as 2, and the label reuses the month text as the
                                            // server sent it.
                                            String[] dateParts = adapter.getItem(position).getFromDate().split("-");
                                            int day = Integer.parseInt(dateParts[0]);
                                            int year = Integer.parseInt(dateParts[2]);
                                            int month = monthNumber(dateParts[1]);
                                            Calendar c = Calendar.getInstance();
                                            c.set(year,month-1, day);
                                            Date firstDayOfMonth = c.getTime();
                                            calendarView.setCurrentDate(firstDayOfMonth);
                                            monthLabel.setText(dateParts[1] + " " + year);
                                        }

                                    });
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loading.setVisibility(View.INVISIBLE);
                            Toast.makeText(Events.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();

                        }
                    }
                    ) {
                    };
            // Add the request to the RequestQueue.
            queue.add(jsArrRequest);
        } catch (Exception ex) {
            loading.setVisibility(View.INVISIBLE);
            Toast.makeText(Events.this, "We encountered a problem while processing your request. Please try again", Toast.LENGTH_LONG).show();
        }


    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        extras = getIntent().getExtras();

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        myToolbar.setNavigationOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Events.this, HomeActivity.class);
                myIntent.putExtras(extras);
                startActivity(myIntent);
                finish();

            }
        });

        loadEvents();
        calendarView = (CompactCalendarView) findViewById(R.id.compactcalendar_view);
        monthLabel = findViewById(R.id.current_month);
        // The label starts on the calendar's current month; a first day in March 2021 gives
        // Calendar.MONTH 2, which is shown as March 2021.
        Date now = calendarView.getFirstDayOfCurrentMonth();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        monthLabel.setText(monthName(month) + " " + year);
        // Turns off the calendar's own month scrolling, so months change through the buttons
        // below, which refresh the label.
        calendarView.shouldScrollMonth(false);

        prevButton = findViewById(R.id.prev);
        prevButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // Scrolls first so that getFirstDayOfCurrentMonth already returns the new month
                // when the label is rebuilt.
                calendarView.scrollLeft();
                Date now = calendarView.getFirstDayOfCurrentMonth();
                Calendar cal = Calendar.getInstance();
                cal.setTime(now);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;
                monthLabel.setText(monthName(month) + " " + year);
            }
        });

        nextButton = (ImageButton)findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // Same steps as the previous button, one month forward.
                calendarView.scrollRight();
                Date now = calendarView.getFirstDayOfCurrentMonth();
                Calendar cal = Calendar.getInstance();
                cal.setTime(now);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;
                monthLabel.setText(monthName(month) + " " + year);
            }
        });

    }
    /**
     * Checked on first display and on every return, redirecting to login whenever AppPreferences
     * reports a logged-out state. Unlike the two edit screens, this activity is not finished on
     * pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppPreferences appPreferences = new AppPreferences(this);
        if (!appPreferences.isLoggedIn()) {
            Intent myIntent = new Intent(Events.this, LoginActivity.class);
            startActivity(myIntent);
            finish();
        }
    }
}
