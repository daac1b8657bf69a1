/*
 * Exercises the moment publish screen, which openPublish opens from Ann's feed before each test.
 * The picture grid lists the chosen pictures followed by an add cell, and the add cell disappears
 * once there are nine pictures. touch drives the grid with synthetic touch events for taps,
 * reordering drags and drags into the delete zone. pick taps the add cell, chooses the album and
 * returns the chosen files as the picker's result. The tests then check through the backend what
 * was published: the text, the pictures in their new order and the visibility. They also check the
 * 140-character limit and the limit of nine pictures.
 */
package com.allavik.allavik.moment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.ui.moment.authority.MomentAuthorityActivity;
import com.allavik.allavik.ui.moment.personal.PersonalMomentsActivity;
import com.allavik.allavik.ui.moment.publish.MomentPublishActivity;
import com.google.gson.JsonObject;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a moment: text and emoji, pictures from the picker and the camera, reordering, drag to delete, visibility, the limits. */
public class PublishTest extends MomentsCase {

    /**
     * Set before each test in openPublish and used by touch and pick.
     */
    private MainActivity main;
    private MomentPublishActivity publish;
    private RecyclerView grid;

    @Before
    public void openPublish() {
        // Ben's moment gives the feed a text that the test can wait for before it taps publish.
        backend.postMoment(ben, "Ben first", 1);
        main = openFeed("Ben first");
        main.findViewById(R.id.tv_publish_moment).performClick();
        publish = Screens.follow(main, MomentPublishActivity.class);
        Screens.idle(200);
        grid = publish.findViewById(R.id.rv_pictures);
    }

    /**
     * A finger on a grid cell: a tap, or a long press that drags it by (dx, dy) and lets go. Outside the grid the list
     * keeps asking for scroll frames, so a drag out of it lets no time pass before letting go.
     */
    private void touch(int position, float dx, float dy, boolean longPress) {
        // The position must be laid out on screen; otherwise findViewByPosition returns null and
        // the next line throws.
        View cell = grid.getLayoutManager().findViewByPosition(position);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        // Every event carries the same down time, which marks them as one gesture.
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A tap sends only down and up. A long press sends ten moves, each a tenth of the way; for
        // example, dx = -300 moves the finger by -30, -60, and so on up to -300.
        for (int i = 1; longPress && i <= 10; i++) {
            if (i == 1 || dy == 0) {
                // The first wait of 700 ms is longer than the long-press timeout, so the drag
                // starts. Horizontal drags then pause 50 ms per step, which gives the list time to
                // swap cells as the finger passes them.
                Screens.idle(i == 1 ? 700 : 50);
            }
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // the released cell is drawn once where the finger left it before it settles
        View decor = grid.getRootView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // Gives the released cell's settle animation time to finish.
        Screens.idle(500);
    }

    /** Picks these files in the picker the add cell opens; returns how many the picker allowed. */
    private int pick(File... files) {
        // While there are fewer than nine pictures, the last position is the add cell.
        touch(grid.getAdapter().getItemCount() - 1, 0, 0, false);
        choose("从手机相册选择");
        Intent picker = startedForResult(publish);
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        // The picker's selection is handed back under its result key, just as the picker itself
        // would return it.
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_selection", uris));
        Screens.idle(200);
        // The picker's limit is read after it opens, so it reflects the remaining room: 9 with no
        // pictures and 2 after seven.
        return SelectionSpec.getInstance().maxSelectable;
    }

    @Test
    public void writeWithEmojiAndPicturesReorderDeleteChoosePrivateAndPublish() throws IOException {
        TextView send = publish.findViewById(R.id.tv_mpa_publish);
        // Publishing stays disabled until there is text.
        assertFalse(send.isEnabled());
        EditText text = publish.findViewById(R.id.et_mpa);
        text.setText("Sunny ");
        // The cursor is moved to the end, so the emoji goes after "Sunny ".
        text.setSelection(text.length());
        assertTrue(send.isEnabled());
        // the soft keyboard comes up (Robolectric has none): its bar with the emoji switch shows
        publish.findViewById(R.id.fl_expression_switch_container).setVisibility(View.VISIBLE);
        publish.findViewById(R.id.iv_expression_panel_switch).performClick();
        Screens.idle(200);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.panel_root).getVisibility());
        // Clicks the first emoji in the panel's first grid. Only the fact that something was
        // appended is checked, not which emoji it was.
        firstGrid(publish.findViewById(R.id.panel_expression)).performItemClick(null, 0, 0);
        String written = text.getText().toString();
        assertTrue(written.startsWith("Sunny ") && written.length() > "Sunny ".length());

        // With no pictures, position 0 is the add cell, and its dialog lists three choices.
        touch(0, 0, 0, false);
        assertEquals("[拍照, 从手机相册选择, 取消]", dialogTexts().toString());
        // After this pick the grid holds red, green and the add cell at position 2.
        pick(picture("red.png", Color.RED), picture("green.png", Color.GREEN));
        touch(2, 0, 0, false);
        choose("拍照");
        Intent camera = startedForResult(publish);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shoot(publish, camera, Color.BLUE);
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
        Screens.idle(200);
        // Three pictures plus the add cell.
        assertEquals(4, grid.getAdapter().getItemCount());

