/*
 * Exercises the Match tab of MainActivity for one signed-in account against a Backend started for
 * each test, and acts for the other accounts by posting to the backend's HTTP API with OkHttp.
 * signIn creates the account and waits until the tab layout has tabs. startMatch enters search
 * mode, types a sentence, taps match and waits until the progress dialog reaches an outcome.
 * Results are read from views, from the domain's current settings and the local database, from
 * waitsForMatch on the backend, and from the code and data fields of the JSON the API returns.
 * Native graphics mode lets shot and Screens.show draw the screens.
 */
package com.allavik.allavik.match;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.Session;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.ui.chat.ChatActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.ui.match.settings.MatchSettingActivity;
import com.allavik.allavik.widget.dialog.MatchProgressDialog;
import com.allavik.allavik.widget.hypertitlebar.HyperTitleBar;
import com.allavik.lib.database.DatabaseManager;
import com.allavik.lib.database.dao.UserSettings;
import com.allavik.server.Backend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Match tab: topics, search mode and saids, starting, finding and cancelling a match, match settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchTest {

    /**
     * The signed-in account's phone; signIn registers it again on each test's new backend.
     */
    private static final String PHONE = "13800000007";

    private Backend backend;
    /**
     * Set by signIn or directly by a test; input, saids and the other view helpers read from it,
     * so it must be set first.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    // ---- jobs

    @Test
    public void matchTabShowsCardSettingsAndTopicBoardsAndATopicFillsTheInput() {
        signIn();
        assertTrue(main.findViewById(R.id.card_to_input).isShown());
        assertTrue(main.findViewById(R.id.iv_m_setting).isShown());
        List<String> texts = Screens.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("热门", "校园", "今天有什么开心的事？", "最近在追什么剧？")));
        shot("match_home");

        // A topic row fills the input with its title and swaps the card for the input.
        click(rowWithText("最近在追什么剧？"));
        assertTrue(main.findViewById(R.id.et_m).isShown());
        assertEquals("最近在追什么剧？", input().getText().toString());
        assertFalse(main.findViewById(R.id.card_to_input).isShown());
    }

    @Test
    public void searchModeReusesAndRemovesSaidsAndBackLeavesIt() throws InterruptedException {
        signIn();
        // Saved straight into the database, the second one last; the list must show them newest
        // first.
        DatabaseManager.Companion.getInstance().saveSaid("第一句说过的话呀");
        Thread.sleep(5); // the said's time is the wall clock's
        DatabaseManager.Companion.getInstance().saveSaid("第二句说过的话呀");
        click(main.findViewById(R.id.card_to_input));
        assertTrue(main.findViewById(R.id.tv_m_title).isShown());
        // Entering search mode also opens the soft keyboard.
        assertTrue("the keyboard shows", shadowOf((InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE))
                .isSoftInputVisible());
        Screens.await(() -> saids().size() == 2);
        assertEquals(Arrays.asList("第二句说过的话呀", "第一句说过的话呀"), saids());
        shot("match_search");

        click(rowWithText("第一句说过的话呀"));
        assertEquals("第一句说过的话呀", input().getText().toString());
        // Row 0 is the newest said, so closing it leaves only the first one.
        click(saidRow(0).findViewById(R.id.iv_msi_close));
        Screens.await(() -> saids().size() == 1);
        assertEquals(Arrays.asList("第一句说过的话呀"), saids());

        // Back leaves search mode and empties the input without finishing the activity; the back
        // arrow does the same.
        main.onBackPressed();
        assertTrue(main.findViewById(R.id.card_to_input).isShown());
        assertEquals("", input().getText().toString());
        click(main.findViewById(R.id.card_to_input));
        click(main.findViewById(R.id.iv_m_back));
        assertTrue(main.findViewById(R.id.card_to_input).isShown());
        assertFalse(main.isFinishing());
    }

    @Test
    public void startingAMatchShowsTheProgressDialogAndSavesTheSaid() {
        signIn();
        startMatch("今晚一起去看星星吧");
        MatchProgressDialog dialog = progressDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Dreamua正在为你匹配聊得来的TA～", ((TextView) dialog.findViewById(R.id.tv_match_prompt)).getText().toString());
        Screens.await(() -> saids().size() == 1);
        assertEquals(Arrays.asList("今晚一起去看星星吧"), saids());
        // Starting a match saves the sentence as a said and clears the input while the dialog
        // shows.
        assertEquals("", input().getText().toString());
        // the request waits on the backend
        Screens.await(() -> backend.waitsForMatch(myImId()));
        // Cancel answers true for a waiting request and false when none waits, as the retry test
        // shows, so this proves the request waited and also withdraws it.
        assertEquals(true, post("/api/matchup/cancel_match", myToken()).get("data").getAsBoolean());
    }

    @Test
    public void aFittingRequestOfAnotherAccountOpensTheChatWithThem() {
        String other = Session.newAccount(backend, "13800000017", "Bob");
        String bobToken = login("13800000017");
        // The other account's request, for any gender and allowing matches, waits first, so this
        // account's matching sentence pairs with it at once.
        assertEquals(0, ask(bobToken, "想找人一起跑步锻炼", 2, 0).get("code").getAsInt());
        Session.newAccount(backend, PHONE, "Ann");
        main = Session.signIn(PHONE, "secret123");
        startMatch("有没有人一起去跑步");

        // A pairing opens ChatActivity, closes the progress dialog and clears the input.
        ChatActivity chat = Screens.awaitStart(main, ChatActivity.class);
        assertFalse(progressDialog().isShowing());
        assertEquals("", input().getText().toString());
        List<String> texts = Screens.texts(chat);
        assertTrue(texts.toString(), texts.contains("想找人一起跑步锻炼"));
        // This account's own sentence appears exactly once in the chat, next to the other
        // request's sentence.
        assertEquals(texts.toString(), 1, texts.stream().filter("有没有人一起去跑步"::equals).count());
        Screens.show(chat, "match_found_chat");
        // both sides are paired
        JsonObject sync = post("/api/friend/Synchronize", bobToken, "username", other);
        assertEquals(myImId(), sync.getAsJsonObject("data").getAsJsonArray("matchList").get(0)
                .getAsJsonObject().get("im_id").getAsString());
    }

    @Test
    public void noMatchOffersRetryAndCancelOrBackWithdrawsTheRequest() {
        signIn();
        // Status 1 is the value the settings test saves when auto-match is switched off; starting
        // a match with it ends at the retry prompt.
        settings().setMatchStatus(1);
        startMatch("随便聊聊今天的天气");
        MatchProgressDialog dialog = progressDialog();
        assertEquals("相遇不易，请再试试吧！", ((TextView) dialog.findViewById(R.id.tv_match_prompt)).getText().toString());
        View retry = dialog.findViewById(R.id.tv_retry_match);
        assertEquals(View.VISIBLE, retry.getVisibility());

        settings().setMatchStatus(0);
        input().setText("随便聊聊今天的天气");
        // With matches allowed again, retry restarts the request in the same dialog and hides the
        // retry link while the request waits.
        click(retry);
        assertTrue(dialog.isShowing());
        assertEquals(View.INVISIBLE, retry.getVisibility());
        Screens.await(() -> backend.waitsForMatch(myImId()));
        // The cancel icon closes the dialog, and the backend no longer holds the request.
        click(dialog.findViewById(R.id.iv_cancel_match));
        assertFalse(dialog.isShowing());
        Screens.await(() -> !backend.waitsForMatch(myImId()));

        // cancelled before pairing: another account's request now waits instead of pairing
        String catToken = token("13800000027", "Cat", 1);
        ask(catToken, "今天的天气适合聊天", 2, 0);
        // The new account's request still waits, so cancel returns true: it did not pair with the
        // withdrawn one.
        assertEquals(true, post("/api/matchup/cancel_match", catToken).get("data").getAsBoolean());

        input().setText("随便聊聊今天的天气");
        click(main.findViewById(R.id.tv_m_match));
        assertTrue(dialog.isShowing());
        Screens.await(() -> backend.waitsForMatch(myImId()));
        // A full back key press, down then up, on the dialog also cancels. The dialog closes and
        // the request is withdrawn, so the API cancel finds nothing, returns false, and no chat
        // opens.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screens.await(() -> !dialog.isShowing() && !backend.waitsForMatch(myImId()));
        assertFalse(dialog.isShowing());
        assertEquals(false, post("/api/matchup/cancel_match", myToken()).get("data").getAsBoolean());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void matchSettingsSaveGenderIntentAndSwitchAndRevertTheSwitchOnFailure() {
        signIn();
        click(main.findViewById(R.id.iv_m_setting));
        MatchSettingActivity settingsScreen = Screens.follow(main, MatchSettingActivity.class);
        TextView label = settingsScreen.findViewById(R.id.tv_intent_gender);
        assertEquals("不限", label.getText().toString());

        click(settingsScreen.findViewById(R.id.fl_intent_gender));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Item 1 is expected to set the label to 女 and the intent gender to 1, both in the domain
        // and in the database.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Screens.await(() -> "女".equals(label.getText().toString()));
        assertEquals("女", label.getText().toString());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, settings().getIntentGender());
        assertEquals(1, DatabaseManager.Companion.getInstance().getCurrentSettings().getIntentGender());

        android.support.v7.widget.SwitchCompat autoMatch = settingsScreen.findViewById(R.id.sc_auto_match);
        // Checked goes with status 0, and one click switches it off and saves status 1.
        assertTrue(autoMatch.isChecked());
        click(autoMatch);
        Screens.await(() -> settings().getMatchStatus() == 1);
        assertEquals(1, DatabaseManager.Companion.getInstance().getCurrentSettings().getMatchStatus());
        Screens.show(settingsScreen, "match_settings");

        // Logging this token out on the backend makes the next save fail. The switch, flipped on
        // by the click, must go back to off while the status stays 1.
        post("/api/user_control/logout", myToken());
        click(autoMatch);
        Screens.await(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
        assertFalse(autoMatch.isChecked());
        assertEquals(1, settings().getMatchStatus());
    }

    @Test
    public void titleBarMenusOpenTheirPopupsAndChangeMatchStatusAndGenderIntent() {
        signIn();
        // A title bar that shows both menus, as a layout declares it.
        HyperTitleBar bar = new HyperTitleBar(main, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.htb_left_menu_visibility, "visible")
                .addAttribute(R.attr.htb_right_menu_visibility, "visible").build());
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(bar);
        Screens.idle(100);
        // The status menu starts at the allow text, matching status 0.
        assertEquals("允许被匹配", bar.matchStatusMenuTV.getText().toString());

        click(bar.matchStatusMenuTV);
        // The application's latest popup window is the one the menu just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the match status popup opens", popup != null && popup.isShowing());
        click(popup.getContentView().findViewById(R.id.rb_popup_menu_item_reject_match));
        assertFalse(popup.isShowing());
        // Rejecting closes the popup, saves status 1 and changes the menu text.
        Screens.await(() -> settings().getMatchStatus() == 1);
        assertEquals("拒绝被匹配", bar.matchStatusMenuTV.getText().toString());

        click(bar.matchGenderMenuTV);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the intent gender popup opens", popup.isShowing());
        click(popup.getContentView().findViewById(R.id.rb_popup_menu_item_intent_female));
        assertFalse(popup.isShowing());
        assertEquals(1, settings().getIntentGender());
    }

    // ---- rules

    @Test
    public void aSentenceShorterThanSixCharactersOrWithASensitiveWordIsRefused() {
        signIn();
        enterSearch();
        // Nine characters with the spaces but five without: the refusal shows the spaces are not
        // counted, and no dialog opens and no said is saved.
        input().setText("  一二三四五  ");
        click(main.findViewById(R.id.tv_m_match));
        assertEquals("太短了！", ShadowToast.getTextOfLatestToast());
        assertNull(progressDialog());
        assertTrue(saids().isEmpty());

        // Six characters or more, but with a sensitive word: the dialog opens, its prompt turns
        // into the legal refusal, and no said is saved.
        startMatch("有人一起去赌博吗");
        TextView prompt = progressDialog().findViewById(R.id.tv_match_prompt);
        Screens.await(() -> prompt.getText().toString().startsWith("根据相关法律法规"));
        assertEquals("根据相关法律法规和政策，你的想法不允许进行匹配。", prompt.getText().toString());
        assertTrue(saids().isEmpty());

        // Retrying from the refused dialog with an acceptable sentence keeps the dialog open and
        // saves that sentence.
        input().setText("一二三四五六");
        click(progressDialog().findViewById(R.id.tv_retry_match));
        Screens.await(() -> saids().size() == 1);
        assertTrue(progressDialog().isShowing());
        assertEquals(Arrays.asList("一二三四五六"), saids());
    }

    @Test
    public void saidsListTheTenMostRecentNewestFirst() {
        signIn();
        // Twelve saids, a few milliseconds apart so each has a later wall-clock time; then the
        // first is saved again and becomes the newest.
        for (int i = 1; i <= 12; i++) {
            DatabaseManager.Companion.getInstance().saveSaid("说过的第" + i + "句话");
            sleep();
        }
        DatabaseManager.Companion.getInstance().saveSaid("说过的第1句话");
        enterSearch();
        Screens.await(() -> saids().size() == 10);
        // Ten rows expected: the re-saved first said, then 12 down to 4; numbers 3 and 2 are the
        // oldest and drop out.
        List<String> expected = new ArrayList<>();
        expected.add("说过的第1句话");
        for (int i = 12; i >= 4; i--) {
            expected.add("说过的第" + i + "句话");
        }
        assertEquals(expected, saids());
    }

    @Test
    public void requestsPairOnlyByFittingGenderIntentWhileBothAllowMatches() {
        signIn();                                   // Ann, male (0), wants a woman
        settings().setIntentGender(1);
        startMatch("周末有人一起爬山吗");
        String bob = token("13800000017", "Bob", 0);       // male: does not fit Ann's intent
        assertEquals(0, ask(bob, "周末一起爬山看日出", 2, 0).get("code").getAsInt());
        String cat = token("13800000027", "Cat", 1);       // female, but refuses matches
        // A request sent while refusing matches answers with code 1; the requests that are taken
        // and left waiting answer with 0.
        assertEquals(1, ask(cat, "周末一起爬山看日出", 2, 1).get("code").getAsInt());
        String dee = token("13800000037", "Dee", 1);       // female wanting a woman: Ann does not fit
        assertEquals(0, ask(dee, "周末一起爬山看日出", 1, 0).get("code").getAsInt());
        // The first account now refuses matches, so it can no longer pair with the next request
        // even where both would fit.
        post("/api/matchup/change_allow_match_status", bob, "allow_match_status", "1");
        String eveImId = backend.register("13800000047", null, "secret123", "Eve", 1, "2000-01-01", "Allavik University");
        String eve = login("13800000047");                  // female, any: pairs with Ann, not Bob (refuses now)
        assertEquals(0, ask(eve, "周末一起爬山看日出", 2, 0).get("code").getAsInt());

        // Only this account fits the last request, so the chat opens with that account's chat id.
        ChatActivity chat = Screens.awaitStart(main, ChatActivity.class);
        assertEquals(eveImId, chat.getIntent().getStringExtra("extra_chat_to_user_em_id"));
        // The two requests that never fitted still wait, so cancel returns true; the paired
        // request has nothing left to cancel.
        assertTrue(post("/api/matchup/cancel_match", bob).get("data").getAsBoolean());
        assertTrue(post("/api/matchup/cancel_match", dee).get("data").getAsBoolean());
        assertFalse(post("/api/matchup/cancel_match", eve).get("data").getAsBoolean());
    }

    // ---- helpers

    private void signIn() {
        Session.newAccount(backend, PHONE, "Ann");
        main = Session.signIn(PHONE, "secret123");
        // Waits until the tab layout exists and holds tabs before any test touches the Match tab.
        Screens.await(() -> main.findViewById(R.id.tab_layout) != null
                && ((android.support.design.widget.TabLayout) main.findViewById(R.id.tab_layout)).getTabCount() > 0);
    }

    private void enterSearch() {
        click(main.findViewById(R.id.card_to_input));
    }

    private void startMatch(String sentence) {
        enterSearch();
        input().setText(sentence);
        click(main.findViewById(R.id.tv_m_match));
        // Waits first for the progress dialog, then for any outcome: the said saved, the dialog
        // closed by a pairing, or the retry link shown after a refusal or no match.
        Screens.await(() -> progressDialog() != null);
        Screens.await(() -> saids().contains(sentence) || !progressDialog().isShowing()
                || ((TextView) progressDialog().findViewById(R.id.tv_retry_match)).isShown());
    }

    private static void click(View view) {
        view.performClick();
        // Every click in these tests is followed by Screens.idle(300) before anything is read.
        Screens.idle(300);
    }

    private EditText input() {
        return main.findViewById(R.id.et_m);
    }

    private UserSettings settings() {
        return AllavikDomain.Companion.getInstance().getCurrentUserSettings();
    }

    private String myToken() {
        // Strips the six-character "Token " prefix from the stored value, so "Token abc" gives
        // "abc"; post adds the prefix back.
        return AllavikDomain.Companion.getInstance().getCurrentAuthentication().substring("Token ".length());
    }

    private String myImId() {
        return AllavikDomain.Companion.getInstance().getCurrentEMAccount();
    }

    /**
     * Returns the first shown MatchProgressDialog, or null when none has been shown, which the
     * short-sentence test relies on.
     */
    private static MatchProgressDialog progressDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MatchProgressDialog) {
                return (MatchProgressDialog) dialog;
            }
        }
        return null;
    }

    /** The saids the list holds, in its order (the short test screen lays out only the first few rows). */
    private List<String> saids() {
        RecyclerView list = main.findViewById(R.id.rv_match_said);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Binds each adapter position to a new holder instead of reading laid-out children, so
            // every item counts, not only the rows on screen.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(R.id.tv_msi)).getText().toString());
        }
        return texts;
    }

    private View saidRow(int index) {
        // Unlike saids, this reads a laid-out child, so index 0 is the top row on screen.
        return ((RecyclerView) main.findViewById(R.id.rv_match_said)).getChildAt(index);
    }

    /** The shown list row (topic or said) whose title is this text. */
    private View rowWithText(String text) {
        List<View> found = new ArrayList<>();
        // Searches the whole window by text, takes the first match that is shown, and climbs its
        // parents to the view whose parent is the RecyclerView.
        main.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List) found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                View row = view;
                while (!(row.getParent() instanceof RecyclerView)) {
                    row = (View) row.getParent();
                }
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Saves the screenshot with the fades ended (a manual draw does not advance view animations). */
    private void shot(String name) {
        endFades(main.getWindow().getDecorView());
        Screens.idle(400);
        Screens.show(main, name);
    }

    private static void endFades(View view) {
        // Clears the animation on every view, depth first through each ViewGroup.
        view.clearAnimation();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                endFades(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void sleep() {
        try {
            // Three milliseconds between saids, so their wall-clock times differ and the
            // newest-first order is fixed.
            Thread.sleep(3);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }

    // ---- the other people, through the backend's HTTP API

    /** Registers an account of this gender, logs it in and returns its token. */
    private String token(String phone, String nickname, int gender) {
        // Registered with no e-mail; gender is 0 or 1, as the pairing test uses it.
        backend.register(phone, null, "secret123", nickname, gender, "2000-01-01", "Allavik University");
        return login(phone);
    }

    private String login(String phone) {
        // Logs in without an Authorization header and returns data.token from the answer.
        return post("/api/user_control/login", null, "username", phone, "password", "secret123")
                .getAsJsonObject("data").get("token").getAsString();
    }

    private JsonObject ask(String token, String sentence, int genderIntent, int allowStatus) {
        // Both numbers are sent as form strings; an allow status of 1 is what gets code 1 back in
        // the pairing test.
        return post("/api/matchup/make_match", token, "sentence", sentence,
                "gender_intent", String.valueOf(genderIntent), "allow_match_status", String.valueOf(allowStatus));
    }

    private JsonObject post(String path, String token, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        // fields come in name-value pairs, so ("a", "b") adds one field; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        // substring(1) drops the leading slash because baseUrl already ends in one, so "/api/x"
        // becomes baseUrl plus "api/x".
        Request.Builder request = new Request.Builder().url(backend.baseUrl() + path.substring(1)).post(form.build());
        // A null token sends no Authorization header, as login needs.
        if (token != null) {
            request.header("Authorization", "Token " + token);
        }
        // Runs the call synchronously and closes the response. The body must parse as a JSON
        // object, and a network failure becomes an IllegalStateException that fails the test.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
