/* Stands in for the app's backend (see Backend): the signature of the Mine area's profile. */
package com.allavik.server;

/**
 * /api/moment/setSignature (MomentApi): the caller's own signature, shown on their moments page
 * (viewMoment). The username must be the caller's own im_id (else TOKEN_VERIFICATION, 2).
 */
final class MineRoutes {

    private MineRoutes() {
    }

    static void register(Backend backend) {
        backend.route("/api/moment/setSignature", true, call -> {
            if (!call.account.imId.equals(call.required("username"))) {
                throw new Call.ApiError(State.TOKEN_VERIFICATION);
            }
            String signature = call.field("signature");
            call.account.signature = signature == null ? "" : signature;
            return true;
        });
    }
}
