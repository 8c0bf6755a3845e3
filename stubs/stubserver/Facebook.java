/*
 * Stand-in for the app's backend (see StubServer): what Facebook tells the backend about a
 * Facebook access token, i.e. the person it was issued to (Facebook's Graph API can't be asked
 * here). A run puts the people in with POST /_admin/facebook_user;
 * a Facebook log-in (Accounts.login) logs their linked account in or makes one.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Facebook {

    /** A Facebook user; email is null when the person shares none. */
    static final class Person {
        final String id;
        final String email;
        final String firstName;
        final String lastName;

        Person(String id, String email, String firstName, String lastName) {
            this.id = id;
            this.email = email;
            this.firstName = firstName;
            this.lastName = lastName;
        }

        /** The address the backend gives a person who shares none. */
        String emailOrMadeUp() {
            return email != null ? email : id + "@facebook.com";
        }
    }

    private final Map<String, Person> byToken = new ConcurrentHashMap<>();

    void register(StubServer s) {
        s.route("POST", "_admin/facebook_user", false, r -> {
            JsonObject b = r.json();
            add(StubServer.required(b, "access_token"), StubServer.required(b, "id"), StubServer.str(b, "email"),
                    StubServer.str(b, "first_name"), StubServer.str(b, "last_name"));
            return null;
        });
    }

    void add(String accessToken, String id, String email, String firstName, String lastName) {
        byToken.put(accessToken, new Person(id, email, firstName, lastName));
    }

    /** The person a token was issued to, or null for a token Facebook never issued. */
    Person person(String accessToken) {
        return byToken.get(accessToken);
    }
}
