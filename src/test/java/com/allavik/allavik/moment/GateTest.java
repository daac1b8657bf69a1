/*
 * Checks the verification gate on feed actions and the header's reply icon, driving the feed
 * screen through the MomentsCase helpers. likeAfterFreshSignIn does the steps both gate tests
 * share: it opens the feed, raises checkVerify, taps like, and requires the dialog with no like
 * stored. The rejected-card test then checks the screen. The passed-card test dismisses the dialog
 * and taps again.
 */
package com.allavik.allavik.moment;

import android.support.v4.app.DialogFragment;

import com.allavik.allavik.AllavikApplication;
import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.ui.moment.interact.InteractActivity;
import com.allavik.allavik.widget.dialog.UserNotVerifyDialogFragment;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Feed actions first ask VerifyChecker once a fresh sign-in has set the application's checkVerify flag (MainActivity.start(..,
 * true)): a rejected student card blocks them with the verification dialog; a passed one is checked once, remembered,
 * and lets the next action through. The header's reply icon opens the interactions screen.
 */
public class GateTest extends MomentsCase {

    /**
     * Finds the dialog by the tag made from the dialog class's simple name, so it is null whenever
     * that dialog is not added to the fragment manager.
     */
    private static DialogFragment verifyDialog(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(UserNotVerifyDialogFragment.class.getSimpleName());
    }

    /**
     * True once a fresh refresh of Ben's feed holds any comment; in these tests the only comment
     * that can appear is Ann's like.
     */
    private boolean liked() {
        return Other.feed(backend, BEN).getAsJsonArray("commentList").size() > 0;
    }

    private MainActivity likeAfterFreshSignIn() {
        backend.postMoment(ben, "Ben first", 1);
        MainActivity main = openFeed("Ben first");
        // Raised only after the feed is open, as a fresh sign-in would raise it, so the very next
        // tap is the one that meets the check.
        AllavikApplication.getInstance().checkVerify = true;
        inRow(main, "Ben first", R.id.iv_mci_like).performClick();
        Screens.await(() -> verifyDialog(main) != null);
        assertNotNull(verifyDialog(main));
        // The dialog alone is not enough: Ben's side must also show no like.
        assertFalse(liked());
        return main;
    }

    @Test
    public void aRejectedCardBlocksTheLikeWithTheVerificationDialog() {
        backend.reviewCard(ANN, false);
        MainActivity main = likeAfterFreshSignIn();
        // The rejected tap also left no "  Ann" like entry on Ann's own screen.
        assertFalse(Screens.texts(main).contains("  Ann"));
    }

    @Test
    public void aPassedCardIsCheckedOnceThenTheLikeGoesThrough() {
        MainActivity main = likeAfterFreshSignIn();
        verifyDialog(main).dismiss();
        // Lets the dismissal settle before the second tap.
        Screens.idle(100);
        inRow(main, "Ben first", R.id.iv_mci_like).performClick();
        waitFor(main, "  Ann");
        assertTrue(liked());
        // The second tap brought no dialog back, so the passed check was not repeated.
        assertNull(verifyDialog(main));
    }

    @Test
    public void theReplyIconOpensTheInteractionsScreen() {
        backend.postMoment(ann, "Ann one", 1);
        MainActivity main = openFeed("Ann one");
        tap(main, main.findViewById(R.id.iv_moment_reply), InteractActivity.class, "私密互动");
    }
}
