/* Stands in for the app's backend (see Backend): friends, matches, moments and topics. */
package com.allavik.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /api/friend/*, /api/moment/* (FriendApi, MomentApi) and the topic list (TopicApi, no envelope).
 * A request's username must be the caller's own im_id (else TOKEN_VERIFICATION, 2).
 */
final class SocialRoutes {

    private SocialRoutes() {
    }

    static void register(Backend backend) {
        final State state = backend.state;

        backend.route("/api/friend/Synchronize", true, call -> {
            self(call, "username");
            String me = call.account.imId;
            List<Object> matchList = new ArrayList<>();
            for (State.Match match : state.matches) {
                if (match.a.equals(me) || match.b.equals(me)) {
                    boolean first = match.a.equals(me);
                    State.Account peer = state.accounts.get(first ? match.b : match.a);
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("im_id", peer.imId);
                    bean.put("email", peer.email);
                    bean.put("profolio", peer.avatar);
                    bean.put("nickName", peer.nickname);
                    bean.put("birthday", peer.birthday);
                    bean.put("university", peer.university);
                    bean.put("gender", peer.gender);
                    bean.put("time", match.time);
                    bean.put("isFriend", call.account.friends.containsKey(peer.imId));
                    bean.put("confidence", match.confidence);
                    bean.put("greets", first ? match.sentenceB : match.sentenceA);
                    bean.put("responses", first ? match.sentenceA : match.sentenceB);
                    matchList.add(bean);
                }
            }
            List<Object> addFriendList = new ArrayList<>();
            for (State.Invitation invitation : state.invitations) {
                if (invitation.to.equals(me)) {
                    State.Account sender = state.accounts.get(invitation.from);
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("im_id", sender.imId);
                    bean.put("time", invitation.time);
                    bean.put("nickname", sender.nickname);
                    bean.put("profolio", sender.avatar);
                    bean.put("gender", sender.gender);
                    bean.put("university", sender.university);
                    bean.put("isAdd", invitation.accepted);
                    addFriendList.add(bean);
                }
            }
            List<Object> friendsList = new ArrayList<>();
            for (Map.Entry<String, String> friend : call.account.friends.entrySet()) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("im_id", friend.getKey());
                bean.put("friendName", friend.getValue());
                friendsList.add(bean);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("matchList", matchList);
            data.put("addFriendList", addFriendList);
            data.put("friendsList", friendsList);
            return data;
        });

        backend.route("/api/moment/viewMoment", true, call -> {
            self(call, "username1");
            State.Account owner = state.accounts.get(call.required("username2"));
            if (owner == null) {
                throw new Call.ApiError(State.USER_INEXISTENT);
            }
            List<Object> list = new ArrayList<>();
            for (State.Moment moment : state.moments.descendingMap().values()) {
                if (moment.owner.equals(owner.imId) && state.onPage(call.account.imId, moment)) {
                    list.add(moment(moment, null));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("momentCover", owner.momentCover);
            data.put("signature", owner.signature);
            data.put("momentMessageList", list);
            return data;
        });

        // What changed in the caller's feed since this session last asked: moments now in the
        // feed that it was not told of ("addMoment"), moments it was told of that are gone or
        // left the feed ("deleteMoment"), and new or changed comments on moments in the feed.
        backend.route("/api/moment/refreshMomentMessage", true, call -> {
            self(call, "username");
            String me = call.account.imId;
            State.Session session = call.session;
            List<Object> momentList = new ArrayList<>();
            for (Long id : new ArrayList<>(session.sentMoments)) {
                State.Moment moment = state.moments.get(id);
                if (moment == null || !state.inFeed(me, moment)) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("action", "deleteMoment");
                    bean.put("momentId", id);
                    bean.put("emAccount", moment == null ? null : moment.owner);
                    momentList.add(bean);
                    session.sentMoments.remove(id);
                }
            }
            for (State.Moment moment : state.moments.values()) {
                if (state.inFeed(me, moment) && session.sentMoments.add(moment.id)) {
                    momentList.add(moment(moment, "addMoment"));
                    // its comments go along again (a moment told gone took them with it)
                    for (State.Comment comment : state.comments.values()) {
                        if (comment.momentId == moment.id) {
                            session.sentComments.remove(comment.id);
                        }
                    }
                }
            }
            List<Object> commentList = new ArrayList<>();
            Map<Long, Boolean> told = new HashMap<>(session.sentComments);
            for (State.Comment comment : state.comments.values()) {
                if (session.sentMoments.contains(comment.momentId)
                        && !Boolean.valueOf(comment.removed).equals(told.get(comment.id))) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("momentId", comment.momentId);
                    bean.put("commentId", comment.id);
                    bean.put("firstComment", comment.firstComment);
                    bean.put("sequence", comment.sequence);
                    bean.put("targetEMAccount", comment.target);
                    bean.put("replyEMAccount", comment.reply);
                    bean.put("timestamp", comment.timestamp);
                    bean.put("content", comment.content);
                    bean.put("removed", comment.removed);
                    commentList.add(bean);
                    session.sentComments.put(comment.id, comment.removed);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("momentMessageList", momentList);
            data.put("commentList", commentList);
            return data;
        });

        backend.rawRoute("/api/topic/list", call -> {
            List<Object> boards = new ArrayList<>();
            for (Map.Entry<String, List<State.Topic>> board : state.topics.entrySet()) {
                List<Object> detail = new ArrayList<>();
                for (State.Topic topic : board.getValue()) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("content", topic.content);
                    bean.put("hot", topic.hot);
                    bean.put("ID", topic.id);
                    detail.add(bean);
                }
                Map<String, Object> model = new LinkedHashMap<>();
                model.put("board_type", board.getKey());
                model.put("detail", detail);
                boards.add(model);
            }
            return boards;
        });
    }

    /** The named field must be the caller's own im_id. */
    private static void self(Call call, String field) throws Call.ApiError {
        if (!call.account.imId.equals(call.required(field))) {
            throw new Call.ApiError(State.TOKEN_VERIFICATION);
        }
    }

    private static Map<String, Object> moment(State.Moment moment, String action) {
        Map<String, Object> bean = new LinkedHashMap<>();
        if (action != null) {
            bean.put("action", action);
        }
        bean.put("momentId", moment.id);
        bean.put("emAccount", moment.owner);
        bean.put("timestamp", moment.timestamp);
        bean.put("content", moment.content);
        for (int i = 0; i < 9; i++) {
            bean.put("picture" + i, i < moment.pictures.size() ? moment.pictures.get(i) : null);
        }
        bean.put("isPublic", moment.isPublic);
        return bean;
    }
}
