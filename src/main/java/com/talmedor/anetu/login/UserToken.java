/*
 * Token reply from the login service, with a helper that builds the bearer form of the access
 * token.
 */
package com.talmedor.anetu.login;

public class UserToken extends OauthResponse{
    public String access_token;
    public String token_type;
    public String refresh_token;
    public int expires_in;
    public int userId;
    public String scope;
    public String license;
    public String jti;

    /**
     * Plain concatenation, so a null access_token yields "Bearer null".
     */
    public String getBearerToken() {
        return "Bearer "+access_token;
    }

}
