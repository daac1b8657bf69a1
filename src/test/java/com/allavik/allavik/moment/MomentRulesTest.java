/*
 * Calls the backend directly through Other sessions, with no screens, to pin down rules the apps
 * rely on. code() merges the two ways a refusal arrives, the backend's own code or an HTTP status
 * from Other.send, into one number to assert on. comment() posts addComment, and any null sentence
 * or seq is left out of the form. told() returns the moment list of a refresh and fails unless the
 * call answers code 0.
 */
package com.allavik.allavik.moment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The backend's moment rules as the apps meet them: visibility, likes, comment and reply targets, what a moment may hold. */
public class MomentRulesTest extends MomentsCase {

    /**
     * Other.send turns any non-200 reply into {"http": status}, e.g. 401 for the call with no
     * token; otherwise the envelope's own code is read.
     */
    private static int code(JsonObject envelope) {
        return envelope.has("http") ? envelope.get("http").getAsInt() : envelope.get("code").getAsInt();
    }

    /**
     * As the tests use it, seq null opens a new floor, "like" records a like, and a floor number
     * such as "1" replies to that floor.
     */
    private static JsonObject comment(Other who, String to, long moment, String sentence, String seq) {
        return who.post("/api/moment/addComment", "username1", who.imId, "username2", to, "momentId", String.valueOf(moment),
                "sentence", sentence, "seq", seq);
    }

    private static JsonArray told(Other who) {
        return who.data("/api/moment/refreshMomentMessage", "username", who.imId).getAsJsonObject().getAsJsonArray("momentMessageList");
    }

    @Test
    public void privateMomentsReachOnlyTheirOwnerAndStrangersSeeOnlyPagesNotFeeds() {
        // Cat is registered but never matched with Ann, so Cat is a stranger to her.
        backend.register("13800000003", null, "secret123", "Cat", 1, "2000-01-01", "U");
        Other annApp = Other.signIn(backend, ANN);
        Other benApp = Other.signIn(backend, BEN);
        Other catApp = Other.signIn(backend, "13800000003");
        long open = backend.postMoment(ann, "open", 1);
        long secret = backend.postMoment(ann, "secret", 0);
        // Ben, a friend, does not get Ann's private moment from her page.
        assertFalse(benApp.data("/api/moment/viewMoment", "username1", ben, "username2", ann).toString().contains("secret"));
        assertFalse(told(benApp).toString().contains("secret"));
        // Cat still sees Ann's public moment on her page, but Cat's own feed is empty.
        assertTrue(catApp.data("/api/moment/viewMoment", "username1", catApp.imId, "username2", ann).toString().contains("open"));
        assertEquals(0, told(catApp).size());
        // Commenting answers 8 both for a stranger on a public moment and for a friend on a
        // private one.
        assertEquals(8, code(comment(catApp, ann, open, "hi", null)));
        assertEquals(8, code(comment(benApp, ann, secret, "hi", null)));

        // a friend's feed, once told of a moment, is told when it turns private and again, with its comments, when public
        comment(benApp, ann, open, "nice", null);
        // Only the owner may change visibility: Ben's attempt on Ann's moment answers 2.
        assertEquals(2, code(benApp.post("/api/moment/changePublic", "username", ben, "momentId", String.valueOf(open), "isPublic", "0")));
        annApp.data("/api/moment/changePublic", "username", ann, "momentId", String.valueOf(open), "isPublic", "0");
        // The first entry Ben's refresh receives is a deleteMoment action for the moment that just
        // turned private.
        assertEquals("deleteMoment", told(benApp).get(0).getAsJsonObject().get("action").getAsString());
        annApp.data("/api/moment/changePublic", "username", ann, "momentId", String.valueOf(open), "isPublic", "1");
        // Going public again sends the moment back as addMoment with isPublic 1, and Ben's earlier
        // comment comes along in commentList.
        JsonObject feed = benApp.data("/api/moment/refreshMomentMessage", "username", ben).getAsJsonObject();
        assertTrue(feed.getAsJsonArray("commentList").toString().contains("nice"));
        JsonObject back = feed.getAsJsonArray("momentMessageList").get(0).getAsJsonObject();
        assertEquals("addMoment", back.get("action").getAsString());
        assertEquals(1, back.get("isPublic").getAsInt());
        // With no token the request is turned away at the HTTP level with 401, before any backend
        // code.
        assertEquals(401, code(Other.anonymous(backend, "/api/moment/deleteMoment", "username", ann, "momentId", String.valueOf(open))));
        // With a token, a friend deleting Ann's moment answers 2.
        assertEquals(2, code(benApp.post("/api/moment/deleteMoment", "username", ben, "momentId", String.valueOf(open))));
    }

