/*
 * Tests commenting on moments, built on MomentsCase: the app is signed in as Ann, and Ben's side
 * is played through Other against the shared backend. One test comments and replies on the detail
 * screen and checks the input hint, the rows shown and what the server returns to Ben. The other
 * comments from the picture pager, then removes the moment from Ann's local store and checks that
 * the comment screen refuses to send. commentsSeenByBen turns the server's comment list into one
 * compact string, so each test can assert the whole conversation at once.
 */
package com.allavik.allavik.moment;

import android.arch.lifecycle.ViewModelProviders;
import android.widget.EditText;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.ui.moment.detail.MomentDetailActivity;
import com.allavik.allavik.ui.moment.personal.PersonalMomentsActivity;
import com.allavik.allavik.ui.moment.picturepager.PicturePageActivity;
import com.allavik.allavik.ui.moment.simplecomment.SimpleCommentActivity;
import com.allavik.allavik.ui.moment.simplecomment.SimpleCommentViewModel;
import com.allavik.lib.database.DatabaseManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Comment on a moment and reply to a comment (detail screen); comment from the picture pager. */
public class CommentTest extends MomentsCase {

    /** "writer>addressed:content" for each comment Ben's app learns of. */
    private String commentsSeenByBen() {
        // Reads Ben's feed from the backend, so the string reflects what the server stored rather
        // than what Ann's screens show.
        JsonArray comments = Other.feed(backend, BEN).getAsJsonArray("commentList");
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < comments.size(); i++) {
            JsonObject c = comments.get(i).getAsJsonObject();
            // Each account prints as Ann when it equals ann and as Ben otherwise. For example, a
            // reply from ann to ben reading Sure becomes Ann>Ben:Sure;.
            seen.append(c.get("replyEMAccount").getAsString().equals(ann) ? "Ann" : "Ben").append('>')
                    .append(c.get("targetEMAccount").getAsString().equals(ann) ? "Ann" : "Ben").append(':')
                    .append(c.get("content").getAsString()).append(';');
        }
        return seen.toString();
    }

    @Test
    public void aCommentAndAReplyReachTheServerAndShowUnderTheMomentWithTheirNames() {
        long moment = backend.postMoment(ann, "Ann's day", 1);
        // Ben comments through the API before the app opens, so Ann's feed already shows Ben: Nice
        // day.
        Other.signIn(backend, BEN).data("/api/moment/addComment", "username1", ben, "username2", ann,
                "momentId", String.valueOf(moment), "sentence", "Nice day");
        MainActivity main = openFeed("Ben: Nice day");
        MomentDetailActivity detail = tap(main, inRow(main, "Ann's day", R.id.iv_mci_comments), MomentDetailActivity.class, "Nice day");

        EditText input = detail.findViewById(R.id.edit_text_moment_detail);
        // With no comment chosen, the input shows the plain hint 评论.
        assertEquals("评论", input.getHint().toString());
        input.setText("Thanks all");
        detail.findViewById(R.id.bt_publish_comment).performClick();
        // The field empties once publishing finishes, so an empty field is what the test waits
        // for.
        Screens.await(() -> input.length() == 0);
        assertEquals("", input.getText().toString());
        assertTrue(Screens.texts(detail).stream().anyMatch(text -> text.endsWith("Thanks all")));
        // the row added for it answers for Ann's own comment, whose reply shows the plain hint
        text(detail, "@Ann: Thanks all").performClick();
        assertEquals("评论", input.getHint().toString());

        // Tapping Ben's comment makes the next send a reply to Ben, and the hint names him.
        text(detail, "Nice day").performClick();
        assertEquals("回复:Ben", input.getHint().toString());
        input.setText("Sure");
        detail.findViewById(R.id.bt_publish_comment).performClick();
        waitFor(detail, "@Ben: Sure");
        Screens.show(detail, "moment-detail-comments");
        // Ann's first comment is addressed to Ann, the moment's owner, so it reads Ann>Ann; the
        // reply is addressed to Ben.
        assertEquals("Ben>Ann:Nice day;Ann>Ann:Thanks all;Ann>Ben:Sure;", commentsSeenByBen());

        detail.finish();
        // Pulling the list down refreshes the feed, where the reply appears as writer 回复 target.
        dragDown(main.findViewById(R.id.pr_moment), 900);
        waitFor(main, "Ann 回复 Ben: Sure");
    }

    @Test
    public void aCommentWrittenFromThePicturePagerReachesTheServer() {
        // Ben's moment carries a picture, so its row on his personal page can open the picture
        // pager.
        long moment = backend.postMoment(ben, "Ben's picture", 1, backend.baseUrl() + "files/none.png");
        MainActivity main = openFeed("Ben's picture");
        PersonalMomentsActivity page = tap(main, inRow(main, "Ben's picture", R.id.tv_msp_name), PersonalMomentsActivity.class, "Ben's picture");
        PicturePageActivity pager = tap(page, inRow(page, "Ben's picture", R.id.item_layout), PicturePageActivity.class, "Ben's picture");
        pager.findViewById(R.id.fl_pp_comment).performClick();
        SimpleCommentActivity write = Screens.follow(pager, SimpleCommentActivity.class);
        // the screen has read the moment from Ann's store
        Screens.await(() -> ViewModelProviders.of(write).get(SimpleCommentViewModel.class).getMomentLiveData().getValue() != null);
        // The send button stays disabled while the text is empty.
        assertFalse(write.findViewById(R.id.tv_right_button).isEnabled());
        ((EditText) write.findViewById(R.id.et_simple_content)).setText("What a view");
        write.findViewById(R.id.tv_right_button).performClick();
        // A successful send finishes the comment screen.
        Screens.await(write::isFinishing);
        assertTrue(write.isFinishing());
        assertEquals("Ann>Ben:What a view;", commentsSeenByBen());

        // once a sync has taken the moment out of Ann's store (Ben deleted it), a comment is refused with a message
        DatabaseManager.Companion.getInstance().removeMoment(moment);
        pager.findViewById(R.id.fl_pp_comment).performClick();
        SimpleCommentActivity again = Screens.follow(pager, SimpleCommentActivity.class);
        // With the moment gone, a toast appears as soon as the screen opens, and the test waits
        // for it before typing.
        Screens.await(() -> ShadowToast.shownToastCount() > 0);
        ((EditText) again.findViewById(R.id.et_simple_content)).setText("Still there?");
        again.findViewById(R.id.tv_right_button).performClick();
        Screens.idle(500);
        // Sending still fails with 发送失败, and the screen stays open.
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