        // blue (third) is dragged onto the first cell: blue, red, green; red (now second) to the delete zone: blue, green
        touch(2, grid.getLayoutManager().findViewByPosition(0).getLeft() - grid.getLayoutManager().findViewByPosition(2).getLeft() - 10, 0, true);
        // Dragging down by the whole scroll view's height takes the finger out of the grid into
        // the delete zone.
        touch(1, 0, publish.findViewById(R.id.scrollView_mpa).getHeight(), true);
        // Blue, green and the add cell.
        assertEquals(3, grid.getAdapter().getItemCount());
        // the cell hidden in the delete zone shows again where its holder is used anew
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals("cell " + i, View.VISIBLE, grid.getChildAt(i).getVisibility());
        }

        publish.findViewById(R.id.cl_moment_authority).performClick();
        Intent choose = startedForResult(publish);
        MomentAuthorityActivity authority = Screens.follow(publish, MomentAuthorityActivity.class);
        // This picks the self-only option, and tapping next finishes the chooser with its result.
        authority.findViewById(R.id.rl_auth_self).performClick();
        Screens.idle(100);
        authority.findViewById(R.id.tv_ma_next).performClick();
        assertTrue(authority.isFinishing());
        // The chooser's result is handed back by hand from its recorded result code and intent.
        shadowOf(publish).receiveResult(choose, shadowOf(authority).getResultCode(), shadowOf(authority).getResultIntent());
        Screens.idle(100);
        assertEquals("私有", ((TextView) publish.findViewById(R.id.tv_authority)).getText().toString());
        Screens.show(publish, "moment-publish");

        send.performClick();
        Screens.await(publish::isFinishing);
        assertTrue(publish.isFinishing());
        // Ann has no other moment in this test, so index 0 is the one just published.
        JsonObject mine = Other.signIn(backend, ANN).data("/api/moment/viewMoment", "username1", ann, "username2", ann)
                .getAsJsonObject().getAsJsonArray("momentMessageList").get(0).getAsJsonObject();
        assertEquals(written, mine.get("content").getAsString());
        // 0 marks a private moment, the same value the tests pass to postMoment for a hidden
        // moment.
        assertEquals(0, mine.get("isPublic").getAsInt());
        // The uploaded bytes must match exactly, in the dragged order: blue first and green
        // second. There is no third picture.
        assertArrayEquals(png(Color.BLUE), download(mine.get("picture0").getAsString()));
        assertArrayEquals(png(Color.GREEN), download(mine.get("picture1").getAsString()));
        assertTrue(mine.get("picture2").isJsonNull());
        // A private moment is absent from a friend's feed.
        assertFalse(Other.feed(backend, BEN).toString().contains("Sunny"));

        // her own page shows it, locked
        PersonalMomentsActivity page = tap(main, main.findViewById(R.id.iv_avatar), PersonalMomentsActivity.class, written);
        assertEquals(View.VISIBLE, inRow(page, written, R.id.iv_pmmp_lock).getVisibility());
    }

    @Test
    public void aPublicMomentShowsInTheFeedAndOnTheOwnPageAndMoreThan140CharactersAreRefused() {
        // 141 characters, one more than the limit.
        char[] chars = new char[141];
        Arrays.fill(chars, 'x');
        EditText text = publish.findViewById(R.id.et_mpa);
        text.setText(new String(chars));
        publish.findViewById(R.id.tv_mpa_publish).performClick();
        Screens.idle(500);
        assertEquals("内容过长，不能超过140字符", ShadowToast.getTextOfLatestToast());
        // The refused text neither closes the screen nor reaches the backend.
        assertFalse(publish.isFinishing());
        assertFalse(Other.feed(backend, ANN).toString().contains("xxx"));

        // Exactly 140 characters are accepted.
        String longest = new String(chars, 0, 140);
        text.setText(longest);
        publish.findViewById(R.id.tv_mpa_publish).performClick();
        Screens.await(publish::isFinishing);
        assertTrue(publish.isFinishing());
        // Pulling the feed down refreshes it, so the new moment appears.
        dragDown(main.findViewById(R.id.pr_moment), 900);
        waitFor(main, longest);
        // The new moment is listed above Ben's older one.
        assertTrue(Screens.texts(main).indexOf(longest) < Screens.texts(main).indexOf("Ben first"));
        PersonalMomentsActivity page = tap(main, main.findViewById(R.id.iv_avatar), PersonalMomentsActivity.class, longest);
        // A public moment's lock stays invisible.
        assertEquals(View.INVISIBLE, inRow(page, longest, R.id.iv_pmci_lock).getVisibility());
    }

    @Test
    public void atMostNinePicturesAndTheAddCellGoesAtNine() throws IOException {
        File[] seven = new File[7];
        for (int i = 0; i < 7; i++) {
            // Seven distinct shades of red: 0, 30, and so on up to 180.
            seven[i] = picture("p" + i + ".png", Color.rgb(30 * i, 0, 0));
        }
        // The picker allows 9 when the grid holds no pictures.
        assertEquals(9, pick(seven));
        // Seven pictures plus the add cell.
        assertEquals(8, grid.getAdapter().getItemCount());
        // With 7 already chosen the picker allows 9 - 7 = 2. Picking two fills the grid, so the
        // add cell goes and the count is 9.
        assertEquals(2, pick(picture("p7.png", Color.CYAN), picture("p8.png", Color.CYAN)));
        assertEquals(9, grid.getAdapter().getItemCount());
        // the ninth cell is a picture: tapping it offers no more
        int dialogs = ShadowDialog.getShownDialogs().size();
        touch(8, 0, 0, false);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Searches depth first, in child order, and returns the first GridView found, or null when
     * there is none. The loop is skipped when the view itself is a GridView or has no children,
     * and then the last line decides the result.
     */
    private static GridView firstGrid(View view) {
        for (int i = 0; !(view instanceof GridView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView grid = firstGrid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return view instanceof GridView ? (GridView) view : null;
    }
}