    @Test
    public void aLikeIsOnePerPersonAndOnlyItsWriterTakesItBack() {
        Other annApp = Other.signIn(backend, ANN);
        Other benApp = Other.signIn(backend, BEN);
        long moment = backend.postMoment(ann, "open", 1);
        // A like has no sentence, and its sequence comes back as "like".
        JsonObject first = comment(benApp, ann, moment, null, "like").getAsJsonObject("data");
        assertEquals("like", first.get("sequence").getAsString());
        // Liking again returns the same commentId, so a person holds at most one like per moment.
        assertEquals(first.get("commentId"), comment(benApp, ann, moment, null, "like").getAsJsonObject("data").get("commentId"));
        String like = first.get("commentId").getAsString();
        // Ann owns the moment but not the like, so her delete answers 2. Ben's succeeds with 0,
        // and a second delete of the removed like answers 8.
        assertEquals(2, code(annApp.post("/api/moment/deleteComment", "commentId", like)));
        assertEquals(0, code(benApp.post("/api/moment/deleteComment", "commentId", like)));
        assertEquals(8, code(benApp.post("/api/moment/deleteComment", "commentId", like)));
        // A like after removal gets a new id and keeps the removed record. The feed then holds two
        // records, the removed one first.
        assertNotEquals(first.get("commentId"), comment(benApp, ann, moment, null, "like").getAsJsonObject("data").get("commentId"));
        JsonArray comments = Other.feed(backend, ANN).getAsJsonArray("commentList");
        assertEquals(2, comments.size());
        assertTrue(comments.get(0).getAsJsonObject().get("removed").getAsBoolean());
        assertFalse(comments.get(1).getAsJsonObject().get("removed").getAsBoolean());
    }

    @Test
    public void commentsTakeFloorsAndRepliesAnswerAnExistingFloorAddressingItsWriter() {
        Other annApp = Other.signIn(backend, ANN);
        Other benApp = Other.signIn(backend, BEN);
        long moment = backend.postMoment(ann, "open", 1);
        // Floors are numbered across all writers in order: Ben's comment is floor 1, and Ann's
        // comment on her own moment is floor 2.
        assertEquals("1", comment(benApp, ann, moment, "first!", null).getAsJsonObject("data").get("sequence").getAsString());
        assertEquals("2", comment(annApp, ann, moment, "thanks all", null).getAsJsonObject("data").get("sequence").getAsString());
        // A reply keeps the floor number it answers instead of taking a new one.
        assertEquals("1", comment(annApp, ben, moment, "hi Ben", "1").getAsJsonObject("data").get("sequence").getAsString());
        // Floor 7 does not exist, so the reply answers 8; a blank sentence also answers 8.
        assertEquals(8, code(comment(annApp, ben, moment, "to nowhere", "7")));
        assertEquals(8, code(comment(annApp, ben, moment, "  ", null)));
        // Ann's token with username1 set to Ben answers 2, so the sender must match the token.
        assertEquals(2, code(annApp.post("/api/moment/addComment", "username1", ben, "username2", ann, "momentId", String.valueOf(moment), "sentence", "as Ben")));
        JsonArray comments = Other.feed(backend, BEN).getAsJsonArray("commentList");
        // Index 2 is Ann's reply, after the two floors. It is addressed to the writer of floor 1
        // even though username2 named Ben directly.
        JsonObject reply = comments.get(2).getAsJsonObject();
        assertEquals(ann, reply.get("replyEMAccount").getAsString());
        assertEquals(ben, reply.get("targetEMAccount").getAsString());
        assertFalse(reply.get("firstComment").getAsBoolean());
        assertTrue(comments.get(0).getAsJsonObject().get("firstComment").getAsBoolean());
        // Replies consume no floor numbers, so the next new floor is 3.
        assertEquals("3", comment(benApp, ann, moment, "another floor", null).getAsJsonObject("data").get("sequence").getAsString());
    }

    @Test
    public void aMomentHoldsTextOrUpToNinePicturesWhichAreServedBack() throws IOException {
        Other annApp = Other.signIn(backend, ANN);
        // Neither text nor pictures answers 8. isPublic 2, neither 0 nor 1, also answers 8.
        assertEquals(8, code(annApp.publish(null, 1)));
        assertEquals(8, code(annApp.publish("text", 2)));
        // Ten distinct payloads, one more than a moment keeps.
        byte[][] pictures = new byte[10][];
        for (int i = 0; i < 10; i++) {
            pictures[i] = ("picture " + i).getBytes();
        }
        // Sending ten pictures is still accepted with code 0. Only the first nine come back, as
        // picture0 to picture8, even though they were sent as pic1 to pic10.
        assertEquals(0, code(annApp.publish(null, 1, pictures)));
        // Both earlier publishes were refused, so index 0 is the moment just published.
        JsonObject moment = annApp.data("/api/moment/viewMoment", "username1", ann, "username2", ann).getAsJsonObject()
                .getAsJsonArray("momentMessageList").get(0).getAsJsonObject();
        for (int i = 0; i < 9; i++) {
            assertArrayEquals(pictures[i], download(moment.get("picture" + i).getAsString()));
        }
        assertFalse(moment.has("picture9"));
    }
}
