/* Stands in for the app's backend (see Backend): matching by a sentence. */
package com.allavik.server;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * /api/matchup/* (MatchApi). A match request carries the asker's gender intent and allow-match
 * status, which are kept for the account. It pairs with the oldest waiting request of another
 * account when both accounts allow matches and each one's gender fits the other's intent; then
 * each of the two gets the IM "match" message from the other (MessageListener). Otherwise an
 * account that allows matches waits (its newer request replaces an older one); one that refuses
 * them gets NO_MATCH_FOUND (1). A sentence shorter than six characters (the app's own rule) is
 * INVALID_INPUT (8), one with a sensitive word (State) SENSITIVE_WORDS (14).
 */
final class MatchRoutes {

    private MatchRoutes() {
    }

    static void register(Backend backend) {
        final State state = backend.state;

        backend.route("/api/matchup/make_match", true, call -> {
            String sentence = call.required("sentence").trim();
            int intent = call.requiredInt("gender_intent");
            int status = call.requiredInt("allow_match_status");
            if (sentence.length() < 6 || intent < 0 || intent > 2 || status < 0 || status > 1) {
                throw new Call.ApiError(State.INVALID_INPUT);
            }
            State.checkSensitive(sentence);
            String me = call.account.imId;
            state.genderIntents.put(me, intent);
            state.allowMatch.put(me, status);
            withdraw(state, me);
            if (!state.allowsMatch(me)) {
                throw new Call.ApiError(State.NO_MATCH_FOUND);
            }
            for (Iterator<State.MatchRequest> it = state.waiting.iterator(); it.hasNext(); ) {
                State.MatchRequest other = it.next();
                if (state.allowsMatch(other.imId) && state.fitsIntentOf(me, other.imId)
                        && state.fitsIntentOf(other.imId, me)) {
                    it.remove();
                    pair(state, other, new State.MatchRequest(me, sentence));
                    return true;
                }
            }
            state.waiting.add(new State.MatchRequest(me, sentence));
            return true;
        });

        backend.route("/api/matchup/cancel_match", true, call -> withdraw(state, call.account.imId));

        backend.route("/api/matchup/delete_match", true, call -> {
            String me = call.account.imId;
            String peer = call.required("friend_username");
            for (Iterator<State.Match> it = state.matches.iterator(); it.hasNext(); ) {
                State.Match match = it.next();
                if (match.a.equals(me) && match.b.equals(peer) || match.a.equals(peer) && match.b.equals(me)) {
                    it.remove();
                    Im.sendCmd(me, peer, "release_match", new LinkedHashMap<String, Object>());
                    return true;
                }
            }
            throw new Call.ApiError(State.NO_MATCH_FOUND);
        });

        backend.route("/api/matchup/change_user_gender_intent", true, call -> {
            int intent = call.requiredInt("gender_intent");
            if (intent < 0 || intent > 2) {
                throw new Call.ApiError(State.INVALID_INPUT);
            }
            state.genderIntents.put(call.account.imId, intent);
            return true;
        });

        backend.route("/api/matchup/change_allow_match_status", true, call -> {
            int status = call.requiredInt("allow_match_status");
            if (status < 0 || status > 1) {
                throw new Call.ApiError(State.INVALID_INPUT);
            }
            state.allowMatch.put(call.account.imId, status);
            return true;
        });
    }

    /** Removes the account's waiting request; true when there was one. */
    private static boolean withdraw(State state, String imId) {
        for (Iterator<State.MatchRequest> it = state.waiting.iterator(); it.hasNext(); ) {
            if (it.next().imId.equals(imId)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private static void pair(State state, State.MatchRequest first, State.MatchRequest second) {
        int confidence = confidence(first.sentence, second.sentence);
        long now = System.currentTimeMillis();
        state.matches.add(new State.Match(first.imId, second.imId, now, confidence, first.sentence, second.sentence));
        greet(state, first, second, confidence);
        greet(state, second, first, confidence);
    }

    /** The "match" message to {@code to}, sent as {@code from}, with from's profile and both sentences. */
    private static void greet(State state, State.MatchRequest from, State.MatchRequest to, int confidence) {
        State.Account peer = state.accounts.get(from.imId);
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("action", "match");
        ext.put("em_id", peer.imId);
        ext.put("nickname", peer.nickname);
        ext.put("avatar", peer.avatar);
        ext.put("email", peer.email);
        ext.put("university", peer.university);
        ext.put("birthday", peer.birthday);
        ext.put("gender", peer.gender);
        ext.put("match_confidence", confidence);
        ext.put("match_content", from.sentence);
        ext.put("self_content", to.sentence);
        Im.sendTextAs(from.imId, to.imId, from.sentence, ext);
    }

    /** Shared distinct characters over all distinct characters of the two sentences, in percent. */
    private static int confidence(String a, String b) {
        Set<Integer> first = new HashSet<>();
        a.codePoints().forEach(first::add);
        Set<Integer> all = new HashSet<>(first);
        Set<Integer> common = new HashSet<>();
        b.codePoints().forEach(c -> {
            all.add(c);
            if (first.contains(c)) {
                common.add(c);
            }
        });
        return all.isEmpty() ? 0 : common.size() * 100 / all.size();
    }
}
