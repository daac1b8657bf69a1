/*
 * Shows the friends list screen. It hands a FriendsListAdapter to the RecyclerView and jumps the
 * list to a section when the WaveSideBarView reports a touched letter. It opens the invitations
 * screen or a friend's moments when the adapter calls back through FriendItemListener.
 * initListeners looks up the views that setupView then wires up, so it has to run first. onResume
 * reloads the adapter's data each time the screen returns.
 */
package com.allavik.allavik.ui.friends;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.allavik.allavik.R;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.ui.SwipeBackActivity;
import com.allavik.allavik.ui.friends.invitations.InvitationsActivity;
import com.allavik.allavik.ui.moment.personal.PersonalMomentsActivity;
import com.allavik.modulewidget.WaveSideBarView;

public class FriendsListActivity extends SwipeBackActivity implements SearchView.OnQueryTextListener, View.OnClickListener,
        WaveSideBarView.OnTouchLetterChangeListener, FriendsListAdapter.FriendItemListener {

    private Toolbar toolbar;
    private RecyclerView friendsList;
    private WaveSideBarView sideBar;
    private FriendsListAdapter adapter;
    /**
     * Screen coordinates of the latest finger-down; the Point is created in initListeners, so it
     * must exist before touches are dispatched.
     */
    private Point lastTouchPoint;

    /**
     * Launches this screen from any Context without extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, FriendsListActivity.class);
        context.startActivity(starter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates the point, and every event is still passed on to the normal
        // dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchPoint.x = (int) ev.getRawX();
            lastTouchPoint.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friends_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        toolbar = findViewById(R.id.title_bar);
        lastTouchPoint = new Point();
        friendsList = findViewById(R.id.rv_friends);
        sideBar = findViewById(R.id.letter_side_bar);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected void setupView() {
        super.setupView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The adapter reads invitations and friends from the database in its constructor, so the
        // list has rows before the first layout.
        adapter = new FriendsListAdapter(this);
        friendsList.setLayoutManager(linearLayoutManager);
        friendsList.setAdapter(adapter);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        adapter.setListener(this);
        sideBar.setOnTouchLetterChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_bar_iv_back) {
            finish();
        }
    }

    @Override
    public void onInvitationBarClicked(View view) {
        LogUtils.logWithTag("friend", "onInvitationBarClicked ");
        startActivity(new Intent(this, InvitationsActivity.class));
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Search text is only echoed in a toast; returning false leaves SearchView's default
        // handling in place.
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads invitations and friends so changes made on other screens appear; this relies on
        // setupView having created the adapter.
        adapter.refresh();
    }

    @Override
    public void onFriendItemClicked(View view, int position, String emAccount) {
        LogUtils.logWithTag("friend", "onFriendItemClicked " + emAccount);
        PersonalMomentsActivity.start(this, emAccount);
    }

    @Override
    public void onTouchLetterChanged(String letter) {
        // positionForLetter already counts the header row, so the result is an adapter position,
        // and -1 means there is no such section.
        int position = adapter.positionForLetter(letter);
        if (-1 == position) {
            return;
        }
        friendsList.scrollToPosition(position);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) friendsList.getLayoutManager();
        // The offset of 0 puts the section header at the very top, where scrollToPosition alone
        // only brings it into view. For example, items [A, Ann, B] give B the adapter position 3.
        linearLayoutManager.scrollToPositionWithOffset(position, 0);
    }
}
