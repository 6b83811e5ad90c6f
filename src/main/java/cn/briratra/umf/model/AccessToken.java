package cn.briratra.umf.model;

/**
 * Reply of the authorize call; accessToken stays null when the credentials are refused.
 */
public class AccessToken {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
