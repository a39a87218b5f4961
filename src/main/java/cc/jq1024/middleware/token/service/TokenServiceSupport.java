/*
 * Shared helpers for the token service. Two forms of one configured secret feed the two JWT
 * libraries. A Base64 string is used for jjwt signing and parsing. An HMAC-SHA256 Algorithm is
 * used for auth0 verification. Random UUIDs serve as token ids.
 */
package cc.jq1024.middleware.token.service;

import cc.jq1024.middleware.token.config.TokenProperties;

import com.auth0.jwt.algorithms.Algorithm;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.tomcat.util.codec.binary.Base64;

public class TokenServiceSupport {

    protected final TokenProperties tokenProperties;

    protected TokenServiceSupport(final TokenProperties tokenProperties) {
        this.tokenProperties = tokenProperties;
    }
    /**
     * base64 encode sign key
     *
     * @return String
     */
    protected String encodeBase64SecretKey() {
        return Base64.encodeBase64String(tokenProperties.getSecretKey().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 使用HS256签名算法明文密钥
     * @return Algorithm
     */
    protected Algorithm encodeHS256SecretKey() {
        // Encoding to Base64 and decoding straight back gives the raw UTF-8 bytes of the secret.
        // Those bytes are the same key jjwt derives from the Base64 string, so tokens signed with
        // jjwt pass auth0 verification.
        return Algorithm.HMAC256(Base64.decodeBase64(
                Base64.encodeBase64String(tokenProperties.getSecretKey().getBytes(StandardCharsets.UTF_8))
        ));
    }

    /**
     * generate id
     *
     * @return String
     */
    protected String getUUID() {
        return UUID.randomUUID().toString();
    }
}
