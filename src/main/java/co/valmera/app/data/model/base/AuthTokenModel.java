/*
 * Maps a response's "data" object to an AuthToken, which holds a token string and its expiry time
 * read by Gson from the "token" and "tokenExpiryTime" keys.
 */
package co.valmera.app.data.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthTokenModel extends BaseResponseModel {

  @SerializedName("data")
  @Expose
  public AuthToken authToken;

  public AuthToken getAuthToken() {
    return authToken;
  }

  public void setAuthToken(AuthToken authToken) {
    this.authToken = authToken;
  }

  public class AuthToken {

    @SerializedName("token")
    @Expose
    public String token;

    /**
     * Kept as the raw string the server sends; nothing here parses it, so any expiry check has to
     * parse it first.
     */
    @SerializedName("tokenExpiryTime")
    @Expose
    public String tokenExpiryTime;

    public AuthToken() {
    }

    public String getToken() {
      return token;
    }

    public void setToken(String token) {
      this.token = token;
    }

    public String getTokenExpiryTime() {
      return tokenExpiryTime;
    }

    public void setTokenExpiryTime(String tokenExpiryTime) {
      this.tokenExpiryTime = tokenExpiryTime;
    }
  }

}
