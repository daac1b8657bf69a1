/* Stands in for the app's backend (see Backend): friend requests, answers, removals and remarks. */
package com.allavik.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * /api/friend/addFriend, agree, deleteFriendInvitation, deleteFriend and setFriendName (FriendApi;
 * Synchronize is in SocialRoutes). The first account field of each request must be the caller's
 * own im_id (else TOKEN_VERIFICATION, 2); an unknown other account is USER_INEXISTENT (9); a request
 * the two accounts' state does not allow is INVALID_INPUT (8). Each change that concerns the other
 * account reaches it as an IM command message ("addFriend", "agreeAddFriend", "deleteFriend") whose
 * ext carries the acting account's em_id, nickname, avatar, university and gender.
 */
final class FriendRoutes {

    private FriendRoutes() {
    }

    static void register(Backend backend) {
        final State state = backend.state;

        // A request to receiverName; sending again replaces the earlier, unanswered or not.
        backend.route("/api/friend/addFriend", true, call -> {
            State.Account me = self(call, "senderName");
            State.Account other = other(state, call, "receiverName");
            if (other == me || me.friends.containsKey(other.imId)) {
                throw new Call.ApiError(State.INVALID_INPUT);
            }
            state.removeInvitation(me.imId, other.imId);
            state.invitations.add(new State.Invitation(me.imId, other.imId, System.currentTimeMillis()));
            Im.sendCmd(me.imId, other.imId, "addFriend", ext(me));
            return true;
        });

        // agreeName accepts the unanswered request senderName sent it.
        backend.route("/api/friend/agree", true, call -> {
            State.Account me = self(call, "agreeName");
            State.Account sender = other(state, call, "senderName");
            State.Invitation invitation = state.invitation(sender.imId, me.imId);
            if (invitation == null || invitation.accepted) {
                throw new Call.ApiError(State.INVALID_INPUT);
            }
            invitation.accepted = true;
            state.befriend(me.imId, sender.imId);
            Im.sendCmd(me.imId, sender.imId, "agreeAddFriend", ext(me));
            return true;
        });

        // senderName (the caller) drops the request receiverName sent it.
        backend.route("/api/friend/deleteFriendInvitation", true, call -> {
            State.Account me = self(call, "senderName");
            State.Account inviter = other(state, call, "receiverName");
            if (!state.removeInvitation(inviter.imId, me.imId)) {
                throw new Call.ApiError(State.INVALID_INPUT);
            }
            return true;
        });

        // Ends the friendship on both sides; both remarks go with it.
        backend.route("/api/friend/deleteFriend", true, call -> {
            State.Account me = self(call, "senderName");
            State.Account friend = other(state, call, "receiverName");
            if (!me.friends.containsKey(friend.imId)) {
                throw new Call.ApiError(State.INVALID_INPUT);
            }
            me.friends.remove(friend.imId);
            friend.friends.remove(me.imId);
            Im.sendCmd(me.imId, friend.imId, "deleteFriend", ext(me));
            return true;
        });

        // username1's remark for its friend username2; only username1 sees it.
        backend.route("/api/friend/setFriendName", true, call -> {
            State.Account me = self(call, "username1");
            State.Account friend = other(state, call, "username2");
            String remark = call.required("modifyName");
            if (!me.friends.containsKey(friend.imId) || remark.trim().isEmpty()) {
                throw new Call.ApiError(State.INVALID_INPUT);
            }
            me.friends.put(friend.imId, remark);
            return true;
        });
    }

    /** The caller's account, which the named field must name. */
    private static State.Account self(Call call, String field) throws Call.ApiError {
        if (!call.account.imId.equals(call.required(field))) {
            throw new Call.ApiError(State.TOKEN_VERIFICATION);
        }
        return call.account;
    }

    private static State.Account other(State state, Call call, String field) throws Call.ApiError {
        State.Account account = state.accounts.get(call.required(field));
        if (account == null) {
            throw new Call.ApiError(State.USER_INEXISTENT);
        }
        return account;
    }

    /** What MessageListener reads from a friend command: the acting account's profile. */
    private static Map<String, Object> ext(State.Account account) {
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("em_id", account.imId);
        ext.put("nickname", account.nickname == null ? "" : account.nickname);
        ext.put("avatar", account.avatar == null ? "" : account.avatar);
        ext.put("university", account.university == null ? "" : account.university);
        ext.put("gender", account.gender);
        return ext;
    }
}
