/* Stand-in for Intercom's UserAttributes (see Intercom): the attributes sent for a user. */
package io.intercom.android.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder puts every value in one map, custom attributes beside the named keys, so a custom key of
 * the same name overwrites one; build copies the map.
 */
public class UserAttributes {

    private final Map<String, Object> attributes;

    private UserAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public static class Builder {

        private final Map<String, Object> attributes = new HashMap<>();

        public Builder withUserId(String userId) {
            attributes.put("user_id", userId);
            return this;
        }

        public Builder withEmail(String email) {
            attributes.put("email", email);
            return this;
        }

        public Builder withName(String name) {
            attributes.put("name", name);
            return this;
        }

        public Builder withPhone(String phone) {
            attributes.put("phone", phone);
            return this;
        }

        public Builder withCustomAttributes(Map<String, ?> custom) {
            attributes.putAll(custom);
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(new HashMap<>(attributes));
        }
    }
}
