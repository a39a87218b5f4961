/*
 * Nothing here checks the values, so the token service relies on callers to call the setters
 * before building it, as the tests do.
 */
package cc.jq1024.middleware.token.config;

/**
 * Settings of the token service: the signing secret, the token life in milliseconds and the
 * issuer.
 */
public class TokenProperties {

    private String secretKey;

    /**
     * Boxed, so it stays null until setTtl is called.
     */
    private Long ttl;

    private String issuer;

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public Long getTtl() {
        return ttl;
    }

    public void setTtl(Long ttl) {
        this.ttl = ttl;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }
}
