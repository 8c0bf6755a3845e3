/*
 * Stand-in for the app's backend (see StubServer): accounts, log-in, tokens, push tokens, the
 * user and its settings, the utility calls (remote config, e-mail validation, app version) and
 * pets with their breed lists.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

final class Accounts {

    static final long DEMO_LIFETIME_MILLIS = 7L * 24 * 3600 * 1000;
    static final String[] NOTIFICATION_KINDS = {"geofence_in", "geofence_out", "battery_low", "battery_critical",
            "battery_full", "new_follower", "user_registered", "image_uploaded", "image_owned_liked",
            "image_owned_commented", "image_other_commented", "battle_won"};

    private Accounts() {
    }

    static Accounts register(StubServer s) {
        Accounts a = new Accounts();
        a.s = s;
        a.st = s.store;
        // RetroAuthenticationApi, RetroTokenInvalidatorApi
        s.route("POST", "auth/token", false, a::login);
        s.route("GET", "auth/token/verify", false, a::verifyToken);
        s.route("DELETE", "auth/token", false, a::invalidateToken);
        s.route("POST", "user", false, a::registerUser);
        s.route("POST", "user/demo", false, a::createDemoUser);
        s.route("DELETE", "user/me", true, a::deleteUser);
        s.route("POST", "user/me/link_social_account", true, a::linkSocialAccount);
        s.route("POST", "user/reset_password", false, a::resetPassword);
        s.route("POST", "user/me/push_token", true, a::pushTokenWithAccount);
        s.route("POST", "push_token", false, a::pushTokenNoAccount);
        s.route("POST", "push_token/revoke", false, a::revokePushToken);
        // RetroUserApi
        s.route("GET", "user/me", true, a::userMe);
        s.route("POST", "user/me/picture", true, a::postPicture);
        s.route("PUT", "user/me", true, a::putUserMe);
        s.route("POST", "user/me/verify", true, a::changeMail);
        s.route("PUT", "user/update_communication_language", true, a::communicationLanguage);
        s.route("GET", "user/me/friends", true, a::friends);
        s.route("POST", "user/me/referrals", true, a::referFriend);
        s.route("POST", "user/me/resend_email_verification", true, a::resendVerification);
        s.route("POST", "user/me/sync_platform_user", true, a::syncPlatformUser);
        s.route("GET", "user/{id}", true, a::publicUser);
        s.route("POST", "user/me/follow/{id}", true, r -> a.follow(r, true));
        s.route("POST", "user/me/unfollow/{id}", true, r -> a.follow(r, false));
        s.route("POST", "user/{id}/send_test_push_notification", true, a::testPush);
        s.route("PUT", "user/terms_accepted", true, a::acceptTerms);
        s.route("GET", "verify_email/{token}", false, a::verifyEmail);
        s.route("POST", "reset_password/{token}", false, a::setNewPassword);
        // RetroUtilityApi
        s.route("GET", "state", false, r -> null);
        s.route("GET", "config/all", false, a::remoteConfig);
        s.route("GET", "client/update", false, a::clientUpdate);
        s.route("POST", "validate/email", false, a::validateEmail);
        s.route("GET", "platform/geo/location/ip", false, a::locationFromIp);
        // RetroPetApi
        s.route("GET", "pet/breeds/{type}", false, a::breeds);
        s.route("GET", "pet/{id}", true, a::pet);
        return a;
    }

    private StubServer s;
    private Store st;

    // ---- accounts ----

    /** Creates an account with its user object, details, demographics and settings. */
    Store.Account createAccount(String email, String password, String firstName, String lastName, String locale,
                                String language, String country, boolean termsAccepted, boolean newsletter, boolean demo) {
        String id = st.newId();
        Store.Node u = new Store.Node(id, "user", id);
        st.nodes.put(u.id, u);
        long now = Store.nowSeconds();
        u.fields.addProperty("email", email);
        u.fields.addProperty("account_type", demo ? "demo" : "beltavio");
        JsonArray roles = new JsonArray();
        roles.add(demo ? "demo" : "user");
        u.fields.add("role", roles);
        u.fields.addProperty("membership_type", "BASIC");
        u.fields.add("friend_ids", new JsonArray());
        u.fields.addProperty("created_at", now);
        u.fields.addProperty("updated_at", now);
        u.fields.addProperty("locked_at", 0);
        u.fields.add("activated_at", null);
        u.fields.addProperty("terms_accepted_at", termsAccepted ? now : 0);
        u.fields.addProperty("privacy_policy_accepted_at", termsAccepted ? now : 0);
        u.fields.addProperty("is_newsletter_subscribed", newsletter);
        u.fields.add("profile_picture_id", null);
        u.fields.addProperty("referral_link", s.url() + "/refer-a-friend?user=" + u.id);

        Store.Node details = st.create("user_detail", u.id, u, "details", true);
        details.fields.addProperty("first_name", firstName == null ? "" : firstName);
        details.fields.addProperty("last_name", lastName == null ? "" : lastName);
        Store.Node demographics = st.create("user_demographic", u.id, u, "demographics", true);
        demographics.fields.addProperty("country", country);
        demographics.fields.addProperty("language", language);
        demographics.fields.addProperty("locale", locale);
        demographics.fields.addProperty("is_language_set_by_user", false);
        Store.Node settings = st.create("user_setting", u.id, u, "settings", true);
        settings.fields.addProperty("email", email);
        settings.fields.addProperty("metric_system", true);
        settings.fields.addProperty("distance_unit", "METRIC");
        settings.fields.addProperty("weight_unit", "METRIC");
        Store.Node invoice = st.create("invoice_address", u.id, u, "invoice_address", true);
        invoice.fields.addProperty("first_name", firstName == null ? "" : firstName);
        invoice.fields.addProperty("last_name", lastName == null ? "" : lastName);
        invoice.fields.addProperty("country", country);
        for (String rel : new String[]{"push_settings", "mail_settings"}) {
            Store.Node kinds = st.create(rel.equals("push_settings") ? "notification_push_setting" : "notification_mail_setting",
                    u.id, settings, rel, true);
            for (String kind : NOTIFICATION_KINDS) {
                kinds.fields.addProperty(kind, true);
            }
        }
        for (String rel : new String[]{"trackable_objects", "subscriptions", "trackers", "shares", "vets", "link_referrals"}) {
            u.many(rel);
        }

        Store.Account account = new Store.Account(u.id, email, password, demo);
        st.accounts.put(u.id, account);
        // a referral of this address turns accepted
        for (Store.Node ref : st.nodes.values()) {
            if ("link_referral".equals(ref.type) && email != null && "PENDING".equals(ref.str("status"))
                    && email.equalsIgnoreCase(String.valueOf(ref.str("_invitee_email")))) {
                ref.fields.addProperty("status", "ACCEPTED");
                ref.fields.addProperty("accepted_at", Store.nowSeconds());
                ref.version++;
                s.channels.graphSync(ref.owner);
            }
        }
        // invitations sent to this address before the account existed
        for (Store.Node share : st.nodes.values()) {
            if ("share".equals(share.type) && email != null && share.str("invitee_id") == null
                    && email.equalsIgnoreCase(String.valueOf(share.str("invitee_email")))) {
                share.fields.addProperty("invitee_id", u.id);
                share.readers.add(u.id);
                st.link(u, "shares", share, false);
            }
        }
        if (!demo && email != null && !email.endsWith(".invalid")) {
            sendVerification(account);
        }
        return account;
    }

    private void sendVerification(Store.Account account) {
        String token = Store.newToken();
        Store.Node u = st.node(account.userId);
        u.fields.addProperty("_verify_token", token);
        JsonObject data = new JsonObject();
        data.addProperty("link", "/verify_email/" + token);
        s.send("mail", account.email, "verify_email", data);
    }

    private static JsonObject tokenResponse(String token, String userId) {
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("user_id", userId);
        return o;
    }

    Object login(Req r) {
        JsonObject b = r.json();
        String grant = StubServer.str(b, "grant_type");
        if ("beltavio".equals(grant)) {
            String email = StubServer.required(b, "platform_email");
            String password = StubServer.required(b, "platform_token");
            Store.Account a = st.accountByEmail(email);
            if (a == null || a.demo) {
                throw new Fail(401, 8010, "No account for this e-mail");
            }
            if (!Store.hash(password).equals(a.passwordHash)) {
                throw new Fail(401, 8001, "Wrong e-mail or password");
            }
            if (lockedAt(a) > 0) {
                throw new Fail(403, 8004, "Account locked");
            }
            return tokenResponse(st.issueToken(a.userId, 0), a.userId);
        }
        if ("facebook".equals(grant)) {
            String fbToken = StubServer.required(b, "platform_token");
            Facebook.Person p = s.facebook.person(fbToken);
            for (Store.Account a : st.accounts.values()) {
                Facebook.Person linked = a.facebookToken == null ? null : s.facebook.person(a.facebookToken);
                if (fbToken.equals(a.facebookToken) || (p != null && linked != null && linked.id.equals(p.id))) {
                    a.facebookToken = fbToken;
                    return tokenResponse(st.issueToken(a.userId, 0), a.userId);
                }
            }
            if (p == null) {
                throw new Fail(401, 8010, "No account linked to this Facebook log-in");
            }
            // a new account for the Facebook user, with the address Facebook shares or a made-up one
            if (st.accountByEmail(p.emailOrMadeUp()) != null) {
                throw new Fail(409, 8005, "An account with this e-mail exists");
            }
            Store.Account a = createAccount(p.emailOrMadeUp(), null, p.firstName, p.lastName, null, null, null, false,
                    false, false);
            a.facebookToken = fbToken;
            return tokenResponse(st.issueToken(a.userId, 0), a.userId);
        }
        throw new Fail(400, 8007, "Unknown grant type " + grant);
    }

    private double lockedAt(Store.Account a) {
        JsonElement e = st.node(a.userId).fields.get("locked_at");
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    Object registerUser(Req r) {
        JsonObject b = r.json();
        String email = StubServer.required(b, "platform_email").trim();
        String password = StubServer.required(b, "platform_token");
        if (!StubServer.isEmail(email)) {
            throw new Fail(400, 3502, "E-mail is not valid");
        }
        if (st.accountByEmail(email) != null) {
            throw new Fail(409, 8005, "An account with this e-mail exists");
        }
        if (password.length() < 6) {
            throw new Fail(400, 8008, "Password too short");
        }
        Store.Account a = createAccount(email, password, StubServer.str(b, "first_name"), StubServer.str(b, "last_name"),
                StubServer.str(b, "locale"), StubServer.str(b, "language"), StubServer.str(b, "country"),
                "true".equals(StubServer.str(b, "all_terms_accepted")),
                "true".equals(StubServer.str(b, "subscribe_to_newsletter")), false);
        return tokenResponse(st.issueToken(a.userId, 0), a.userId);
    }

    Object verifyToken(Req r) {
        String token = r.bearer();
        String user = st.userOfToken(token);
        if (user == null) {
            throw new Fail(401, 8002, "Token is not valid");
        }
        return tokenResponse(token, user);
    }

    Object createDemoUser(Req r) {
        JsonObject b = r.json();
        String language = StubServer.str(b, "language");
        // a guest has no address of its own; the app reads the e-mail as always present
        Store.Account a = createAccount("guest-" + st.newId() + "@demo.invalid", null, "", "", language, language, null, true,
                false, true);
        String token = st.issueToken(a.userId, DEMO_LIFETIME_MILLIS);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", a.userId);
        o.addProperty("client_id", r.header("X-Beltavio-Client"));
        o.addProperty("expires_at", st.tokenExpiry(token) / 1000);
        o.addProperty("access_token", token);
        return o;
    }

    Object resetPassword(Req r) {
        String email = r.q("email");
        if (email == null && r.body.length > 0) {
            JsonElement e = r.jsonElement();
            email = e.isJsonObject() ? StubServer.str(e.getAsJsonObject(), "email") : e.getAsString();
        }
        Store.Account a = st.accountByEmail(email);
        if (a == null || a.demo) {
            throw new Fail(404, 8010, "No account for this e-mail");
        }
        String reset = Store.newToken();
        st.node(a.userId).fields.addProperty("_reset_token", reset);
        JsonObject data = new JsonObject();
        data.addProperty("link", "/reset_password/" + reset);
        s.send("mail", a.email, "reset_password", data);
        return null;
    }

    /** The link of the reset mail, with the new password as "password" in the body. */
    Object setNewPassword(Req r) {
        String token = r.var("token");
        String pwd = StubServer.required(r.json(), "password");
        for (Store.Account a : st.accounts.values()) {
            Store.Node u = st.node(a.userId);
            if (token.equals(u.str("_reset_token"))) {
                if (pwd.length() < 6) {
                    throw new Fail(400, 8008, "Password too short");
                }
                u.fields.remove("_reset_token");
                a.passwordHash = Store.hash(pwd);
                st.tokens.values().removeIf(t -> t.userId.equals(a.userId));
                return null;
            }
        }
        throw new Fail(404, 4040, "Unknown reset link");
    }

    Object deleteUser(Req r) {
        deleteAccount(r.user);
        return null;
    }

    void deleteAccount(String userId) {
        st.accounts.remove(userId);
        st.tokens.values().removeIf(t -> t.userId.equals(userId));
        for (Store.Node n : new ArrayList<>(st.nodes.values())) {
            if (userId.equals(n.owner) && st.nodes.containsKey(n.id)) {
                st.delete(n);
            }
        }
        for (Store.Node n : st.nodes.values()) {
            n.readers.remove(userId);
        }
    }

    Object linkSocialAccount(Req r) {
        JsonObject b = r.json();
        if (!"facebook".equals(StubServer.str(b, "grant_type"))) {
            throw new Fail(400, 8007, "Unknown grant type");
        }
        String token = StubServer.required(b, "platform_token");
        for (Store.Account other : st.accounts.values()) {
            if (token.equals(other.facebookToken) && !other.userId.equals(r.user)) {
                throw new Fail(409, 8005, "This Facebook log-in belongs to another account");
            }
        }
        st.accounts.get(r.user).facebookToken = token;
        // the user's Facebook id, as Facebook tells it for the token
        Facebook.Person p = s.facebook.person(token);
        if (p != null) {
            r.me().fields.addProperty("fb_id", p.id);
            touch(r.me());
        }
        return null;
    }

    Object pushTokenWithAccount(Req r) {
        JsonObject b = r.json();
        String mobile = StubServer.str(b, "mobile_id");
        st.accounts.get(r.user).pushTokens.put(mobile == null ? "" : mobile, StubServer.required(b, "push_token"));
        if (mobile != null) {
            st.anonymousPushTokens.remove(mobile);
        }
        return null;
    }

    Object pushTokenNoAccount(Req r) {
        JsonObject b = r.json();
        st.anonymousPushTokens.put(StubServer.required(b, "mobile_id"), StubServer.required(b, "push_token"));
        return null;
    }

    Object revokePushToken(Req r) {
        String mobile = StubServer.required(r.json(), "mobile_id");
        st.anonymousPushTokens.remove(mobile);
        // the device is unregistered from every account it was registered with
        for (Store.Account a : st.accounts.values()) {
            a.pushTokens.remove(mobile);
        }
        return null;
    }

    Object invalidateToken(Req r) {
        String token = r.bearer();
        if (token == null || st.tokens.remove(token) == null) {
            throw new Fail(401, 8002, "Token is not valid");
        }
        return null;
    }

    // ---- the user ----

    /**
     * The user with details, demographics and settings embedded (GraphUserResponse and
     * UserResponse); flat for the sync.
     */
    Object userMe(Req r) {
        boolean flat = "flat".equals(r.q("schema"));
        return st.render(r.me(), r.user, flat, 1);
    }

    Object postPicture(Req r) {
        if (r.body.length == 0) {
            throw new Fail(400, 4000, "Picture missing");
        }
        Store.Node u = r.me();
        String id = Trackers.storeResource(st, r.user, r.header("Content-Type"), r.body);
        u.fields.addProperty("profile_picture_id", id);
        touch(u);
        return null;
    }

    private static void touch(Store.Node u) {
        u.version++;
        u.fields.addProperty("updated_at", Store.nowSeconds());
    }

    private static void checkVersion(Store.Node n, String version) {
        if (version != null && !version.equals(String.valueOf(n.version))) {
            throw new Fail(409, 7002, "Version of " + n.type + " " + n.id + " is " + n.version + ", not " + version);
        }
    }

    Object putUserMe(Req r) {
        JsonObject b = r.json();
        Store.Node u = r.me();
        Store.Account a = st.accounts.get(r.user);
        String version = r.q("_version") != null ? r.q("_version") : StubServer.str(b, "_version");
        checkVersion(u, version);
        if (b.has("pwd")) {
            String old = StubServer.str(b, "pwd_old");
            if (old == null || !Store.hash(old).equals(a.passwordHash)) {
                throw new Fail(401, 8001, "Current password is wrong");
            }
            String pwd = StubServer.required(b, "pwd");
            if (pwd.length() < 6) {
                throw new Fail(400, 8008, "Password too short");
            }
            a.passwordHash = Store.hash(pwd);
            b.remove("pwd");
            b.remove("pwd_old");
        }
        if (b.has("email")) {
            setEmail(a, StubServer.required(b, "email").trim());
            b.remove("email");
        }
        for (String key : Graph.USER_READ_ONLY) {
            b.remove(key);
        }
        Store.merge(u, b);
        touch(u);
        return null;
    }

    void setEmail(Store.Account a, String email) {
        if (!StubServer.isEmail(email)) {
            throw new Fail(400, 3502, "E-mail is not valid");
        }
        Store.Account other = st.accountByEmail(email);
        if (other != null && other != a) {
            throw new Fail(409, 8005, "An account with this e-mail exists");
        }
        if (email.equalsIgnoreCase(a.email == null ? "" : a.email)) {
            return;
        }
        a.email = email;
        Store.Node u = st.node(a.userId);
        u.fields.addProperty("email", email);
        u.fields.add("activated_at", null);
        Store.Node settings = st.node(u.one("settings"));
        if (settings != null) {
            settings.fields.addProperty("email", email);
            settings.version++;
        }
        sendVerification(a);
    }

    Object changeMail(Req r) {
        Store.Account a = st.accounts.get(r.user);
        setEmail(a, StubServer.required(r.json(), "email").trim());
        touch(r.me());
        return null;
    }

    Object verifyEmail(Req r) {
        String token = r.var("token");
        for (Store.Account a : st.accounts.values()) {
            Store.Node u = st.node(a.userId);
            if (token.equals(u.str("_verify_token"))) {
                u.fields.remove("_verify_token");
                u.fields.addProperty("activated_at", Store.nowSeconds());
                touch(u);
                return "E-mail " + a.email + " verified.";
            }
        }
        throw new Fail(404, 4040, "Unknown verification link");
    }

    Object communicationLanguage(Req r) {
        String language = StubServer.required(r.json(), "language");
        Store.Node d = st.node(r.me().one("demographics"));
        d.fields.addProperty("language", language);
        d.fields.addProperty("is_language_set_by_user", true);
        d.version++;
        return null;
    }

    Object friends(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement id : r.me().fields.getAsJsonArray("friend_ids")) {
            Store.Node f = st.node(id.getAsString());
            if (f != null) {
                out.add(Store.ref(f));
            }
        }
        return out;
    }

    Object referFriend(Req r) {
        JsonObject b = r.json();
        String email = StubServer.required(b, "invitee_email");
        if (!StubServer.isEmail(email)) {
            throw new Fail(400, 3502, "E-mail is not valid");
        }
        if (st.accountByEmail(email) != null) {
            throw new Fail(409, 8005, "An account with this e-mail exists");
        }
        Store.Node ref = st.create("link_referral", r.user, r.me(), "link_referrals", false);
        ref.fields.addProperty("status", "PENDING");
        ref.fields.addProperty("invitee_name", StubServer.str(b, "invitee_name"));
        ref.fields.add("accepted_at", null);
        ref.fields.addProperty("_invitee_email", email);
        JsonObject data = new JsonObject();
        data.addProperty("name", StubServer.str(b, "invitee_name"));
        data.addProperty("referrer", r.user);
        data.addProperty("link", r.me().str("referral_link"));
        s.send("mail", email, "refer_friend", data);
        return null;
    }

    Object resendVerification(Req r) {
        Store.Account a = st.accounts.get(r.user);
        if (!r.me().fields.get("activated_at").isJsonNull()) {
            throw new Fail(400, 4004, "E-mail already verified");
        }
        if (a.email == null) {
            throw new Fail(400, 3502, "No e-mail to verify");
        }
        sendVerification(a);
        return null;
    }

    /** Copies the account's e-mail onto the user object and its settings, where they differ. */
    Object syncPlatformUser(Req r) {
        Store.Account a = st.accounts.get(r.user);
        Store.Node u = r.me();
        if (a.email != null && !a.email.equals(u.str("email"))) {
            u.fields.addProperty("email", a.email);
            touch(u);
        }
        return null;
    }

    Object publicUser(Req r) {
        if (r.q("schema") != null) {
            return StubServer.PASS;
        }
        String id = "me".equals(r.var("id")) ? r.user : r.var("id");
        Store.Node u = st.node(id);
        if (u == null || !"user".equals(u.type)) {
            throw new Fail(404, 4040, "No user " + id);
        }
        Store.Node d = st.node(u.one("details"));
        JsonObject o = new JsonObject();
        o.addProperty("_id", u.id);
        o.add("profile_picture_id", u.fields.get("profile_picture_id"));
        JsonObject details = new JsonObject();
        details.addProperty("first_name", d == null ? "" : d.str("first_name"));
        details.addProperty("last_name", d == null ? "" : d.str("last_name"));
        o.add("details", details);
        return o;
    }

    Object follow(Req r, boolean follow) {
        String other = r.var("id");
        Store.Node o = st.node(other);
        if (o == null || !"user".equals(o.type)) {
            throw new Fail(404, 4040, "No user " + other);
        }
        if (other.equals(r.user)) {
            throw new Fail(400, 3512, "Cannot follow yourself");
        }
        Store.Node u = r.me();
        JsonArray friends = u.fields.getAsJsonArray("friend_ids");
        JsonArray next = new JsonArray();
        for (JsonElement e : friends) {
            if (!e.getAsString().equals(other)) {
                next.add(e);
            }
        }
        if (follow) {
            next.add(other);
        }
        u.fields.add("friend_ids", next);
        touch(u);
        return null;
    }

    Object testPush(Req r) {
        String id = "me".equals(r.var("id")) ? r.user : r.var("id");
        Store.Account a = st.accounts.get(id);
        if (a == null) {
            throw new Fail(404, 4040, "No user " + id);
        }
        if (a.pushTokens.isEmpty()) {
            throw new Fail(400, 4005, "No push token registered");
        }
        for (Map.Entry<String, String> e : a.pushTokens.entrySet()) {
            JsonObject data = new JsonObject();
            data.addProperty("mobile_id", e.getKey());
            data.addProperty("type", "test_push");
            s.send("push", e.getValue(), "test_push", data);
        }
        return null;
    }

    Object acceptTerms(Req r) {
        Store.Node u = r.me();
        long now = Store.nowSeconds();
        u.fields.addProperty("terms_accepted_at", now);
        u.fields.addProperty("privacy_policy_accepted_at", now);
        String newsletter = r.body.length == 0 ? null : StubServer.str(r.json(), "subscribe_to_newsletter");
        if (newsletter != null) {
            u.fields.addProperty("is_newsletter_subscribed", Boolean.parseBoolean(newsletter));
        }
        touch(u);
        return null;
    }

    // ---- utility ----

    Object remoteConfig(Req r) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : st.config.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    /**
     * The newest app version code (the build number the app sends) this server has seen for the
     * calling client, and the oldest one still allowed (config "min_app_version.<client>", else
     * every version).
     */
    Object clientUpdate(Req r) {
        String client = r.header("X-Beltavio-Client");
        String seen = r.header("X-Beltavio-Appbuild");
        String key = "latest_app_version." + client;
        String latest = st.config.get(key);
        if (seen != null && (latest == null || compareVersions(seen, latest) > 0)) {
            st.config.put(key, seen);
            st.config.put("release_date." + client, String.valueOf(Store.nowSeconds()));
            latest = seen;
        }
        if (latest == null) {
            throw new Fail(404, 4040, "No release known for client " + client);
        }
        JsonObject o = new JsonObject();
        o.addProperty("client_id", client);
        o.addProperty("app_version", latest);
        o.addProperty("release_date", Double.parseDouble(st.config.getOrDefault("release_date." + client, "0")));
        o.addProperty("min_os_version", st.config.getOrDefault("min_os_version." + client, "0"));
        o.addProperty("min_app_version", st.config.getOrDefault("min_app_version." + client, "0"));
        return o;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Valid when it looks like an address and no other account uses it. */
    Object validateEmail(Req r) {
        String email = StubServer.required(r.json(), "value").trim();
        Store.Account other = st.accountByEmail(email);
        boolean valid = StubServer.isEmail(email) && (other == null || other.userId.equals(r.user));
        JsonObject o = new JsonObject();
        o.addProperty("success", valid);
        return o;
    }

    /** Looks the caller's address up in the locations a run put in (StubServer.putIpLocation). */
    Object locationFromIp(Req r) {
        String forwarded = r.header("X-Forwarded-For");
        String ip = forwarded != null ? forwarded.split(",")[0].trim() : "127.0.0.1";
        String loc = st.config.get("geoip." + ip);
        if (loc == null) {
            throw new Fail(404, 4040, "No location known for " + ip);
        }
        return JsonParser.parseString(loc);
    }

    // ---- pets ----

    Object pet(Req r) {
        if (r.q("schema") != null) {
            return StubServer.PASS;
        }
        Store.Node p = st.node(r.var("id"));
        if (p == null || !"pet".equals(p.type) || !st.canRead(r.user, p)) {
            throw new Fail(404, 4040, "No pet " + r.var("id"));
        }
        return st.render(p, r.user, false, 1);
    }

    Object breeds(Req r) {
        JsonObject list = st.breeds.get(r.var("type"));
        if (list == null) {
            throw new Fail(404, 4040, "No breed list for " + r.var("type"));
        }
        return list.toString();
    }

    static List<String> jsonStrings(JsonArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) {
            for (JsonElement e : a) {
                out.add(e.getAsString());
            }
        }
        return out;
    }
}
