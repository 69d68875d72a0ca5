/*
 * Robolectric tests that drive the favourites, play history, search, search result, feedback,
 * about and static pages through real activities. Each test checks what the screen shows against
 * the local BestvDao store and against what the server returns for the same user. Helpers set the
 * login state in TokenUtil and run the main looper through AppRunner until a condition holds. They
 * also read row names from list views and vids from direct server requests, so a test can compare
 * screen, local rows and server copy in one place. The DAO singleton is shared by every screen a
 * test launches, so rows seeded before a launch are what that screen loads.
 */
package com.lanvezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.app.activity.AboutActivity;
import com.lanvezo.app.activity.BusinessActivity;
import com.lanvezo.app.activity.ContactActivity;
import com.lanvezo.app.activity.FavActivity;
import com.lanvezo.app.activity.FeedbackActivity;
import com.lanvezo.app.activity.FilmDetailActivity;
import com.lanvezo.app.activity.HelpActivity;
import com.lanvezo.app.activity.HistoryActivity;
import com.lanvezo.app.activity.SearchActivity;
import com.lanvezo.app.activity.SearchResultActivity;
import com.lanvezo.app.adapter.SearchResultAdapter;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.SearchProgram;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.database.BestvDao;
import com.lanvezo.app.database.FilmWatched;
import com.lanvezo.app.database.History;
import com.lanvezo.app.request.HistoryListRequest;
import com.lanvezo.app.http.RequestTask;
import com.lanvezo.app.request.FavListRequest;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.stub.server.StubServer;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The older list and page screens: favourites, play history, search, feedback, about and the static
 * pages; against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends ServerTest {
    /**
     * The tests below show this user starting with favourites 2001 and 1001 and one history entry,
     * 2001, on the server.
     */
    private static final String VIP = "13800000001";
    /**
     * This user starts with no favourites on the server, which the empty-list test relies on.
     */
    private static final String USER = "13800000002";
    /**
     * Local store seeded before launches and read back after them; the screens under test read and
     * write the same instance.
     */
    private BestvDao dao;

    @Before
    public void setUp() {
        dao = BestvDao.getInstance();
    }

    /**
     * Installs the token StubServer issues for this phone, plus a user id, so screens launched
     * afterwards act as that user.
     */
    private static void login(String phone, String uuid) {
        TokenUtil.setToken(StubServer.tokenForUser(phone));
        TokenUtil.setUUID(uuid);
    }

    /** Logged out: no user id, and a token the server does not know (the app gets a guest one). */
    private static void logout() {
        TokenUtil.setLocalLogout();
        TokenUtil.setToken("logged-out");
    }

    /**
     * Sets the text directly, not key by key; setText still fires the view's text watchers, which
     * the feedback counter depends on.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * The click listener runs at once on the test thread, but any work it posts still needs the
     * looper to be run.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Resetting first keeps an earlier test's or step's toast from being taken as the answer;
     * after the action, the looper runs until some toast exists and the latest one is returned.
     */
    private static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        AppRunner.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<String> texts(Activity activity) {
        return AppRunner.visibleTexts(activity.getWindow().getDecorView());
    }

    /** The names the list shows, once it shows the given number of rows. */
    private static List<String> rows(ListView list, int count) {
        // Both counts must match: the adapter can hold rows before the list has laid them out, and
        // getChildAt reads laid-out children only. This assumes every row fits on screen, so child
        // i is row i.
        AppRunner.runUntil(() -> list.getAdapter().getCount() == count && list.getChildCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /**
     * Searches only the laid-out children and fails the test with the missing name rather than
     * returning null.
     */
    private static View rowOf(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The vids of a list request's reply, as the user's server copy holds them. */
    private static List<Integer> serverVids(RequestTask request, String key) {
        // Runs the request synchronously on the test thread, bypassing the screens, so the
        // server's copy is read directly. Each element under key contributes its vid; for example
        // a "bookmarks" array holding vids 1002, 2001 and 1001 gives [1002, 2001, 1001].
        TaskResult result = new TaskResult();
        assertEquals("SUCCESS", ApiClient.execute(RuntimeEnvironment.getApplication(), request, result));
        List<Integer> vids = new ArrayList<>();
        for (JsonNode mark : ((JsonNode) result.getRoot()).path(key)) {
            vids.add(mark.path("vid").asInt());
        }
        return vids;
    }

    /**
     * Keeps the order in which the DAO returns the rows, so list comparisons also check order.
     */
    private static List<Integer> localVids(History[] rows) {
        List<Integer> vids = new ArrayList<>();
        for (History h : rows) {
            vids.add(h.vid);
        }
        return vids;
    }

    // ---- Favourites ----

    @Test
    public void favouritesPushLocalChangesShowTheServersListAndRemoveOne() {
        login(VIP, "u-10001");
        dao.insertFavData(1002, "晨光列车", "");       // added on this phone, not yet synced
        FavActivity fav = AppRunner.launch(FavActivity.class);
        ListView list = fav.findViewById(R.id.swipelistview1);

        // The favourite added on the phone comes first, then the two already on the server, so the
        // shown list is the merged one.
        assertEquals(Arrays.asList("晨光列车", "城市侦探", "山海之间"), rows(list, 3));
        assertEquals(Arrays.asList(1002, 2001, 1001), serverVids(new FavListRequest(fav), "bookmarks"));
        // All three local rows come back here and each is flagged synced. The load therefore
        // pushed 1002 and then rewrote the local copy from the server's list.
        assertEquals(3, dao.getUnSyncFavData().length);
        for (History h : dao.getUnSyncFavData()) {
            assertEquals(BestvDao.BOOK_MARK_FLAG_SYNCED, h.delete);
        }

        // The row's own remove button deletes on both sides; the local delete happens later, hence
        // the wait that follows.
        rowOf(list, "山海之间").findViewById(R.id.remove).performClick();
        assertEquals(Arrays.asList("晨光列车", "城市侦探"), rows(list, 2));
        AppRunner.runUntil(() -> dao.getFavData().length == 2);
        assertEquals(Arrays.asList(1002, 2001), localVids(dao.getFavData()));
        assertEquals(Arrays.asList(1002, 2001), serverVids(new FavListRequest(fav), "bookmarks"));
    }

    @Test
    public void favouriteDeletedOnThePhoneIsDeletedOnTheServerAtTheNextLoad() {
        login(VIP, "u-10001");
        dao.replaceFavData(1001, "山海之间", "");     // delete flag 1, not yet synced
        FavActivity fav = AppRunner.launch(FavActivity.class);

        // The pending delete is sent before the list is fetched, so only 2001 is left both on
        // screen and on the server.
        assertEquals(Arrays.asList("城市侦探"), rows(fav.findViewById(R.id.swipelistview1), 1));
        assertEquals(Arrays.asList(2001), serverVids(new FavListRequest(fav), "bookmarks"));
    }

    @Test
    public void loggedOutTheLocalFavouritesShowAndNotAnotherUsersOnes() {
        login(VIP, "u-10001");
        // The first load as VIP fills the local store with VIP's two favourites. After logout
        // those must not reappear; only the one added while logged out may show.
        rows(AppRunner.launch(FavActivity.class).findViewById(R.id.swipelistview1), 2);
        logout();
        dao.insertFavData(3001, "星河少年", "");

        FavActivity fav = AppRunner.launch(FavActivity.class);
        assertEquals(Arrays.asList("星河少年"), rows(fav.findViewById(R.id.swipelistview1), 1));
    }

    @Test
    public void emptyFavouritesSaySo() {
        login(USER, "u-10002");
        FavActivity fav = AppRunner.launch(FavActivity.class);
        View empty = fav.findViewById(R.id.history_empty);
        // Waits for both conditions: the empty view shown and the list hidden.
        AppRunner.runUntil(() -> empty.getVisibility() == View.VISIBLE && !fav.findViewById(R.id.swipelistview1).isShown());
        assertTrue(texts(fav).contains("暂无记录"));
    }

    /** Waits for a screen's background work while the main thread runs nothing. */
    private static void awaitBackground(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart (about 10 s), from the test thread without running
        // the looper. Results the screen posts to the main thread therefore stay queued. On
        // timeout it returns quietly and the asserts after it fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    /**
     * True when every row carries the synced flag; an empty array counts as synced.
     */
    private static boolean synced(History[] rows) {
        for (History h : rows) {
            if (h.delete != BestvDao.BOOK_MARK_FLAG_SYNCED) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void aReloadChangesTheShownListOnlyOnTheMainThread() throws InterruptedException {
        login(VIP, "u-10001");
        FavActivity fav = AppRunner.launch(FavActivity.class);
        ListView favList = fav.findViewById(R.id.swipelistview1);
        rows(favList, 2);
        dao.insertFavData(1002, "晨光列车", "");
        // Starts the reload directly, then waits only for its background sync to finish locally.
        fav.getContent("/loadfav.php");
        awaitBackground(() -> synced(dao.getUnSyncFavData()));
        assertEquals(2, favList.getAdapter().getCount());   // as the list view was last told
        // rows() runs the looper, which delivers the queued result, and only then do three rows
        // appear.
        assertEquals(Arrays.asList("晨光列车", "城市侦探", "山海之间"), rows(favList, 3));

        HistoryActivity history = AppRunner.launch(HistoryActivity.class);
        ListView historyList = history.findViewById(R.id.swipelistview1);
        rows(historyList, 1);
        // Same check for history: one row before the reload, two once the looper delivers the new
        // list.
        dao.replaceHistoryData("1002", "晨光列车", "");
        dao.insertFilmWatched("1002", "1", 90000);
        history.getContent("/history.php");
        awaitBackground(() -> synced(dao.getHistoryData()));
        assertEquals(1, historyList.getAdapter().getCount());
        assertEquals(Arrays.asList("晨光列车", "城市侦探"), rows(historyList, 2));
    }

    // ---- Play history ----

    @Test
    public void historyPushesLocalChangesKeepsResumePointsAndRemovesOne() {
        login(VIP, "u-10001");
        dao.replaceHistoryData("1002", "晨光列车", "");   // watched on this phone, not yet synced
        dao.insertFilmWatched("1002", "1", 90000);
        HistoryActivity history = AppRunner.launch(HistoryActivity.class);
        ListView list = history.findViewById(R.id.swipelistview1);

        assertEquals(Arrays.asList("晨光列车", "城市侦探"), rows(list, 2));
        assertEquals(Arrays.asList(1002, 2001), serverVids(new HistoryListRequest(history), "history"));
        // The resume point for 2001, episode "2" at 600000 ms, is the one the server reported. The
        // load copied it into the local store.
        FilmWatched seeded = dao.getFilmWatched("2001");
        assertEquals("2", seeded.getNum());
        assertEquals(600000L, seeded.getWatched());
        // The local resume point for 1002 survives the load unchanged.
        assertEquals(90000L, dao.getFilmWatched("1002").getWatched());

        rowOf(list, "城市侦探").findViewById(R.id.remove).performClick();
        assertEquals(Arrays.asList("晨光列车"), rows(list, 1));
        AppRunner.runUntil(() -> dao.getHistoryData().length == 1);
        assertEquals(Arrays.asList(1002), localVids(dao.getHistoryData()));
        assertEquals(Arrays.asList(1002), serverVids(new HistoryListRequest(history), "history"));
    }

    @Test
    public void clearingAllHistoryAsksFirstAndClearsBothSides() {
        login(VIP, "u-10001");
        HistoryActivity history = AppRunner.launch(HistoryActivity.class);
        ListView list = history.findViewById(R.id.swipelistview1);
        rows(list, 1);

        // The right button asks before clearing; cancel must leave the list as it was.
        tap(history, R.id.btn_right);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.visibleTexts(ask.getWindow().getDecorView()).contains("您确定要删除全部观看记录吗？"));
        ask.findViewById(R.id.dlg_btn_cancel).performClick();
        assertEquals(Arrays.asList("城市侦探"), rows(list, 1));

        tap(history, R.id.btn_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_ok).performClick();
        // Both sides must empty: the adapter and the local rows; the server is checked next.
        AppRunner.runUntil(() -> list.getAdapter().getCount() == 0 && dao.getHistoryData().length == 0);
        assertTrue(serverVids(new HistoryListRequest(history), "history").isEmpty());
        assertTrue(texts(history).contains("暂无记录"));
    }

    @Test
    public void loggedOutHistoryIsTheLocalOneAndARemovalIsLocal() {
        // No login comes before the launch, so the screen shows only local rows and the removal
        // touches only the local store.
        dao.replaceHistoryData("4001", "美食之旅", "");
        dao.insertFilmWatched("4001", "1", 30000);
        HistoryActivity history = AppRunner.launch(HistoryActivity.class);
        ListView list = history.findViewById(R.id.swipelistview1);
        assertEquals(Arrays.asList("美食之旅"), rows(list, 1));

        rowOf(list, "美食之旅").findViewById(R.id.remove).performClick();
        AppRunner.runUntil(() -> dao.getHistoryData().length == 0);
        assertEquals(0, list.getAdapter().getCount());
    }

    // ---- Search ----

    @Test
    public void searchShowsLastSearchesAndHotWordsPagesTheResultsAndRecordsTheSearch() {
        dao.replaceSearchHistoryData("城市", "0");
        SearchActivity search = AppRunner.launch(SearchActivity.class);
        ExpandableListView lists = search.findViewById(R.id.search_list);
        ExpandableListAdapter words = lists.getExpandableListAdapter();
        // Group 0 holds past searches and group 1 the server's hot words. The wait is for the four
        // hot words, which arrive later than the local list.
        AppRunner.runUntil(() -> words.getChildrenCount(1) == 4);
        assertEquals("城市", words.getChild(0, 0));
        assertEquals(Arrays.asList("城市侦探", "山海之间", "美食之旅", "悬疑"),
                Arrays.asList(words.getChild(1, 0), words.getChild(1, 1), words.getChild(1, 2), words.getChild(1, 3)));

        type(search, R.id.search_edit, "一");
        tap(search, R.id.search_btn);
        // Peeked rather than taken, so the same intent can be matched when the result is delivered
        // back below.
        Intent asked = shadowOf(search).peekNextStartedActivity();
        SearchResultActivity result = (SearchResultActivity) AppRunner.followNext();
        ListView found = result.findViewById(R.id.search_result_list);
        // Two a page: the second page comes when the end of the first is in view.
        AppRunner.runUntil(() -> found.getAdapter().getCount() == 3);
        // After more time passes the count must still be 3. The keyword matches three programmes,
        // so with two a page the first page holds two, the second one, and no third page is
        // requested.
        AppRunner.advance(200);
        assertTrue(texts(result).containsAll(Arrays.asList("山海之间", "晨光列车", "江南小镇", "时长 114分钟", "集数 2")));
        assertEquals(3, found.getAdapter().getCount());

        tap(result, R.id.search_back_btn);
        assertTrue(result.isFinishing());
        // Delivering RESULT_OK makes the search screen reload its past searches, with the new
        // keyword first.
        shadowOf(search).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("一", "城市"), Arrays.asList(words.getChild(0, 0), words.getChild(0, 1)));
    }

    @Test
    public void hotWordOrPastSearchIsSearchedAndAnEmptyKeywordIsNot() {
        dao.replaceSearchHistoryData("城市", "0");
        SearchActivity search = AppRunner.launch(SearchActivity.class);
        ExpandableListView lists = search.findViewById(R.id.search_list);
        AppRunner.runUntil(() -> lists.getExpandableListAdapter().getChildrenCount(1) == 4);

        // Converts group 1, child 3 (the fourth hot word) to the flat position the click needs;
        // the started intent carries the word as "keywords".
        lists.performItemClick(null, lists.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 3)), 0);
        assertEquals("悬疑", shadowOf(search).getNextStartedActivity().getStringExtra("keywords"));
        lists.performItemClick(null, lists.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        assertEquals("城市", shadowOf(search).getNextStartedActivity().getStringExtra("keywords"));

        // Whitespace alone counts as empty: a toast appears and no activity is started.
        type(search, R.id.search_edit, "  ");
        assertEquals("请输入搜索内容", toastAfter(() -> tap(search, R.id.search_btn)));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void noMatchSaysSo() {
        // Built directly from an intent, as the search screen would start it, without going
        // through the search screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("keywords", "不存在");
        String toast = toastAfter(() -> Robolectric.buildActivity(SearchResultActivity.class, intent).setup());
        assertEquals("没有找到相关节目", toast);
        // The keyword is recorded even though nothing matched.
        assertEquals(Arrays.asList("不存在"), dao.getSearchHistoryData("4"));
    }

    @Test
    public void aReusedResultRowShowsNothingOfTheResultBefore() {
        // The adapter runs without an activity. The second programme's fields are all the text
        // "null", so reuse must blank them out, not show them.
        SearchResultAdapter adapter = new SearchResultAdapter(RuntimeEnvironment.getApplication());
        adapter.setItems(new ArrayList<>(Arrays.asList(
                new SearchProgram("城市侦探", "张三", "悬疑", "http://127.0.0.1:18080/ad/splash.png", "0", "1", "3600", "2001"),
                new SearchProgram("null", "null", "null", "null", "null", "1", "null", "9"))));
        View row = adapter.getView(0, null, null);
        ImageView image = row.findViewById(R.id.search_result_list_item_img);
        AppRunner.runUntil(() -> image.getDrawable() != null);
        // The duration "3600" is in seconds and shows as minutes: 3600 / 60 = 60.
        assertTrue(AppRunner.visibleTexts(row).containsAll(Arrays.asList("城市侦探", "主演  张三", "栏目  悬疑", "时长 60分钟")));

        // Rebinding the same row to item 1 must clear every text and the image loaded for item 0.
        adapter.getView(1, row, null);
        assertEquals(Arrays.asList(), AppRunner.visibleTexts(row));
        assertNull(image.getDrawable());
    }

    @Test
    public void clearingTheSearchHistoryEmptiesIt() {
        dao.replaceSearchHistoryData("城市", "0");
        dao.replaceSearchHistoryData("悬疑", "1");
        SearchActivity search = AppRunner.launch(SearchActivity.class);
        ExpandableListAdapter words = ((ExpandableListView) search.findViewById(R.id.search_list)).getExpandableListAdapter();
        AppRunner.runUntil(() -> words.getChildrenCount(0) == 2);

        tap(search, R.id.search_clear_history);
        // Checked straight after the tap, with no wait, so the clear is synchronous on both the
        // list and the store.
        assertEquals(0, words.getChildrenCount(0));
        assertTrue(dao.getSearchHistoryData("4").isEmpty());
    }

    // ---- A film row opens the film ----

    @Test
    public void filmRowsOpenTheFilmDetail() {
        login(VIP, "u-10001");
        HistoryActivity history = AppRunner.launch(HistoryActivity.class);
        ListView historyList = history.findViewById(R.id.swipelistview1);
        rows(historyList, 1);
        // A history row opens the film with a "vid" extra and leaves the resume point the load
        // stored, "2:600000".
        historyList.performItemClick(historyList.getChildAt(0), 0, 0);
        Intent film = shadowOf(history).getNextStartedActivity();
        assertEquals(FilmDetailActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("2001", film.getStringExtra("vid"));
        FilmWatched resume = dao.getFilmWatched("2001");
        assertEquals("2:600000", resume.getNum() + ":" + resume.getWatched());

        FavActivity fav = AppRunner.launch(FavActivity.class);
        ListView favList = fav.findViewById(R.id.swipelistview1);
        rows(favList, 2);
        // The second favourite row is 1001, the last of VIP's two.
        favList.performItemClick(favList.getChildAt(1), 1, 0);
        film = shadowOf(fav).getNextStartedActivity();
        assertEquals(FilmDetailActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("1001", film.getStringExtra(""));   // the key as the code writes it

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("keywords", "侦探");
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        ListView found = result.findViewById(R.id.search_result_list);
        // This keyword matches one programme; the row's intent carries both "vid" and "name".
        AppRunner.runUntil(() -> found.getAdapter().getCount() == 1 && found.getChildCount() == 1);
        found.performItemClick(found.getChildAt(0), 0, 0);
        film = shadowOf(result).getNextStartedActivity();
        assertEquals(FilmDetailActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("2001", film.getStringExtra("vid"));
        assertEquals("城市侦探", film.getStringExtra("name"));
    }

    // ---- Feedback ----

    @Test
    public void feedbackCountsTheTextAndSendsContentAndContact() {
        login(USER, "u-10002");
        FeedbackActivity feedback = AppRunner.launch(FeedbackActivity.class);
        TextView left = feedback.findViewById(R.id.leftnum);
        // The counter starts at 200 and drops by one per character: the seven characters typed
        // leave 200 - 7 = 193.
        assertEquals("还可以输入200字", left.getText().toString());
        type(feedback, R.id.content, "播放时偶尔卡顿");
        assertEquals("还可以输入193字", left.getText().toString());
        type(feedback, R.id.contact, "user@example.com");

        assertEquals("提交成功，感谢您的反馈", toastAfter(() -> tap(feedback, R.id.submitbtn)));
        // StubServer keeps the form fields of the last feedback it received.
        Map<String, String> sent = StubServer.lastFeedback();
        assertEquals("播放时偶尔卡顿", sent.get("content"));
        assertEquals("user@example.com", sent.get("contact"));
    }

    @Test
    public void emptyFeedbackIsRefusedOnTheScreen() {
        FeedbackActivity feedback = AppRunner.launch(FeedbackActivity.class);
        type(feedback, R.id.content, "   ");
        assertEquals("请输入反馈内容", toastAfter(() -> tap(feedback, R.id.submitbtn)));
        // A condition that never holds with a limit of 1 gives queued work a chance to run. A send
        // posted by the tap would then have reached the server before the null check.
        AppRunner.runUntil(() -> false, 1);
        assertNull(StubServer.lastFeedback());
    }

    // ---- About and the static pages ----

    @Test
    public void aboutShowsTheVersionAndReportsTheNewerOne() {
        AboutActivity about = AppRunner.launch(AboutActivity.class);
        assertEquals("版本: 1.1.1", ((TextView) about.findViewById(R.id.version)).getText().toString());
        // The update check answers with a toast naming the newer version the server reports.
        assertEquals("发现新版本2.0.0", toastAfter(() -> tap(about, R.id.btnCheckUpdate)));
        tap(about, R.id.btn_left);
        assertTrue(about.isFinishing());
    }

    @Test
    public void helpContactAndBusinessPagesOpenAndGoBack() {
        // Each page must show at least two texts, and its left button must finish it; the page
        // name labels a failure.
        for (Class<? extends Activity> page : Arrays.asList(HelpActivity.class, ContactActivity.class, BusinessActivity.class)) {
            Activity activity = AppRunner.launch(page);
            assertTrue(texts(activity).size() >= 2);
            tap(activity, R.id.btn_left);
            assertTrue(page.getSimpleName(), activity.isFinishing());
        }
        ContactActivity contact = AppRunner.launch(ContactActivity.class);
        assertTrue(texts(contact).contains("互动社区"));
        // The first contact entry starts a dial intent carrying the number, not a call.
        tap(contact, R.id.contact_v1);
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }
}
