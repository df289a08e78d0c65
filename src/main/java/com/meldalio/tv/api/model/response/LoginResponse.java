/*
 * Login response carrying an email, an atoken string and a nested ConfigResponse, so configuration
 * arrives together with the login result.
 */
package com.meldalio.tv.api.model.response;

public class LoginResponse extends BaseResponse {
    private String email;
    private String atoken;
    private ConfigResponse config;

    public String getEmail() {
        return email;
    }

    public String getAtoken() {
        return atoken;
    }

    /**
     * May be null when the response holds no config.
     */
    public ConfigResponse getConfig() {
        return config;
    }

    @Override
    public String toString() {
        return "LoginResponse{" +
                "email='" + email + '\'' +
                ", atoken='" + atoken + '\'' +
                ", config=" + config +
                '}';
    }
}
