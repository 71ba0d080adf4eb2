/*
 * Robolectric tests cover three informational screens: useful links, branches with their map tab,
 * and notifications. Each test launches the screen, waits for the adapter that the backend reply
 * fills, and reads rows built directly from that adapter. The branch and contribution screens are
 * also torn down before their replies arrive, to check that late replies still finish their tabs
 * quietly. The notifications test launches the screen twice, because the first viewing changes the
 * status icon the second launch shows.
 */
package com.raldetec.dynasoft.cicmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;
import com.raldetec.dynafost.cicmobileapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

public class LinksBranchesNotificationsTest extends AppTest {

    @Test
    public void usefulLinksAreClickableAndGoBackHomeOnlyForAMember() {
        // Built without a member intent, the links screen acts as a guest screen, and its toolbar
        // has no navigation icon.
        UsefulLinks guest = Robolectric.buildActivity(UsefulLinks.class).setup().get();
        ListView links = guest.findViewById(R.id.links);
        waitFor(() -> links.getAdapter() != null);
        assertEquals(3, links.getAdapter().getCount());
        TextView first = links.getAdapter().getView(0, null, links).findViewById(R.id.hyperlink);
        assertEquals("Retirement planning guide", first.getText().toString().trim());
        // The link text must carry a URLSpan, which is what makes the row clickable, and the
        // span's URL is checked rather than the visible text.
        URLSpan[] spans = ((Spanned) first.getText()).getSpans(0, first.length(), URLSpan.class);
        assertEquals("https://www.example.org/retirement-guide", spans[0].getURL());
        assertNull(((Toolbar) guest.findViewById(R.id.toolbar)).getNavigationIcon());

        UsefulLinks member = launch(UsefulLinks.class);
        // For a member, the toolbar's image button is its navigation button, and it must start the
        // home screen with the member number.
        find(member.findViewById(R.id.toolbar), ImageButton.class).performClick();
        Intent home = started(member);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(JANE, home.getStringExtra("MemberNumber"));
    }

    @Test
    public void branchesAreListedAndMarkedOnTheMap() {
        Branches branches = launch(Branches.class);
        ViewPager pager = branches.findViewById(R.id.container);
        assertEquals("MAP", pager.getAdapter().getPageTitle(1));
        ListView list = branches.findViewById(R.id.branches);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        StringBuilder shown = new StringBuilder();
        // Joins the six text fields of the first row with '|', so one assertion checks every field
        // and its order.
        for (int id : new int[] {R.id.branch, R.id.building, R.id.floor, R.id.cell, R.id.telephone, R.id.email}) {
            shown.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        assertEquals("Head Office|Pension Towers|5th Floor|0700000100|020 000 0100|headoffice@example.org|", shown.toString());

        // Moving the pager to the map page is what brings up the map, whose markers come from the
        // branch reply; the camera is centred on the first branch's latitude at zoom 6.
        pager.setCurrentItem(1);
        GoogleMap map = ((MapView) branches.findViewById(R.id.map)).getMap();
        waitFor(() -> map.getMarkers().size() == 3);
        MarkerOptions coast = map.getMarkers().get(1);
        assertEquals("Coast Branch", coast.getTitle());
        assertEquals(-4.0435, coast.getPosition().latitude, 1e-9);
        assertEquals(39.6682, coast.getPosition().longitude, 1e-9);
        assertEquals(-1.2864, map.getTarget().latitude, 1e-9);
        assertEquals(6, map.getZoom(), 0);
    }

    /** Leaves the screen before the backend answers, then waits for the replies to its tabs. */
    static void leaveBeforeTheReplies(Class<? extends FragmentActivity> screen) {
        List<View> progress = new ArrayList<>();
        synchronized (Backend.class) {
            ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(screen, forMember(screen, JANE, PASSWORD)).setup();
            for (Fragment tab : controller.get().getSupportFragmentManager().getFragments()) {
                progress.add(tab.getView().findViewById(R.id.progress));
            }
            controller.pause().stop().destroy();
        }
        // Both screens under test have exactly two tabs, so two progress views are expected.
        assertEquals(2, progress.size());
        waitFor(() -> progress.stream().noneMatch(bar -> bar.getVisibility() == View.VISIBLE));
    }

    @Test
    public void tabsLeftBeforeTheirRepliesCloseQuietly() {
        leaveBeforeTheReplies(Branches.class);
        leaveBeforeTheReplies(Contributions.class);
    }

    /**
     * Reads which drawable resource the row's status image was created from, using the shadow, so
     * read and unread rows can be told apart.
     */
    static int envelope(ListView list, int position) {
        ImageView status = list.getAdapter().getView(position, null, list).findViewById(R.id.notificationStatus);
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notificationsShowUnreadOnesClosedUntilTheyHaveBeenSeen() {
        Notifications screen = launch(Notifications.class);
        ListView list = screen.findViewById(R.id.notifications);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("12/10/2026", ((TextView) row.findViewById(R.id.notificationDate)).getText().toString());
        assertEquals("Annual general meeting", ((TextView) row.findViewById(R.id.notificationTitle)).getText().toString());
        assertNotNull(((TextView) row.findViewById(R.id.notificationMessage)).getText());
        // Row 0 shows the open envelope and row 1 the closed one. After one viewing, a second
        // launch shows row 1 open, so displaying a notification marks it as seen.
        assertEquals(R.drawable.envelope, envelope(list, 0));
        assertEquals(R.drawable.envelopeclosed, envelope(list, 1));

        ListView again = launch(Notifications.class).findViewById(R.id.notifications);
        waitFor(() -> again.getAdapter() != null);
        assertEquals(R.drawable.envelope, envelope(again, 1));
    }
}
