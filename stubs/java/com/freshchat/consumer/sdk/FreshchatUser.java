/* Stand-in for Freshchat's FreshchatUser (see Freshchat): the user's name, email and phone. */
package com.freshchat.consumer.sdk;

/**
 * Stored only, with no getters, unlike Freshchat's own class.
 */
public class FreshchatUser {

    private String firstName;
    private String email;
    private String phoneCountryCode;
    private String phone;

    public FreshchatUser setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public FreshchatUser setEmail(String email) {
        this.email = email;
        return this;
    }

    public FreshchatUser setPhone(String countryCode, String phone) {
        this.phoneCountryCode = countryCode;
        this.phone = phone;
        return this;
    }
}
