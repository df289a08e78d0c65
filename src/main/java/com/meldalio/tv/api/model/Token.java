/*
 * Immutable holder for a pretoken, a refresh secret and an expiration string, all set once by the
 * constructor and exposed through getters.
 */
package com.meldalio.tv.api.model;

public class Token {
    private final String mPretoken;
    private final String mRefreshSecret;
    private final String mTokenExpiration;

    /**
     * The token argument is stored as mPretoken; no argument is checked, so any of the three may
     * be null.
     */
    public Token(String token, String refreshSecret, String tokenExpiration) {
        this.mPretoken = token;
        this.mRefreshSecret = refreshSecret;
        this.mTokenExpiration = tokenExpiration;
    }

    public String getPretoken() {
        return mPretoken;
    }

    public String getRefreshSecret() {
        return mRefreshSecret;
    }

    public String getTokenExpiration() {
        return mTokenExpiration;
    }

    @Override
    public String toString() {
        // Prints all three values as they are.
        return "Token{" +
                "mPretoken='" + mPretoken + '\'' +
                ", mRefreshSecret='" + mRefreshSecret + '\'' +
                ", mTokenExpiration='" + mTokenExpiration + '\'' +
                '}';
    }
}
