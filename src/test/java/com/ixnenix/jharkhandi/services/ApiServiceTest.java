/*
 * Runs ApiService requests synchronously against a BackendServer started fresh for each test, so
 * favourites, history, ad views and reports start empty. Each test checks what Retrofit parses.
 * Video lists are compared as id strings, which shows both which videos come back and their order.
 */
package com.ixnenix.jharkhandi.services;

import static org.junit.Assert.*;

import com.ixnenix.jharkhandi.R;
import com.ixnenix.jharkhandi.model.Ad;
import com.ixnenix.jharkhandi.model.Favourite;
import com.ixnenix.jharkhandi.model.Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.stream.Collectors;

import backend.BackendServer;
import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    private final ApiService api = ApiClient.getApiService(RuntimeEnvironment.getApplication());
    private BackendServer backend;

    @Before
    public void startBackend() throws IOException {
        backend = new BackendServer(RuntimeEnvironment.getApplication().getString(R.string.base_url));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * execute() blocks for the reply; the checked IOException is rethrown unchecked so tests need
     * no throws clause.
     */
    private static <T> T body(Call<T> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * List.toString yields the "[1, 2]" form compared below.
     */
    private static String ids(List<Video> videos) {
        return videos.stream().map(Video::getId).collect(Collectors.toList()).toString();
    }

    @Test
    public void givesOneUserIdPerDevice() {
        // Ids are keyed by device: device-a gets the same id twice and device-b gets a new one.
        String userId = body(api.getUserId("device-a"));
        assertEquals(userId, body(api.getUserId("device-a")));
        assertNotEquals(userId, body(api.getUserId("device-b")));
    }

    @Test
    public void listsCategories() {
        assertEquals("Songs", body(api.getCategories()).get(0).getName());
        assertEquals("Santhali", body(api.getCategories2()).get(1).getName());
        assertEquals(2, body(api.getCategories3()).size());
    }

    @Test
    public void pagesAndFiltersFeeds() {
        // Pages hold two videos; offset 2 skips the first pair and returns the next.
        assertEquals("[1, 2]", ids(body(api.getHomeVideos("1", 0, ""))));
        assertEquals("[3, 4]", ids(body(api.getHomeVideos("1", 2, ""))));
        // The filter matches titles ignoring case, and the offset counts only matching videos.
        assertEquals("[2, 5]", ids(body(api.getHomeVideos("1", 0, "NAGPURI"))));
        // Trending sorts by views and latest by id, both highest first.
        assertEquals("[5, 2]", ids(body(api.getTrendingVideos(0, ""))));
        assertEquals("[5, 4]", ids(body(api.getLatestVideos(0, ""))));
        assertEquals("[5]", ids(body(api.getHomeVideosByCategoryId(2, 1, ""))));
        assertEquals("[1, 5]", ids(body(api.getHomeVideosBySubCategoryId(0, 11, ""))));
        assertEquals("[1, 3]", ids(body(api.getHDVideos(0))));
        assertEquals("[2, 4]", ids(body(api.getNotificationVideos("1", 0, null))));
        assertEquals("4", body(api.getNotificationVideo("1")).getId());
    }

    @Test
    public void searchesTitles() {
        assertEquals("[1, 3]", ids(body(api.getSearchVideos("1", "song", 0))));
        // Offset 2 skips the two matches on the first page, leaving the third.
        assertEquals("[5]", ids(body(api.getSearchVideos("1", "song", 2))));
    }

    @Test
    public void settingsTurnAdsOffForAdFreeUser() {
        assertEquals("stub-youtube-key", body(api.getSettings("1", 1)).getYoutube_api_key());
        assertEquals(1, body(api.getSettings("1", 1)).getAds_visibility());
        assertEquals("success", body(api.updateOnServerThatUserMadeAdFree("1")));
        // After the ad-free call user 1 gets 0, while user 2 still gets 1.
        assertEquals(0, body(api.getSettings("1", 2)).getAds_visibility());
        assertEquals(1, body(api.getSettings("2", 1)).getAds_visibility());
    }

    @Test
    public void keepsVideoErrorsAndReviews() {
        assertEquals("success", body(api.updateVideoError("not playing", "3", "1")));
        assertEquals("success", body(api.saveReview("1", "nice app")));
        assertEquals("[1 3 not playing, 1 nice app]", backend.reports.toString());
    }

    @Test
    public void togglesAddsRemovesAndListsFavourites() {
        // setFavouriteVideo toggles: the first call adds video 2 and returns 1, and the repeat
        // removes it and returns 0.
        assertEquals(1, body(api.setFavouriteVideo("1", "2")).getFavourite());
        // These calls return a raw body, which is closed at once so OkHttp can release the
        // connection.
        body(api.addFavouriteVideo("1", "pkg", "5")).close();
        // Favourites keep insertion order, so 2 precedes 5.
        assertEquals("[2, 5]", ids(body(api.getFavouriteVideos("1", "pkg"))));
        assertEquals(0, body(api.setFavouriteVideo("1", "2")).getFavourite());
        body(api.removeFavouriteVideo("1", "pkg", "5")).close();
        assertEquals("[]", ids(body(api.getFavouriteVideos("1", "pkg"))));
    }

    @Test
    public void recordsListsAndRemovesHistory() {
        // Each insert moves the video to the front, so re-inserting 1 gives 1, 3, 2. Offset 0 then
        // shows [1, 3], offset 2 shows [2], and removing 3 leaves [1, 2].
        for (String videoId : new String[] {"1", "2", "3", "1"}) {
            assertEquals("success", body(api.insertUserVideo("1", videoId, "1")));
        }
        assertEquals("[1, 3]", ids(body(api.getHistoryVideos("1", 0, "pkg"))));
        assertEquals("[2]", ids(body(api.getHistoryVideos("1", 2, "pkg"))));
        body(api.removeHistory("1", "3", "pkg")).close();
        assertEquals("[1, 2]", ids(body(api.getHistoryVideos("1", 0, "pkg"))));
    }

    @Test
    public void suggestsVideosWithFavouriteState() {
        body(api.addFavouriteVideo("1", "pkg", "3")).close();
        // The flag tells whether video 3 is one of this user's favourites, so user 2 gets 0; the
        // list leaves video 3 itself out.
        Favourite suggested = body(api.getSuggestedVideos("1", "3", 1, "pkg"));
        assertEquals(1, suggested.getFavourite());
        assertEquals("[1, 5]", ids(suggested.getVideos()));
        assertEquals(0, body(api.getSuggestedVideos("2", "3", 1, "pkg")).getFavourite());
    }

    @Test
    public void servesAdsAndCountsViews() {
        // The backend serves the least-viewed ad, the earlier one on a tie. That gives a1 first,
        // then a2 once a1 has a view, then a1 again once a2 has two.
        Ad ad = body(api.getAds("1", "pkg"));
        assertEquals("a1 http://localhost/a1", ad.getId() + " " + ad.getClick_link());
        body(api.updateAdsSeen("1", "pkg", "a1")).close();
        assertEquals("a2", body(api.getAds("1", "pkg")).getId());
        body(api.updateBackAdsSeen("1", "pkg", "a2")).close();
        body(api.updateBackAdsSeen("1", "pkg", "a2")).close();
        assertEquals("a1", body(api.getAds("1", "pkg")).getId());
    }

    @Test
    public void givesAboutText() {
        assertTrue(body(api.aboutUs()).startsWith("Jharkhandi videos"));
    }
}
