/*
 * Stands in for the app's backend (see Backend): everything it keeps, in memory.
 * Its sensitive words, refused with SENSITIVE_WORDS (14) in a sign-up nickname and a match sentence:
 * 赌博, 毒品, 暴恐.
 */
package com.allavik.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Accounts with their profiles, friends, invitations, matches, moments and comments; phones part
 * way through sign-up; codes sent; tokens issued; uploaded files. Backend serialises all access.
 * Error codes are those of the app's ErrorMessages table.
 */
final class State {

    static final int TOKEN_VERIFICATION = 2;
    static final int PASSWORD_MISMATCH = 3;
    static final int INVALID_INPUT = 8;
    static final int USER_INEXISTENT = 9;
    static final int SECRET_TOKEN_AUTHENTICATION = 10;
    static final int EMAIL_DELIVER = 11;
    static final int WRONG_OLD_PASSWORD = 12;
    static final int SENSITIVE_WORDS = 14;
    private static final String[] SENSITIVE = {"赌博", "毒品", "暴恐"};
    static final int PHONE_ALREADY_BOUND = 31;
    /** Student-card check: rejected (24), no card on record (28), still under review (29). */
    static final int CARD_REJECTED = 24;
    static final int CARD_MISSING = 28;
    static final int CARD_CHECKING = 29;

    static final long SMS_CODE_LIFETIME = 5 * 60 * 1000L;
    /** An e-mail code stays the same and valid for 12 hours (the app's help text says so). */
    static final long EMAIL_CODE_LIFETIME = 12 * 60 * 60 * 1000L;
    static final long TOKEN_LIFETIME = 30 * 60 * 1000L;

    /** Refuses a text that holds one of the sensitive words. */
    static void checkSensitive(String text) throws Call.ApiError {
        for (String word : SENSITIVE) {
            if (text.contains(word)) {
                throw new Call.ApiError(SENSITIVE_WORDS);
            }
        }
    }

    static final class Account {
        final String imId;
        String phone;
        String email;
        String password;
        String nickname;
        /** Avatar URL; "profolio" on the wire. */
        String avatar;
        int gender;
        String birthday;
        String university;
        String signature;
        String momentCover;
        /** null (no card sent), "checking", "failed" or "success". */
        String cardStatus;
        String cardUrl;
        /** Friend's im_id to this account's remark for them (null when none). */
        final Map<String, String> friends = new LinkedHashMap<>();

        Account(String imId) {
            this.imId = imId;
        }
    }

    /** A phone whose SMS code was verified but that has no account yet. */
    static final class Pending {
        String email;
        String university;
        String cardStatus;
        String cardUrl;
    }

    static final class Code {
        final String code;
        final long expires;
        final int usage;

        Code(String code, long expires, int usage) {
            this.code = code;
            this.expires = expires;
            this.usage = usage;
        }
    }

    /** A phone token (subject = phone) or secret token (subject = e-mail). */
    static final class Grant {
        final String subject;
        final long expires;

        Grant(String subject, long expires) {
            this.subject = subject;
            this.expires = expires;
        }
    }

    /** A login. It remembers what the feed refresh has told it, so refreshes send only changes. */
    static final class Session {
        final String imId;
        final Set<Long> sentMoments = new HashSet<>();
        final Map<Long, Boolean> sentComments = new HashMap<>();

        Session(String imId) {
            this.imId = imId;
        }
    }

    static final class Invitation {
        final String from;
        final String to;
        final long time;
        boolean accepted;

        Invitation(String from, String to, long time) {
            this.from = from;
            this.to = to;
            this.time = time;
        }
    }

    static final class Match {
        final String a;
        final String b;
        final long time;
        final double confidence;
        final String sentenceA;
        final String sentenceB;

        Match(String a, String b, long time, double confidence, String sentenceA, String sentenceB) {
            this.a = a;
            this.b = b;
            this.time = time;
            this.confidence = confidence;
            this.sentenceA = sentenceA;
            this.sentenceB = sentenceB;
        }
    }

    static final class Moment {
        final long id;
        final String owner;
        final long timestamp;
        final String content;
        /** Up to nine picture URLs. */
        final List<String> pictures;
        /** 1 public, 0 private (only the owner sees it). */
        int isPublic;

        Moment(long id, String owner, long timestamp, String content, List<String> pictures, int isPublic) {
            this.id = id;
            this.owner = owner;
            this.timestamp = timestamp;
            this.content = content;
            this.pictures = pictures;
            this.isPublic = isPublic;
        }
    }

