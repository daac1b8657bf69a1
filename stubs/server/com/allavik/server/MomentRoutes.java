/* Stands in for the app's backend (see Backend): moments, their pictures, comments, likes, covers and signatures. */
package com.allavik.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /api/moment/* (MomentApi) besides viewMoment and refreshMomentMessage (SocialRoutes) and setSignature
 * (MineRoutes). A request's own-account field must be the caller's im_id
 * (else TOKEN_VERIFICATION, 2); acting on someone else's moment or comment is TOKEN_VERIFICATION
 * too; an unknown or unseen moment or comment is INVALID_INPUT (8).
 * Comments: a like has sequence "like" (one per user and moment); a comment gets the next floor
 * number of its moment as sequence; a reply names the floor it answers (seq) and shares it.
 */
final class MomentRoutes {

    private MomentRoutes() {
    }

    static void register(Backend backend) {
        final State state = backend.state;

        // Multipart: username, sentence (optional), isPublic, and the pictures as parts pic1..pic9.
        backend.route("/api/moment/addMoment", true, call -> {
            self(call, "username");
            int isPublic = call.requiredInt("isPublic");
            String sentence = call.field("sentence");
            List<String> pictures = new ArrayList<>();
            for (int i = 1; i <= 9; i++) {
                Call.Part part = call.file("pic" + i);
                if (part != null) {
                    pictures.add(state.store(part));
                }
            }
            if ((isPublic != 0 && isPublic != 1) || (pictures.isEmpty() && (sentence == null || sentence.isEmpty()))) {
                throw new Call.ApiError(State.INVALID_INPUT);
            }
            State.Moment moment = state.addMoment(call.account.imId, sentence, isPublic, pictures);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("momentId", moment.id);
            return data;
        });

        backend.route("/api/moment/deleteMoment", true, call -> {
            self(call, "username");
            State.Moment moment = own(state, call, "momentId");
            state.moments.remove(moment.id);
            state.comments.values().removeIf(comment -> comment.momentId == moment.id);
            return true;
        });

        backend.route("/api/moment/changePublic", true, call -> {
            self(call, "username");
            State.Moment moment = own(state, call, "momentId");
            int isPublic = call.requiredInt("isPublic");
            if (isPublic != 0 && isPublic != 1) {
                throw new Call.ApiError(State.INVALID_INPUT);
            }
            moment.isPublic = isPublic;
            return true;
        });

        // username1 writes to username2 (the author, or the writer of the comment replied to).
        backend.route("/api/moment/addComment", true, call -> {
            self(call, "username1");
            String me = call.account.imId;
            State.Moment moment = state.moments.get(id(call, "momentId"));
            String target = call.required("username2");
            if (moment == null || !state.inFeed(me, moment) || !state.accounts.containsKey(target)) {
                throw new Call.ApiError(State.INVALID_INPUT);
            }
            String seq = call.field("seq");
            String sentence = call.field("sentence");
            State.Comment comment;
            if ("like".equals(seq)) {
                comment = state.likeOf(moment.id, me);
                if (comment == null) {
                    comment = state.addComment(moment.id, me, moment.owner, "like", "I like it", false);
                }
            } else {
                if (sentence == null || sentence.trim().isEmpty()) {
                    throw new Call.ApiError(State.INVALID_INPUT);
                }
                boolean reply = seq != null && !seq.isEmpty();
                if (reply && !state.hasFloor(moment.id, seq)) {
                    throw new Call.ApiError(State.INVALID_INPUT);
                }
                String sequence = reply ? seq : String.valueOf(state.floors(moment.id) + 1);
                comment = state.addComment(moment.id, me, target, sequence, sentence, !reply);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("commentId", comment.id);
            data.put("timestamp", comment.timestamp);
            data.put("sequence", comment.sequence);
            return data;
        });

        // Only the writer takes back a comment or like; it stays, marked removed.
        backend.route("/api/moment/deleteComment", true, call -> {
            State.Comment comment = state.comments.get(id(call, "commentId"));
            if (comment == null || comment.removed) {
                throw new Call.ApiError(State.INVALID_INPUT);
            }
            if (!comment.reply.equals(call.account.imId)) {
                throw new Call.ApiError(State.TOKEN_VERIFICATION);
            }
            comment.removed = true;
            return true;
        });

        // Multipart: username and the cover picture; answers the URL it is served at.
        backend.route("/api/moment/setPhotoWall", true, call -> {
            self(call, "username");
            Call.Part picture = call.file("picture");
            if (picture == null || picture.data.length == 0) {
                throw new Call.ApiError(State.INVALID_INPUT);
            }
            call.account.momentCover = state.store(picture);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("momentCover", call.account.momentCover);
            return data;
        });
    }

    /** The named field must be the caller's own im_id. */
    private static void self(Call call, String field) throws Call.ApiError {
        if (!call.account.imId.equals(call.required(field))) {
            throw new Call.ApiError(State.TOKEN_VERIFICATION);
        }
    }

    private static long id(Call call, String field) throws Call.ApiError {
        try {
            return Long.parseLong(call.required(field).trim());
        } catch (NumberFormatException e) {
            throw new Call.ApiError(State.INVALID_INPUT);
        }
    }

    /** The caller's own moment named by the field. */
    private static State.Moment own(State state, Call call, String field) throws Call.ApiError {
        State.Moment moment = state.moments.get(id(call, field));
        if (moment == null) {
            throw new Call.ApiError(State.INVALID_INPUT);
        }
        if (!moment.owner.equals(call.account.imId)) {
            throw new Call.ApiError(State.TOKEN_VERIFICATION);
        }
        return moment;
    }
}
