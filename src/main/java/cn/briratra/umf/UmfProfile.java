package cn.briratra.umf;

/**
 * Each constant holds a base URL; request paths are appended to it directly.
 */
public enum UmfProfile {

    ASIA_TEST("https://uatfx.soopay.net/cberest/v1"),
    ASIA_PROD("https://fx.soopay.net/cberest/v1"),

    US_TEST("https://uatfx-us.soopay.net/cberest/v1"),
    US_PROD("https://fxus.soopay.net/cberest/v1"),
    ;


    private final String url;

    UmfProfile(String url) {
        this.url = url;
    }

    /**
     * The system property umf.url, where it is set, takes the place of the profile's address.
     */
    public String getUrl() {
        return System.getProperty("umf.url", url);
    }
}
