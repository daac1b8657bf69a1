/*
 * Tests the Moments tab of MainActivity against the backend: what the feed holds and in what
 * order, pull to refresh, loading further pages, the long-text toggle and the toolbar fade while
 * scrolling. Moments are posted straight to the backend before openFeed so that the first load
 * sees them, and later changes go through Other, acting as another user's app. The last test
 * stores a stranger's moments locally by visiting their page, then checks that paging hides them
 * without gaps or repeats.
 */
package com.allavik.allavik.moment;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allavik.allavik.R;
import com.allavik.baselibrary.crop.DensityUtils;
import com.allavik.allavik.Screens;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.ui.moment.detail.MomentDetailActivity;
import com.allavik.allavik.ui.moment.personal.PersonalMomentsActivity;
import com.allavik.modulewidget.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Moments tab: the feed from the server and the local store, pull to refresh, paging, long text. */
public class FeedTest extends MomentsCase {

    @Test
    public void feedShowsOwnAndFriendsMomentsNewestFirstAndPullBringsInWhatFriendsPublished() {
        // Cat is not made friends with Ann here, so Cat's public moment must stay out of Ann's
        // feed.
        String cat = backend.register("13800000003", null, "secret123", "Cat", 1, "2000-01-01", "U");
        backend.postMoment(ben, "Ben first", 1);
        backend.postMoment(cat, "Cat to the world", 1);
        backend.postMoment(ann, "Ann second", 1);
        MainActivity main = openFeed("Ben first");
        Screens.show(main, "moment-feed");
        List<String> texts = Screens.texts(main);
        // Each name comes before its moment's text, and Ann's later moment sorts above Ben's
        // earlier one.
        assertTrue(texts.indexOf("Ann") < texts.indexOf("Ann second"));
        assertTrue(texts.indexOf("Ann second") < texts.indexOf("Ben"));
        assertTrue(texts.indexOf("Ben") < texts.indexOf("Ben first"));
        assertFalse(texts.contains("Cat to the world"));

        // Ben publishes after the feed has loaded, so only the pull brings this moment in, and it
        // lands above Ann's.
        Other.signIn(backend, BEN).publish("Ben again", 1);
        dragDown(main.findViewById(R.id.pr_moment), 900);
        waitFor(main, "Ben again");
        texts = Screens.texts(main);
        assertTrue(texts.indexOf("Ben again") < texts.indexOf("Ann second"));
    }

    @Test
    public void moreMomentsLoadPageByPageAndLongTextExpandsAndCollapses() {
        StringBuilder longText = new StringBuilder("Long story:");
        // Forty extra words make the text long enough to be cut at five lines.
        for (int i = 0; i < 40; i++) {
            longText.append(" word").append(i);
        }
        backend.postMoment(ben, longText.toString(), 1);
        // 33 moments in all: the first load shows 30, the next page adds the other 3, and a
        // further scroll shows the end-of-list footer.
        for (int i = 1; i <= 32; i++) {
            backend.postMoment(ben, "Ben #" + i, 1);
        }
        MainActivity main = openFeed("Ben #32");
        RecyclerView list = main.findViewById(R.id.pr_moment);
        RecyclerView.Adapter moments = ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        assertEquals(30, moments.getItemCount());
        scrollToEnd(list);
        Screens.await(() -> moments.getItemCount() == 33);
        assertEquals(33, moments.getItemCount());
        scrollToEnd(list);
        waitFor(main, "我是有底线的");

        TextView toggle = (TextView) inRow(main, longText.toString(), R.id.tv_collapsed_or_expand);
        TextView content = (TextView) inRow(main, longText.toString(), R.id.tv_content);
        assertEquals("全文", toggle.getText().toString());
        // Collapsed, the text is held to 5 lines; expanded, it is unlimited (Integer.MAX_VALUE).
        assertEquals(5, content.getMaxLines());
        toggle.performClick();
        assertEquals("收起", toggle.getText().toString());
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());
        toggle.performClick();
        assertEquals("全文", toggle.getText().toString());
        assertEquals(5, content.getMaxLines());

        // the toolbar fades in between 200dp and 330dp down the header (less the bars above the list): half way it is half opaque
        list.scrollToPosition(0);
        Screens.idle(200);
        // Scrolls to 265dp, the midpoint of 200dp and 330dp, less the status bar and the 48dp bar
        // above the list. That puts the fade half way, so the alpha is 128 of 255.
        list.scrollBy(0, (DensityUtils.dpToPx(main, 200) + DensityUtils.dpToPx(main, 330)) / 2
                - DensityUtils.getStatusBarHeight(main) - DensityUtils.dpToPx(main, 48));
        Screens.idle(100);
        assertEquals(128, ((ColorDrawable) main.findViewById(R.id.tool_bar).getBackground()).getAlpha());
    }

    @Test
    public void aStrangersMomentsStoredByVisitingTheirPageStayOutOfTheFeedWithoutRepeatingAnyOnTheNextPage() {
        String cat = backend.register("13800000003", null, "secret123", "Cat", 1, "2000-01-01", "U");
        // Cat is Ben's friend and not Ann's, so Ann reaches Cat only through Cat's comment on
        // Ben's newest moment.
        backend.makeFriends(ben, cat);
        long moment = 0;
        for (int i = 1; i <= 32; i++) {
            moment = backend.postMoment(ben, "Ben #" + i, 1);
            // Cat's five moments come right after Ben #20, so in time order they sit among the
            // newest 30.
            if (i == 20) {
                for (int j = 1; j <= 5; j++) {
                    backend.postMoment(cat, "Cat #" + j, 1);
                }
            }
        }
        Other.signIn(backend, "13800000003").data("/api/moment/addComment", "username1", cat, "username2", ben,
                "momentId", String.valueOf(moment), "sentence", "Hi Ben");
        MainActivity main = openFeed("Ben #32");
        MomentDetailActivity detail = tap(main, inRow(main, "Ben #32", R.id.iv_mci_comments), MomentDetailActivity.class, "Hi Ben");
        ((ViewGroup) text(detail, "Hi Ben").getParent()).findViewById(R.id.iv_comment_avatar).performClick();
        PersonalMomentsActivity page = Screens.follow(detail, PersonalMomentsActivity.class);
        waitFor(page, "Cat #5");
        page.finish();
        detail.finish();

        // Cat's five moments are stored among the newest 30, hidden in the feed; the next page starts after them
        RecyclerView list = main.findViewById(R.id.pr_moment);
        RecyclerView.Adapter moments = ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        dragDown(list, 900);
        // The newest 30 are Ben #32 to #21 (12), Cat's 5 and Ben #20 to #8 (13). Cat's are hidden,
        // so 25 rows show.
        Screens.await(() -> moments.getItemCount() == 25);
        scrollToEnd(list);
        waitFor(main, "我是有底线的");
        // The next page adds Ben #7 to #1, making 32 with no Cat moment and no repeats.
        assertEquals(32, moments.getItemCount());
        // a like re-reads the feed as far as it was read
        list.scrollToPosition(0);
        Screens.idle(200);
        // Liking reloads the feed as far as it was read. The liker's name appears, and the count
        // stays at 32.
        inRow(main, "Ben #32", R.id.iv_mci_like).performClick();
        waitFor(main, "  Ann");
        assertEquals(32, moments.getItemCount());
    }
}
