/*
 * Supplies the access token that UmfClient sends with each request made through get and post.
 */
package cn.briratra.umf;

public interface TokenProvider {
    String getToken();
}
