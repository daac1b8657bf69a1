/* Stands in for the app's backend (see Backend): the chat screens' calls (remove a friend, unmatch). */
package com.allavik.server;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * /api/friend/deleteFriend (FriendApi) and /api/matchup/delete_match (MatchApi), as the chat's
 * "more" screen calls them. Each tells the other account through the IM stand-in with a command
 * message, as MessageListener expects: "deleteFriend" (ext em_id, nickname, avatar, university,
 * gender of the caller) and "release_match".
 */
final class ChatRoutes {

    /** No match between the two accounts (ErrorMessages' api_error_no_match_found). */
    static final int NO_MATCH_FOUND = 1;

    private ChatRoutes() {
    }

    static void register(Backend backend) {
        final State state = backend.state;

        // senderName must be the caller (else 2); the receiver must exist (else 9) and be a
        // friend (else INVALID_INPUT, 8). Both sides stop being friends.
        backend.route("/api/friend/deleteFriend", true, call -> {
            if (!call.account.imId.equals(call.required("senderName"))) {
                throw new Call.ApiError(State.TOKEN_VERIFICATION);
            }
            State.Account receiver = state.accounts.get(call.required("receiverName"));
            if (receiver == null) {
                throw new Call.ApiError(State.USER_INEXISTENT);
            }
            if (!call.account.friends.containsKey(receiver.imId)) {
                throw new Call.ApiError(State.INVALID_INPUT);
            }
            call.account.friends.remove(receiver.imId);
            receiver.friends.remove(call.account.imId);
            Map<String, Object> ext = new LinkedHashMap<>();
            ext.put("em_id", call.account.imId);
            ext.put("nickname", call.account.nickname);
            ext.put("avatar", call.account.avatar);
            ext.put("university", call.account.university);
            ext.put("gender", call.account.gender);
            Im.sendCmd(call.account.imId, receiver.imId, "deleteFriend", ext);
            return true;
        });

        // Ends the caller's match with friend_username (none: NO_MATCH_FOUND, 1), and with it the
        // friendship; the other account gets "release_match".
        backend.route("/api/matchup/delete_match", true, call -> {
            String peer = call.required("friend_username");
            String me = call.account.imId;
            boolean found = false;
            for (Iterator<State.Match> it = state.matches.iterator(); it.hasNext(); ) {
                State.Match match = it.next();
                if ((match.a.equals(me) && match.b.equals(peer)) || (match.a.equals(peer) && match.b.equals(me))) {
                    it.remove();
                    found = true;
                }
            }
            if (!found) {
                throw new Call.ApiError(NO_MATCH_FOUND);
            }
            call.account.friends.remove(peer);
            State.Account other = state.accounts.get(peer);
            if (other != null) {
                other.friends.remove(me);
            }
            Im.sendCmd(me, peer, "release_match", null);
            return true;
        });
    }
}
