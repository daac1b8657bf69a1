/* Stands in for the app's backend (see Backend): sign-in, sign-up, codes, profile and passwords. */
package com.allavik.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * /api/user_control/* (UserApi), /api/totp/* (TotpApi) and /api/config/* (ConfigApi).
 * Phone sign-up: send_sms, verify_sms (phone token), upload_card_back, upload_profile (creates
 * the account). E-mail codes: usage 1 resets a password through a secret token, usage 0 verifies
 * a student e-mail for the phone behind a phone token.
 */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(Backend backend) {
        final State state = backend.state;

        // ---- user_control

        backend.route("/api/user_control/check_user_exist", false, call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("exists", state.byEmail(call.required("email")) != null);
            return data;
        });

        backend.route("/api/user_control/login", false, call -> {
            String username = call.required("username");
            State.Account account = state.byPhone(username);
            if (account == null) {
                account = state.byEmail(username);
            }
            if (account == null) {
                throw new Call.ApiError(State.USER_INEXISTENT);
            }
            if (!account.password.equals(call.field("password"))) {
                throw new Call.ApiError(State.PASSWORD_MISMATCH);
            }
            String token = state.newToken();
            state.sessions.put(token, new State.Session(account.imId));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("im_id", account.imId);
            data.put("token", token);
            return data;
        });

        backend.route("/api/user_control/logout", true, call -> {
            state.sessions.values().remove(call.session);
            return true;
        });

        backend.route("/api/user_control/query_request_user_profile", true, call -> {
            Map<String, Object> profile = new LinkedHashMap<>();
            profile.put("nickname", call.account.nickname);
            profile.put("birthday", call.account.birthday);
            profile.put("university", call.account.university);
            // The app keeps the avatar as a non-null string: "" when none was uploaded.
            profile.put("profolio", call.account.avatar == null ? "" : call.account.avatar);
            profile.put("gender", call.account.gender);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user_profile", profile);
            return data;
        });

        backend.route("/api/user_control/user_change_password_with_old_password", true, call -> {
            if (!call.account.password.equals(call.field("old_password"))) {
                throw new Call.ApiError(State.WRONG_OLD_PASSWORD);
            }
            call.account.password = call.required("password");
            return true;
        });

        backend.route("/api/user_control/user_change_password_with_token_authentication/{}", false, call -> {
            String email = call.required("email");
            String password = call.required("password");
            if (!email.equalsIgnoreCase(state.subject(state.secretTokens, call.pathParam))) {
                throw new Call.ApiError(State.SECRET_TOKEN_AUTHENTICATION);
            }
            State.Account account = state.byEmail(email);
            if (account == null) {
                throw new Call.ApiError(State.USER_INEXISTENT);
            }
            account.password = password;
            state.secretTokens.remove(call.pathParam);
            return true;
        });

        backend.route("/api/user_control/user_change_profile", true, call -> {
            String nickname = call.field("nickname");
            Call.Part picture = call.file("profolio");
            if ((nickname == null || nickname.isEmpty()) && picture == null) {
                throw new Call.ApiError(State.INVALID_INPUT);
            }
            if (nickname != null && !nickname.isEmpty()) {
                call.account.nickname = nickname;
            }
            if (picture != null) {
                call.account.avatar = state.store(picture);
            }
            return true;
        });

        // ---- totp: e-mail codes

        backend.route("/api/totp/email_token", false, call -> {
            String email = email(call);
            int usage = call.requiredInt("usage");
            if (usage == 1 && state.byEmail(email) == null) {
                throw new Call.ApiError(State.USER_INEXISTENT);
            }
            state.sendCode(email.toLowerCase(), usage, State.EMAIL_CODE_LIFETIME, true);
            return true;
        });

        backend.route("/api/totp/email_token/{}", false, call -> {
            state.subject(state.phoneTokens, call.pathParam);
            String email = email(call);
            state.sendCode(email.toLowerCase(), call.requiredInt("usage"), State.EMAIL_CODE_LIFETIME, true);
            return true;
        });

        backend.route("/api/totp/verify_token", false, call -> {
            String email = call.required("email").toLowerCase();
            state.useCode(email, call.field("token"));
            return secret(state, email);
        });

        backend.route("/api/totp/verify_token/{}", false, call -> {
            String phone = state.subject(state.phoneTokens, call.pathParam);
            String email = call.required("email").toLowerCase();
            State.Account owner = state.byEmail(email);
            State.Account account = state.byPhone(phone);
            if (owner != null && owner != account) {
                throw new Call.ApiError(State.INVALID_INPUT);
            }
            state.useCode(email, call.field("token"));
            // A verified student e-mail counts as a passed student check.
            if (account != null) {
                account.email = email;
                account.cardStatus = "success";
            } else {
                State.Pending signUp = pending(state, phone);
                signUp.email = email;
                signUp.cardStatus = "success";
            }
            return secret(state, email);
        });

        // ---- config: phone sign-up and checks

        backend.route("/api/config/check_user_exists", false, call -> {
            String phone = call.required("phone");
            boolean active = state.byPhone(phone) != null;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("exists", active || state.pending.containsKey(phone));
            data.put("active", active);
            return data;
        });

        backend.route("/api/config/send_sms", false, call -> {
            state.sendCode(call.required("phone"), -1, State.SMS_CODE_LIFETIME, false);
            return true;
        });

        backend.route("/api/config/verify_sms", false, call -> {
            String phone = call.required("phone");
            state.useCode(phone, call.field("code"));
            if (state.byPhone(phone) == null) {
                pending(state, phone);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("phone_token", state.grant(state.phoneTokens, phone));
            return data;
        });

        backend.route("/api/config/upload_card_back/{}", false, call -> {
            String phone = state.subject(state.phoneTokens, call.pathParam);
            if (!phone.equals(call.field("phone"))) {
                throw new Call.ApiError(State.SECRET_TOKEN_AUTHENTICATION);
            }
            String school = call.required("school");
            Call.Part card = call.file("card_back");
            if (card == null) {
                throw new Call.ApiError(State.INVALID_INPUT);
            }
            String url = state.store(card);
            State.Account account = state.byPhone(phone);
            if (account != null) {
                account.university = school;
                account.cardUrl = url;
                account.cardStatus = "checking";
            } else {
                State.Pending signUp = pending(state, phone);
                signUp.university = school;
                signUp.cardUrl = url;
                signUp.cardStatus = "checking";
            }
            return true;
        });

        backend.route("/api/config/upload_profile/{}", false, call -> {
            String phone = state.subject(state.phoneTokens, call.pathParam);
            if (state.byPhone(phone) != null) {
                throw new Call.ApiError(State.PHONE_ALREADY_BOUND);
            }
            String password = call.required("password");
            String nickname = call.required("nickname");
            State.checkSensitive(nickname);
            int gender = call.requiredInt("gender");
            State.Pending signUp = pending(state, phone);
            if (signUp.email != null && state.byEmail(signUp.email) != null) {
                signUp.email = null;
            }
            State.Account account = state.createAccount(phone, signUp.email, password);
            account.nickname = nickname;
            account.gender = gender;
            account.birthday = call.field("birthday");
            // An e-mail verification gives no school: the profile answers "" then.
            account.university = signUp.university == null ? "" : signUp.university;
            account.cardStatus = signUp.cardStatus;
            account.cardUrl = signUp.cardUrl;
            Call.Part picture = call.file("profolio");
            if (picture != null) {
                account.avatar = state.store(picture);
            }
            state.pending.remove(phone);
            return true;
        });

        backend.route("/api/config/check_card_verify", true, call -> {
            String status = call.account.cardStatus;
            if (status == null) {
                throw new Call.ApiError(State.CARD_MISSING);
            } else if (status.equals("checking")) {
                throw new Call.ApiError(State.CARD_CHECKING);
            } else if (status.equals("failed")) {
                throw new Call.ApiError(State.CARD_REJECTED);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("check_status", status);
            return data;
        });

        backend.route("/api/config/bind_phone/{}", true, call -> {
            String phone = state.subject(state.phoneTokens, call.pathParam);
            if (!phone.equals(call.field("phone"))) {
                throw new Call.ApiError(State.SECRET_TOKEN_AUTHENTICATION);
            }
            State.Account holder = state.byPhone(phone);
            if (holder != null && holder != call.account) {
                throw new Call.ApiError(State.PHONE_ALREADY_BOUND);
            }
            call.account.phone = phone;
            state.pending.remove(phone);
            return true;
        });

        // An e-mail account without a phone needs one bound; one that has a phone answers
        // PHONE_ALREADY_BOUND (31).
        backend.route("/api/config/check_email_need_bind", true, call -> {
            if (!call.required("email").equalsIgnoreCase(call.account.email)) {
                throw new Call.ApiError(State.INVALID_INPUT);
            }
            if (call.account.phone != null) {
                throw new Call.ApiError(State.PHONE_ALREADY_BOUND);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("need_bind", true);
            return data;
        });

        backend.route("/api/config/reset_password/{}", false, call -> {
            State.Account account = state.byPhone(state.subject(state.phoneTokens, call.pathParam));
            if (account == null) {
                throw new Call.ApiError(State.USER_INEXISTENT);
            }
            account.password = call.required("password");
            return true;
        });
    }

    /** The e-mail field; without an "@" nothing can be delivered (EMAIL_DELIVER, 11). */
    private static String email(Call call) throws Call.ApiError {
        String email = call.required("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Call.ApiError(State.EMAIL_DELIVER);
        }
        return email;
    }

    private static Map<String, Object> secret(State state, String email) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("secret_token", state.grant(state.secretTokens, email));
        return data;
    }

    private static State.Pending pending(State state, String phone) {
        State.Pending signUp = state.pending.get(phone);
        if (signUp == null) {
            signUp = new State.Pending();
            state.pending.put(phone, signUp);
        }
        return signUp;
    }
}
