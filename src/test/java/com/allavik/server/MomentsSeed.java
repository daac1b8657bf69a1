/*
 * Seeds the test backend's shared state before a moments test, adding either a match plus
 * friendship between two accounts or an avatar for one account. Each method holds the state
 * object's lock while it edits, so code that synchronizes on the same object sees each change
 * whole.
 */
package com.allavik.server;

/** Test helper for the moments tests: what the backend knows before a test starts, beyond Backend's own seeds. */
public final class MomentsSeed {

    private MomentsSeed() {
    }

    /** Two accounts that were matched and became friends (the friend sync then carries each one's profile). */
    public static void matchedFriends(Backend backend, String imId, String otherImId) {
        synchronized (backend.state) {
            backend.state.matches.add(new State.Match(imId, otherImId, System.currentTimeMillis(), 0.9, "Hi", "Hello"));
            backend.state.befriend(imId, otherImId);
        }
    }

    /** Gives the account an avatar URL (a served picture), as a profile with an avatar has. */
    public static void avatar(Backend backend, String imId, byte[] picture) {
        synchronized (backend.state) {
            // The account must already be in state.accounts; store keeps the picture under the
            // name avatar.png, and its result becomes the account's avatar.
            backend.state.accounts.get(imId).avatar = backend.state.store(new Call.Part("avatar.png", picture));
        }
    }
}
