/*
 * Turns the database's unread invitations and friends into one flat RecyclerView list. Row 0 is an
 * invitation header in one of three layouts. Rows from 1 on come from items, which buildSections
 * fills with letter headers, each followed by its friends. loadData runs loadInvitations,
 * loadFriends and buildSections in that order, first in the constructor and again on refresh.
 * getItemViewType and onCreateViewHolder share the type codes 0 to 4, and positionForLetter maps a
 * side-bar letter to an adapter position for the activity.
 */
package com.allavik.allavik.ui.friends;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allavik.baselibrary.crop.PinyinUtils;
import com.allavik.allavik.R;
import com.allavik.lib.database.DatabaseManager;
import com.allavik.lib.database.dao.Invitation;
import com.allavik.lib.database.dao.Peer;
import com.hyphenate.easeui.widget.EaseImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FriendsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Unread invitations shown by the header row; replaced by a new list on each load, and empty
     * when the database returns null.
     */
    private List<Invitation> invitations;
    private List<FriendItemBean> friends;
    /**
     * Rows after the header: letter headers and friends in display order, so adapter position p
     * maps to items.get(p - 1).
     */
    private List<FriendItemBean> items;
    /**
     * Section letters in the order their headers were added, A to Z and then possibly #;
     * positionForLetter checks this before scanning.
     */
    private List<String> indexLetters;
    /**
     * One sort key per friend with duplicates kept, so a key shared by two friends appears twice.
     */
    private List<String> sortedKeys;
    private FriendItemListener listener;

    public FriendsListAdapter(Context context) {
        this.context = context;
        // Loading here means counts and view types are valid before setListener is called.
        loadData();
    }

    // Position 0 is the invitation header; the rest are letter sections and friends
    @Override
    public int getItemViewType(int position) {
        // The header type follows the invitation count: 0 for none, 1 for exactly one, 2 for two
        // or more.
        if (position == 0) {
            if (invitations == null || invitations.size() == 0) {
                return 0;
            }

            if (1 == invitations.size()) {
                return 1;
            }

            return 2;
        } else {
            // Every other row is offset by one because of the header row.
            if (items.get(position - 1).isLetter) {
                return 3;
            } else {
                return 4;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they only name a row until the list is rebuilt.
        return position;
    }

    @Override
    public int getItemCount() {
        // The extra one is the header row, which is present even with no invitations and then uses
        // the no-invitation layout.
        return items.size() + 1;
    }

    private void loadFriends() {
        // A fresh list is assigned before the query, so a null result leaves an empty list rather
        // than the previous friends.
        friends = new ArrayList<>();
        List<Peer> peers = DatabaseManager.Companion.getInstance().getFriends();

        if (peers == null) return;
        for (Peer peer : peers) {
            FriendItemBean info = new FriendItemBean(peer.getEmAccount(), peer.profile.getTarget().getAvatar(), peer.profile.getTarget().getNickname(), peer.getRemark(), peer.profile.getTarget().getUniversity());
            friends.add(info);
        }
    }

    private void loadInvitations() {
        // Copies the unread invitations into a list of its own; a null result gives an empty list
        // and therefore header type 0.
        invitations = new ArrayList<>();
        List<Invitation> unreadInvitations = DatabaseManager.Companion.getInstance().getUnreadInvitations();
        if (unreadInvitations != null) {
            invitations.addAll(unreadInvitations);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // The click listener is set for all three header layouts, including the no-invitation
            // one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onInvitationBarClicked(v);
                    }
                }
            });

            // These size checks repeat getItemViewType's rule, so each cast matches the holder
            // created for this position.
            if (invitations.size() == 1) {
                SingleInvitationViewHolder singleHolder = (SingleInvitationViewHolder) holder;
                singleHolder.nickname.setText(invitations.get(0).getName());
                singleHolder.university.setText(invitations.get(0).getUniversity());
                DrawableTypeRequest<String> builder = Glide.with(context).load(invitations.get(0).getAvatar());
                // Each avatar load caches on disk and shows the same small default avatar while
                // loading or on error.
                builder.diskCacheStrategy(DiskCacheStrategy.ALL);
                builder.placeholder(R.drawable.allavik_default_avatar_little);
                builder.error(R.drawable.allavik_default_avatar_little);
                builder.into(singleHolder.avatar);
            } else if (invitations.size() > 1) {
                MultiInvitationViewHolder multiHolder = (MultiInvitationViewHolder) holder;
                multiHolder.unreadNumber.setText(String.valueOf(invitations.size()));

                // With four or more invitations, the first four slots (avatars.length - 1) show
                // the first four avatars and the fifth slot is shown. For example, 7 invitations
                // fill slots 0 to 3 from invitations 0 to 3.
                if (invitations.size() >= 4) {
                    for (int i = 0; i < multiHolder.avatars.length - 1; i++) {
                        DrawableTypeRequest<String> builder = Glide.with(context).load(invitations.get(i).getAvatar());
                        builder.diskCacheStrategy(DiskCacheStrategy.ALL);
                        builder.placeholder(R.drawable.allavik_default_avatar_little);
                        builder.error(R.drawable.allavik_default_avatar_little);
                        builder.into(multiHolder.avatars[i]);
                    }
                    multiHolder.avatars[multiHolder.avatars.length - 1].setVisibility(View.VISIBLE);
                } else {
                    // With two or three invitations the fifth slot is hidden and slots 0 to size -
                    // 1 are loaded; for example, 3 invitations fill slots 0 to 2.
                    multiHolder.avatars[multiHolder.avatars.length - 1].setVisibility(View.INVISIBLE);
                    for (int i = 0; i < invitations.size(); i++) {
                        DrawableTypeRequest<String> builder = Glide.with(context).load(invitations.get(i).getAvatar());
                        builder.diskCacheStrategy(DiskCacheStrategy.ALL);
                        builder.placeholder(R.drawable.allavik_default_avatar_little);
                        builder.error(R.drawable.allavik_default_avatar_little);
                        builder.into(multiHolder.avatars[i]);
                    }
                    multiHolder.avatars[multiHolder.avatars.length - 1].setVisibility(View.INVISIBLE);
                }
            }
        } else {
            FriendItemBean item = items.get(position - 1);
            if (item.isLetter) {
                LetterViewHolder letterViewHolder = (LetterViewHolder) holder;
                letterViewHolder.letter.setText(item.letter);
                letterViewHolder.itemView.setClickable(false);
            } else {
                FriendViewHolder friendViewHolder = (FriendViewHolder) holder;
                DrawableTypeRequest<String> builder = Glide.with(context).load(item.avatar);
                builder.diskCacheStrategy(DiskCacheStrategy.ALL);
                builder.placeholder(R.drawable.allavik_default_avatar_little);
                builder.error(R.drawable.allavik_default_avatar_little);
                builder.into(friendViewHolder.avatar);
                // Shows the remark unless it is null or blank, and falls back to the nickname
                // otherwise.
                friendViewHolder.nickname.setText(item.remark == null || item.remark.trim().isEmpty() ? item.nickname : item.remark);
                friendViewHolder.university.setText(item.university);
                friendViewHolder.itemView.setClickable(true);
                friendViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The position passed is the adapter position at bind time; the friend
                            // itself is identified by emAccount.
                            listener.onFriendItemClicked(v, position, item.emAccount);
                        }
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The cases match getItemViewType, which returns only 0 to 4, so this adapter's own types
        // never reach the null default.
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_friends_list_no_invitation, parent, false);
                return new NoInvitationViewHolder(view);

            case 1:
                view = inflater.inflate(R.layout.item_friends_list_single_invitation, parent, false);
                return new SingleInvitationViewHolder(view);

            case 2:
                view = inflater.inflate(R.layout.item_friends_list_mulit_invitation, parent, false);
                return new MultiInvitationViewHolder(view);

            case 3:
                view = inflater.inflate(R.layout.item_friends_list_letter, parent, false);
                return new LetterViewHolder(view);

            case 4:
                view = inflater.inflate(R.layout.item_friends_list_friend, parent, false);
                return new FriendViewHolder(view);

            default:
                return null;
        }
    }

    /**
     * One list row, either a letter header (isLetter true, only letter set) or a friend (fields
     * set by the five-argument constructor).
     */
    static class FriendItemBean {
        boolean isLetter = false;
        String letter;
        String emAccount;
        String avatar;
        String nickname;
        String remark = null;
        String university;

        public FriendItemBean(String emAccount, String avatar, String nickname, String remark, String university) {
            this.emAccount = emAccount;
            this.avatar = avatar;
            this.nickname = nickname;
            this.remark = remark;
            this.university = university;
        }

        public FriendItemBean(String letter) {
            isLetter = true;
            this.letter = letter;
        }

        @Override
        public String toString() {
            return "FriendItemBean{" + "isLetter=" + isLetter + ", letter='" + letter + '\'' + ", friendEMAccount='" + emAccount + '\'' + ", friendAvatar='" + avatar + '\'' + ", friendNickname='" + nickname + '\'' + ", friendRemark='" + remark + "'" + ", friendUniversity='" + university + '\'' + '}';
        }
    }


    class NoInvitationViewHolder extends RecyclerView.ViewHolder {
        NoInvitationViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class SingleInvitationViewHolder extends RecyclerView.ViewHolder {
        EaseImageView avatar;
        TextView nickname;
        TextView university;

        SingleInvitationViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_single_invitation_avatar);
            nickname = itemView.findViewById(R.id.tv_single_invitation_nickname);
            university = itemView.findViewById(R.id.tv_single_invitation_university);
        }
    }

    class MultiInvitationViewHolder extends RecyclerView.ViewHolder {
        /**
         * Four invitation avatar slots, plus a fifth at index 4 that onBindViewHolder only shows
         * or hides.
         */
        EaseImageView[] avatars = new EaseImageView[5];
        TextView unreadNumber;

        MultiInvitationViewHolder(@NonNull View itemView) {
            super(itemView);
            avatars[0] = itemView.findViewById(R.id.iv_multi_invitation_0);
            avatars[1] = itemView.findViewById(R.id.iv_multi_invitation_1);
            avatars[2] = itemView.findViewById(R.id.iv_multi_invitation_2);
            avatars[3] = itemView.findViewById(R.id.iv_multi_invitation_3);
            avatars[4] = itemView.findViewById(R.id.iv_multi_invitation_apostrophe);
            unreadNumber = itemView.findViewById(R.id.tv_multi_invitation_unread_number);
        }
    }

    class LetterViewHolder extends RecyclerView.ViewHolder {
        TextView letter;

        LetterViewHolder(@NonNull View itemView) {
            super(itemView);
            letter = itemView.findViewById(R.id.tv_friends_letter);
        }
    }

    class FriendViewHolder extends RecyclerView.ViewHolder {
        EaseImageView avatar;
        TextView nickname;
        TextView university;

        FriendViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.item_layout);
            avatar = itemView.findViewById(R.id.iv_friend_avatar);
            nickname = itemView.findViewById(R.id.tv_friend_nickname);
            university = itemView.findViewById(R.id.tv_friend_university);
        }
    }

    public void setListener(FriendItemListener listener) {
        this.listener = listener;
    }

    /**
     * The order matters: buildSections reads the friends list that loadFriends has just rebuilt.
     */
    public void loadData() {
        loadInvitations();
        loadFriends();
        buildSections();
    }

    public void buildSections() {
        // New collections are made on each call, so repeated loads don't pile up keys or rows.
        sortedKeys = new ArrayList<>();
        Map<String, List<FriendsListAdapter.FriendItemBean>> map = new HashMap<>();

        for (FriendsListAdapter.FriendItemBean item : friends) {
            // A remark that is null or blank (empty or spaces only) counts as absent, and then the
            // nickname is used. Each key needs at least one character for charAt(0) below.
            String key = PinyinUtils.convertToPinyin(item.remark == null || item.remark.trim().isEmpty() ? item.nickname : item.remark);
            // Friends with equal keys share one list in map, in the order they have in friends.
            List<FriendsListAdapter.FriendItemBean> sameKey = map.get(key);
            if (sameKey == null) {
                sameKey = new ArrayList<>();
                map.put(key, sameKey);
            }
            sameKey.add(item);
            sortedKeys.add(key);
        }
        // The comparator looks only at the first character, and Collections.sort is stable, so
        // keys with the same initial keep their order from friends. For example, keys li, an, lu
        // sort to an, li, lu.
        Collections.sort(sortedKeys, new FriendsListAdapter.LetterComparator());

        items = new ArrayList<>();
        indexLetters = new ArrayList<>();
        // Trace: sorted keys an, li, li give items [A, an friend, L, first li friend, second li
        // friend], each friend taken from the front of its map list.
        for (int i = 0; i < sortedKeys.size(); i++) {
            String key = sortedKeys.get(i);
            String firstletter = key.charAt(0) + "";
            // Uppercasing with Locale.ENGLISH puts a and A into one section.
            String upperFirstLetter = firstletter.toUpperCase(Locale.ENGLISH);

            if (!indexLetters.contains(upperFirstLetter)) {
                // For a one-character String, hashCode is that character's code, so this tests for
                // A to Z. Every other initial goes under a single # section that is added once.
                if (upperFirstLetter.hashCode() >= "A".hashCode() && upperFirstLetter.hashCode() <= "Z".hashCode()) {
                    indexLetters.add(upperFirstLetter);
                    // A header row goes in just before the first friend with its initial, because
                    // the keys arrive sorted by initial.
                    items.add(new FriendsListAdapter.FriendItemBean(upperFirstLetter));
                } else {
                    if (!indexLetters.contains("#")) {
                        indexLetters.add("#");
                        items.add(new FriendsListAdapter.FriendItemBean("#"));
                    }
                }
            }

            // friends sharing the same key are taken one after another
            items.add(map.get(key).remove(0));
        }
    }

    // Letters A-Z come first, everything else after them
    class LetterComparator implements Comparator<String> {
        @Override
        public int compare(String key1, String key2) {
            // Only the uppercased first character is compared, so keys order by initial alone and
            // equal initials return 0.
            int usedCode1 = (key1.charAt(0) + "").toUpperCase().hashCode();
            int usedCode2 = (key2.charAt(0) + "").toUpperCase().hashCode();

            boolean isLetter1 = !(usedCode1 < "A".hashCode() || usedCode1 > "Z".hashCode());
            boolean isLetter2 = !(usedCode2 < "A".hashCode() || usedCode2 > "Z".hashCode());

            if (!isLetter1 && isLetter2) {
                return 1;
            } else if (isLetter1 && !isLetter2) {
                return -1;
            }

            // Both values are character codes, so the difference can't overflow, and non-letters
            // order among themselves by code.
            return usedCode1 - usedCode2;
        }
    }

    public int positionForLetter(String letter) {
        // Linear scan of items for the matching header row; i + 1 turns the items index into an
        // adapter position past the header.
        if (indexLetters.contains(letter)) {
            for (int i = 0; i < items.size(); i++) {
                FriendsListAdapter.FriendItemBean item = items.get(i);
                if (item.isLetter && item.letter.equals(letter)) {
                    return i + 1;
                }
            }
        }
        // the star entry jumps to the invitation header
        if ("\u2606".equals(letter)) {
            return 0;
        }
        // -1 tells the caller that there is no section to jump to.
        return -1;
    }

    public void refresh() {
        // Invitations are reloaded too, so the header drops the ones read meanwhile.
        loadData();
        // Every row is rebound, since all the lists were replaced.
        notifyDataSetChanged();
    }

    /**
     * Callbacks for the hosting screen; onBindViewHolder invokes them only after a listener has
     * been set.
     */
    public interface FriendItemListener {
        void onInvitationBarClicked(View view);
        void onFriendItemClicked(View view, int position, String emAccount);
    }
}
