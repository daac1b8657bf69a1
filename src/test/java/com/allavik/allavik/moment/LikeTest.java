/*
 * Acts as Ann on Ben's moment and checks two sides of each like and unlike. The screen side is the
 * like strip's visibility, the "  Ann" entry, and the detail grid's count. The other side is what
 * Ben's app learns, read by likesSeenByBen. That helper appends one word per like record by Ann,
 * so "true" means exactly one standing like and "false" exactly one taken-back record. A duplicate
 * record would lengthen the string and fail the equality.
 */
package com.allavik.allavik.moment;

import android.view.View;
import android.widget.GridView;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.ui.moment.detail.MomentDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Like and unlike a friend's moment, from the feed and from the detail screen. */
public class LikeTest extends MomentsCase {

    /** Ann's likes on Ben's moments as Ben's app learns them: standing (true) or taken back (false). */
    private String likesSeenByBen() {
        // A new login and refresh each call, so it reflects the backend's state at that moment.
        JsonArray comments = Other.feed(backend, BEN).getAsJsonArray("commentList");
        StringBuilder likes = new StringBuilder();
        for (int i = 0; i < comments.size(); i++) {
            JsonObject comment = comments.get(i).getAsJsonObject();
            // Only like records written by Ann count, so numbered comments and likes by anyone
            // else are skipped.
            if ("like".equals(comment.get("sequence").getAsString()) && ann.equals(comment.get("replyEMAccount").getAsString())) {
                // removed is inverted, so a taken-back like appends "false".
                likes.append(!comment.get("removed").getAsBoolean());
            }
        }
        return likes.toString();
    }

    @Test
    public void likeAndUnlikeFromTheFeed() {
        backend.postMoment(ben, "Ben first", 1);
        MainActivity main = openFeed("Ben first");
        // Before any like, the like strip is hidden entirely.
        assertEquals(View.GONE, inRow(main, "Ben first", R.id.like_list_mci).getVisibility());
        inRow(main, "Ben first", R.id.iv_mci_like).performClick();
        waitFor(main, "  Ann");
        assertEquals("true", likesSeenByBen());

        // The same icon toggles, so a second tap takes the like back.
        inRow(main, "Ben first", R.id.iv_mci_like).performClick();
        Screens.await(() -> !Screens.texts(main).contains("  Ann"));
        assertEquals(View.GONE, inRow(main, "Ben first", R.id.like_list_mci).getVisibility());
        assertEquals("false", likesSeenByBen());
    }

    @Test
    public void likeAndUnlikeFromTheDetailScreen() {
        long moment = backend.postMoment(ben, "Ben first", 1);
        // Ben likes his own moment first with his own session, so the detail grid starts with one
        // avatar and Ann's like becomes the second one.
        Other.signIn(backend, BEN).data("/api/moment/addComment", "username1", ben, "username2", ben,
                "momentId", String.valueOf(moment), "seq", "like");
        MainActivity main = openFeed("Ben first");
        MomentDetailActivity detail = tap(main, inRow(main, "Ben first", R.id.iv_mci_comments), MomentDetailActivity.class, "Ben first");
        GridView likers = detail.findViewById(R.id.gv_moment_detail_likes);
        assertEquals(1, likers.getAdapter().getCount());

        detail.findViewById(R.id.iv_moment_detail_like).performClick();
        // Two means Ben's like plus Ann's, e.g. 1 before the tap and 2 after.
        Screens.await(() -> likers.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.group_likes).getVisibility());
        Screens.show(detail, "moment-detail-liked");
        assertEquals("true", likesSeenByBen());
        // the avatar added for Ann's like is her own: it opens no page (not Ben's)
        likers.getChildAt(1).findViewById(R.id.iv_like_avatar).performClick();
        // Nothing was started by the tap on Ann's own avatar.
        assertNull(shadowOf(detail).getNextStartedActivity());

        detail.findViewById(R.id.iv_moment_detail_like).performClick();
        Screens.await(() -> likers.getAdapter().getCount() == 1);
        // The group stays visible after the unlike because Ben's own like remains in the grid.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.group_likes).getVisibility());
        assertEquals("false", likesSeenByBen());
    }
}