    static final class Comment {
        final long id;
        final long momentId;
        /** The writer. */
        final String reply;
        /** The account addressed. */
        final String target;
        final String sequence;
        final String content;
        final long timestamp;
        final boolean firstComment;
        boolean removed;

        Comment(long id, long momentId, String reply, String target, String sequence, String content,
                long timestamp, boolean firstComment) {
            this.id = id;
            this.momentId = momentId;
            this.reply = reply;
            this.target = target;
            this.sequence = sequence;
            this.content = content;
            this.timestamp = timestamp;
            this.firstComment = firstComment;
        }
    }

    static final class Upload {
        final byte[] data;
        final String contentType;

        Upload(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    static final class Topic {
        final int id;
        final String content;
        int hot;

        Topic(int id, String content) {
            this.id = id;
            this.content = content;
        }
    }

    final String baseUrl;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Pending> pending = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, String> lastSent = new HashMap<>();
    final Map<String, Grant> phoneTokens = new HashMap<>();
    final Map<String, Grant> secretTokens = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final List<Invitation> invitations = new ArrayList<>();
    final List<Match> matches = new ArrayList<>();
    final TreeMap<Long, Moment> moments = new TreeMap<>();
    final TreeMap<Long, Comment> comments = new TreeMap<>();
    final Map<String, List<Topic>> topics = new LinkedHashMap<>();
    final Map<String, Upload> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextImId = 10001;
    private long nextMomentId = 1;
    private long nextCommentId = 1;
    private int nextTopicId = 1;
    private int nextFile = 1;

    State(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // ---- accounts

    Account createAccount(String phone, String email, String password) {
        Account account = new Account("u" + nextImId++);
        account.phone = phone;
        account.email = email;
        account.password = password;
        accounts.put(account.imId, account);
        Im.registerAccount(account.imId);
        return account;
    }

    Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone != null && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    Account byEmail(String email) {
        for (Account account : accounts.values()) {
            if (email != null && email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    String newToken() {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            token.append(String.format("%02x", random.nextInt(256)));
        }
        return token.toString();
    }

    /** The session of an "Token <token>" header, or null. */
    Session session(String authorization) {
        if (authorization == null || !authorization.startsWith("Token ")) {
            return null;
        }
        Session session = sessions.get(authorization.substring("Token ".length()).trim());
        return session != null && accounts.containsKey(session.imId) ? session : null;
    }

    // ---- codes and tokens

    /** A new six-digit code for a phone (usage -1) or an e-mail; an unexpired e-mail code of the same usage is sent again. */
    String sendCode(String address, int usage, long lifetime, boolean reuse) {
        long now = System.currentTimeMillis();
        Code old = codes.get(address);
        String code;
        if (reuse && old != null && old.usage == usage && old.expires > now) {
            code = old.code;
        } else {
            code = String.format("%06d", random.nextInt(1000000));
            codes.put(address, new Code(code, now + lifetime, usage));
        }
        lastSent.put(address, code);
        return code;
    }

    /** Checks and uses up the code sent to address; a wrong or expired code is TOKEN_VERIFICATION (2). */
    Code useCode(String address, String code) throws Call.ApiError {
        Code sent = codes.get(address);
        if (sent == null || sent.expires < System.currentTimeMillis() || !sent.code.equals(code == null ? null : code.trim())) {
            throw new Call.ApiError(TOKEN_VERIFICATION);
        }
        codes.remove(address);
        return sent;
    }

    String grant(Map<String, Grant> grants, String subject) {
        String token = newToken();
        grants.put(token, new Grant(subject, System.currentTimeMillis() + TOKEN_LIFETIME));
        return token;
    }

    /** The subject of a live grant; otherwise SECRET_TOKEN_AUTHENTICATION (10). */
    String subject(Map<String, Grant> grants, String token) throws Call.ApiError {
        Grant grant = token == null ? null : grants.get(token);
        if (grant == null || grant.expires < System.currentTimeMillis()) {
            throw new Call.ApiError(SECRET_TOKEN_AUTHENTICATION);
        }
        return grant.subject;
    }

    // ---- files

    /** Keeps an upload and returns the URL it is served at. */
    String store(Call.Part part) {
        String extension = "bin";
        int dot = part.filename.lastIndexOf('.');
        if (dot >= 0 && part.filename.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
            extension = part.filename.substring(dot + 1).toLowerCase();
        }
        String name = (nextFile++) + "." + extension;
        String type;
        switch (extension) {
            case "jpg":
            case "jpeg":
                type = "image/jpeg";
                break;
            case "png":
                type = "image/png";
                break;
            case "gif":
                type = "image/gif";
                break;
            case "webp":
                type = "image/webp";
                break;
            default:
                type = "application/octet-stream";
                break;
        }
        files.put(name, new Upload(part.data, type));
        return baseUrl + "files/" + name;
    }

    // ---- friends, moments, topics

    void befriend(String a, String b) {
        Account first = accounts.get(a);
        Account second = accounts.get(b);
        if (!first.friends.containsKey(b)) {
            first.friends.put(b, null);
        }
        if (!second.friends.containsKey(a)) {
            second.friends.put(a, null);
        }
    }

    Moment addMoment(String owner, String content, int isPublic, List<String> pictures) {
        Moment moment = new Moment(nextMomentId++, owner, System.currentTimeMillis(), content,
                new ArrayList<>(pictures), isPublic);
        moments.put(moment.id, moment);
        return moment;
    }

    /** On a user's moment page: the owner sees all, everyone else the public ones. */
    boolean onPage(String viewer, Moment moment) {
        return moment.owner.equals(viewer) || moment.isPublic == 1;
    }

    /** In a user's feed: own moments and friends' public ones. */
    boolean inFeed(String viewer, Moment moment) {
        if (moment.owner.equals(viewer)) {
            return true;
        }
        Account account = accounts.get(viewer);
        return moment.isPublic == 1 && account != null && account.friends.containsKey(moment.owner);
    }

    void addTopic(String board, String content) {
        List<Topic> list = topics.get(board);
        if (list == null) {
            list = new ArrayList<>();
            topics.put(board, list);
        }
        list.add(new Topic(nextTopicId++, content));
    }

    // ---- match: per-account gender intent (0 male, 1 female, 2 any) and allow-match
    // status (0 allows, 1 refuses), and the match requests waiting for a partner, oldest first

    static final int NO_MATCH_FOUND = 1;

    static final class MatchRequest {
        final String imId;
        final String sentence;

        MatchRequest(String imId, String sentence) {
            this.imId = imId;
            this.sentence = sentence;
        }
    }

    final Map<String, Integer> genderIntents = new HashMap<>();
    final Map<String, Integer> allowMatch = new HashMap<>();
    final List<MatchRequest> waiting = new ArrayList<>();

    int genderIntent(String imId) {
        Integer intent = genderIntents.get(imId);
        return intent == null ? 2 : intent;
    }

    boolean allowsMatch(String imId) {
        Integer status = allowMatch.get(imId);
        return status == null || status == 0;
    }

    /** The account's own gender fits the other's gender intent. */
    boolean fitsIntentOf(String imId, String other) {
        int intent = genderIntent(other);
        return intent == 2 || intent == accounts.get(imId).gender;
    }

    // ---- friends and invitations

    /** The invitation from one account to another, or null. */
    Invitation invitation(String from, String to) {
        for (Invitation invitation : invitations) {
            if (invitation.from.equals(from) && invitation.to.equals(to)) {
                return invitation;
            }
        }
        return null;
    }

    /** Drops the invitation from one account to another; false when there was none. */
    boolean removeInvitation(String from, String to) {
        return invitations.remove(invitation(from, to));
    }

    // ---- moments area: comments, likes and floors

    Comment addComment(long momentId, String reply, String target, String sequence, String content,
                       boolean firstComment) {
        Comment comment = new Comment(nextCommentId++, momentId, reply, target, sequence, content,
                System.currentTimeMillis(), firstComment);
        comments.put(comment.id, comment);
        return comment;
    }

    /** The account's standing like on a moment, or null. */
    Comment likeOf(long momentId, String account) {
        for (Comment comment : comments.values()) {
            if (comment.momentId == momentId && "like".equals(comment.sequence) && !comment.removed
                    && comment.reply.equals(account)) {
                return comment;
            }
        }
        return null;
    }

    /** How many floors (top-level comments) a moment has had. */
    int floors(long momentId) {
        int count = 0;
        for (Comment comment : comments.values()) {
            if (comment.momentId == momentId && comment.firstComment) {
                count++;
            }
        }
        return count;
    }

    boolean hasFloor(long momentId, String sequence) {
        for (Comment comment : comments.values()) {
            if (comment.momentId == momentId && comment.firstComment && comment.sequence.equals(sequence)) {
                return true;
            }
        }
        return false;
    }
}
