/*
 * Drives the map screen of nearby notes through AppDriver against a BackendServer that each test
 * starts before and stops after. Markers are checked by position only: helpers match a marker to a
 * place within 1e-6 degrees and search the top activity's view tree for visible text. Tests that
 * change the server, by adding a note or replacing a route, do so before opening the map, so the
 * first requests already see the change. The expected markers assume the seed's notes and a device
 * placed at DEVICE.
 */
package com.tornelix.social3d.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tornelix.social3d.host.AppDriver;
import com.tornelix.social3d.keeper.UserCityKeeper;
import com.tornelix.social3d.model.bean.CityBean;
import com.tornelix.social3d.server.BackendServer;
import com.tornelix.social3d.server.MapApi;
import com.tornelix.social3d.ui.activity.BaiduMapActivity;
import com.tornelix.social3d.ui.activity.BaiduMapNoteActivity;
import com.tornelix.social3d.ui.activity.MainActivity;
import com.tornelix.social3d.ui.activity.SearchActivity;
import com.tornelix.social3d.ui.custom.CommomDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The map of nearby notes: markers and clusters of the located city, their notes, place search, city picker. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    // the seed's public notes in Shenzhen (the device's place): 1 and 2 side by side, 4 across the city
    private static final LatLng NOTES_1_2 = new LatLng((22.5440 + 22.5437) / 2, (114.0585 + 114.0577) / 2);
    /**
     * NOTE_4 has no neighbour, so its marker sits on the note itself, unlike NOTES_1_2, which is
     * the midpoint of notes 1 and 2: (22.54385, 114.0581).
     */
    private static final LatLng NOTE_4 = new LatLng(22.5363, 113.9735);
    /**
     * The device's own marker is expected in every marker set, even after the map moves to another
     * city, and its latitude is where the map first centres.
     */
    private static final LatLng DEVICE = new LatLng(22.5431, 114.0579);

    /**
     * The false argument is passed as it stands; each test builds its own driver.
     */
    private AppDriver driver;
    private BackendServer server;

    /**
     * A new driver and server per test, so notes added by addNote and routes replaced with
     * server.route apply only to the test that made them.
     */
    @Before
    public void startServer() throws Exception {
        driver = new AppDriver(false);
        server = driver.startServer();
    }

    /**
     * JUnit runs this after a failed test too, so the server is stopped either way.
     */
    @After
    public void stopServer() {
        driver.stop();
    }

    /**
     * Calls driver.find on every use instead of keeping the view, so the check reads whatever view
     * driver.find returns at that moment.
     */
    private BaiduMap map() {
        return ((MapView) driver.find("bmapView")).getMap();
    }

    /**
     * Both coordinates must differ by strictly less than 1e-6, which absorbs rounding in a
     * computed position such as the midpoint of NOTES_1_2.
     */
    private static boolean at(Marker marker, LatLng place) {
        return Math.abs(marker.getPosition().latitude - place.latitude) < 1e-6
                && Math.abs(marker.getPosition().longitude - place.longitude) < 1e-6;
    }

    /**
     * The counts must be equal and each place needs some marker at it, in any order;
     * markersAt(DEVICE) is therefore true only while exactly one marker, the device's, remains.
     * One marker could match two places lying within 1e-6 of each other.
     */
    private boolean markersAt(LatLng... places) {
        List<Marker> markers = map().getMarkers();
        if (markers.size() != places.length) return false;
        for (LatLng place : places) {
            boolean found = false;
            for (Marker marker : markers) found |= at(marker, place);
            if (!found) return false;
        }
        return true;
    }

    /**
     * The returned index is the marker's place in the map's list, which the "marker:<index>"
     * action takes; if no marker matches, the test fails with the place's coordinates in the
     * message.
     */
    private int markerAt(LatLng place) {
        List<Marker> markers = map().getMarkers();
        for (int i = 0; i < markers.size(); i++) if (at(markers.get(i), place)) return i;
        throw new AssertionError("no marker at " + place.latitude + "," + place.longitude);
    }

    /**
     * Depth-first search by substring; a matching TextView answers with isShown(), so a hidden
     * match counts as not shown and the search moves on to its siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view.isShown();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Searches the whole window of the top activity, dialogs' own windows excepted.
     */
    private boolean topShows(String text) {
        return shows(driver.top().getWindow().getDecorView(), text);
    }

    /**
     * Grants the location request with "allow" and then requires the seed's three markers, so
     * tests built on it start from Shenzhen.
     */
    private void openMap() throws Exception {
        driver.launch(BaiduMapActivity.class);
        driver.perform("allow");
        assertTrue(driver.await(() -> markersAt(DEVICE, NOTES_1_2, NOTE_4)));
    }

    /**
     * Builds a note of user 2 with right 3, content "笔记" plus the id, and the given position, then
     * puts it straight into the server's "notes" table.
     */
    private void addNote(int id, double latitude, double longitude) {
        JsonObject note = new Gson().fromJson("{\"user_id\":2,\"content\":\"笔记" + id + "\",\"right\":3,\"likes\":0,"
                + "\"path\":\"notes/1/\",\"coverimg\":\"cover.jpg\"}", JsonObject.class);
        note.addProperty("id", id);
        note.addProperty("latitude", latitude);
        note.addProperty("longitude", longitude);
        server.store().insert("notes", note);
    }

    @Test
    public void exploreOpensTheMapOfTheLocatedCityWithItsNotesInClustersAndAClusterOpensItsNotes() throws Exception {
        // User 1 is logged in before the main screen starts, and the map is reached the way a user
        // gets there: Explore tab, then its map entry.
        driver.logIn(1);
        driver.launch(MainActivity.class);
        driver.perform("tap:tab_explore");
        driver.perform("tap:explore_map");
        assertTrue(driver.top() instanceof BaiduMapActivity);
        // Answers the location permission the map asks for; no marker appears before that.
        driver.perform("allow");

        // notes 1 and 2 are one cluster, note 4 its own marker; 3 (friends only, another city) and 5 (private) are not shown
        assertTrue(driver.await(() -> markersAt(DEVICE, NOTES_1_2, NOTE_4)));
        // Both the activity title and titleTxt carry the located city's name, and the camera's
        // target latitude is the device's.
        assertEquals("深圳市", driver.top().getTitle().toString());
        assertEquals("深圳市", driver.text("titleTxt"));
        assertEquals(DEVICE.latitude, map().getMapStatus().target.latitude, 1e-9);
        // Opening the map leaves a city list kept by UserCityKeeper.
        assertNotNull(UserCityKeeper.readAllCity());

        // A cluster opens the notes activity with its note ids joined by commas, here "1,2".
        driver.perform("marker:" + markerAt(NOTES_1_2));
        assertTrue(driver.top() instanceof BaiduMapNoteActivity);
        assertEquals("1,2", driver.top().getIntent().getStringExtra("noteId"));
        // Only after this second grant do the listed notes appear.
        driver.perform("allow"); // the notes list asks for the storage first
        assertTrue(driver.await(() -> topShows("我的第一条三维笔记")));
        // Text that must not appear among this cluster's notes.
        assertFalse(topShows("三维达人的桌面"));

        // Back on the map, the single marker passes just its own id, "4".
        driver.perform("back");
        driver.perform("marker:" + markerAt(NOTE_4));
        assertEquals("4", driver.top().getIntent().getStringExtra("noteId"));
    }

    @Test
    public void pickingAPlaceInAnotherCityLoadsThatCitysNotesAndMovesThere() throws Exception {
        // Note 6 sits in Beijing, outside the located city, so it shows only after the map moves
        // there.
        addNote(6, 39.9060, 116.3980);
        openMap();

        driver.perform("type:search_src_text=天安门");
        ListView places = (ListView) driver.find("map_first_list");
        // The query must give exactly one place, which is then picked at position 0.
        assertEquals(1, places.getCount());
        driver.perform("item:map_first_list=0");

        assertEquals("北京市", driver.top().getTitle().toString());
        // The target latitude 39.9055 differs from note 6's 39.9060: the camera goes to the picked
        // place, not to the note, at zoom 16.
        assertEquals(39.9055, map().getMapStatus().target.latitude, 1e-9);
        assertEquals(16, map().getMapStatus().zoom, 0);
        // Exactly two markers: the device and note 6, with the Shenzhen markers gone.
        assertTrue(driver.await(() -> markersAt(DEVICE, new LatLng(39.9060, 116.3980))));
        // Picking a place hides the list's container as INVISIBLE.
        assertEquals(View.INVISIBLE, ((View) places.getParent()).getVisibility());
    }

    @Test
    public void cityPickerReturnsTheCityAndTheMapShowsItWithoutTheOldCitysNotes() throws Exception {
        openMap();

        driver.perform("tap:titleTxt");
        assertTrue(driver.top() instanceof SearchActivity);
        // The picker's first city entry shows the city the map came from.
        assertEquals("深圳市", driver.text("search_city_1"));
        ListView cities = (ListView) driver.find("id_lv_citys");
        assertTrue(driver.await(() -> cities.getCount() > 0));
        // Scans the loaded list for the row named "广州市"; if none exists the index stays -1 and the
        // scroll check below fails.
        int guangzhou = -1;
        for (int i = 0; i < cities.getCount(); i++) {
            if (((CityBean) cities.getItemAtPosition(i)).getName().equals("广州市")) guangzhou = i;
        }
        // Typing the pinyin must scroll that row to the top of the list without picking it.
        driver.perform("type:search_src_text=guangzhou");
        assertEquals(guangzhou, cities.getFirstVisiblePosition());

        driver.perform("item:id_lv_citys=" + guangzhou);
        Activity top = driver.top();
        assertTrue(top instanceof BaiduMapActivity);
        assertEquals("广州市", top.getTitle().toString());
        // The returned map centres on the picked city (latitude 23.1291) instead of the device.
        assertEquals(23.1291, map().getMapStatus().target.latitude, 1e-9);
        // Guangzhou has no note that everyone may see: only the device's own marker stays
        assertTrue(driver.await(() -> markersAt(DEVICE)));
    }

    @Test
    public void refusedLocationOffersTheAppSettingsOrCloses() throws Exception {
        driver.launch(BaiduMapActivity.class);
        driver.perform("deny");
        // A refused location request shows a CommomDialog; its submit button hands off an intent
        // to the app's settings page, taken as the last entry of driver.handedOff.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommomDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        driver.perform("tap:submit");
        Intent settings = driver.handedOff.get(driver.handedOff.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Without a fix, not even the device's marker is placed.
        assertTrue(map().getMarkers().isEmpty());

        // A second launch is refused again; cancel in the dialog finishes the map.
        Activity map = driver.launch(BaiduMapActivity.class);
        driver.perform("deny");
        driver.perform("tap:cancel");
        assertTrue(map.isFinishing());
    }

    @Test
    public void closingTheMapBeforeTheFirstFixStopsTheLocation() throws Exception {
        // Counts requests for the city's notes in place of answering them with notes; the route
        // answers each with ok.
        AtomicInteger cityNotes = new AtomicInteger();
        server.route("/api/getNoteArea", d -> {
            cityNotes.incrementAndGet();
            return BackendServer.Answer.ok("ok");
        });
        // Built through Robolectric directly so the test controls the lifecycle itself: the
        // permission is granted to the application and its result handed back with the request
        // code the activity last asked for.
        ActivityController<BaiduMapActivity> map = Robolectric.buildActivity(BaiduMapActivity.class).setup();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        map.get().onRequestPermissionsResult(shadowOf(map.get()).getLastRequestedPermission().requestCode,
                location, new int[]{PackageManager.PERMISSION_GRANTED});
        // The activity is torn down before any fix could arrive; after 1500 ms of idling the count
        // must still be zero, so no notes request follows the destroyed map.
        map.pause().stop().destroy();
        driver.idle(1500);
        assertEquals(0, cityNotes.get());
    }

    @Test
    public void aRefusedCityListIsNotKept() throws Exception {
        // Every city-list request fails with a message, and after tapping the title and idling
        // 1000 ms nothing is kept.
        server.route("/api/getArea", d -> BackendServer.Answer.fail("服务器繁忙"));
        openMap();
        driver.perform("tap:titleTxt");
        driver.idle(1000);
        assertNull(UserCityKeeper.readAllCity());

        driver.perform("back");
        // A MapApi is built on the server before the second attempt; that attempt must fill the
        // list and keep it, so the earlier failure leaves nothing that blocks a later load.
        new MapApi(server);
        driver.perform("tap:titleTxt");
        assertTrue(driver.await(() -> ((ListView) driver.find("id_lv_citys")).getCount() > 0));
        assertNotNull(UserCityKeeper.readAllCity());
    }
}
