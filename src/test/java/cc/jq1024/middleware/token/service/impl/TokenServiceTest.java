/*
 * Checks the round trip of TokenService. Each test builds a token with createJWT or
 * createRefreshJWT and reads it back with decode. It then compares claims, subject, id and
 * lifetime. A shared service uses one secret and TTL. Extra services, built with another secret or
 * a negative TTL, make tokens the shared service must reject. Lifetime is expiration minus
 * issued-at, so no test depends on the wall clock.
 */
package cc.jq1024.middleware.token.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.jq1024.middleware.token.config.TokenProperties;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;

import java.util.HashMap;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class TokenServiceTest {

    private static final String SECRET = "test-secret";

    private static final long TTL = 3600000L;

    /**
     * JUnit Jupiter creates a new test instance per test method by default, so each test gets its
     * own service.
     */
    private final TokenService tokenService = service(SECRET, TTL);

    private static TokenService service(String secretKey, long ttl) {
        final TokenProperties properties = new TokenProperties();
        properties.setSecretKey(secretKey);
        properties.setTtl(ttl);
        // This issuer ends up as the subject of tokens from createJWT(claims), as the first test
        // checks.
        properties.setIssuer("configured-issuer");
        return new TokenService(properties);
    }

    private static HashMap<String, Object> claims() {
        final HashMap<String, Object> claims = new HashMap<>();
        // Tests compare this claim as the int 42 after decode and as the string "42" through
        // propertyValue.
        claims.put("userId", 42);
        return claims;
    }

    private static long life(Claims claims) {
        // JWT dates hold whole seconds, so exact equality relies on every tested lifetime being a
        // whole number of seconds, for example 3600000 ms.
        return claims.getExpiration().getTime() - claims.getIssuedAt().getTime();
    }

    @Test
    void createJWTCarriesClaimsConfiguredIssuerUuidAndTtl() {
        final Claims claims = tokenService.decode(tokenService.createJWT(claims()));

        assertEquals(42, claims.get("userId"));
        assertEquals("configured-issuer", claims.getSubject());
        // UUID.fromString throws on a non-UUID id, and the string comparison then shows the id is
        // in canonical form.
        assertEquals(claims.getId(), UUID.fromString(claims.getId()).toString());
        assertEquals(TTL, life(claims));
    }

    @Test
    void createJWTStoresIssuerArgumentAsSubject() {
        final Claims claims = tokenService.decode(tokenService.createJWT(claims(), "other-issuer"));

        assertEquals("other-issuer", claims.getSubject());
        assertEquals(42, claims.get("userId"));
    }

    @Test
    void createJWTWithIdTakesIdAndTtlFallingBackWhenNotPositive() {
        final Claims claims = tokenService.decode(tokenService.createJWT("id-1", claims(), 60000L, "issuer"));
        assertEquals("id-1", claims.getId());
        assertEquals("issuer", claims.getSubject());
        assertEquals(60000L, life(claims));

        // A null claims map is accepted, and both 0 and -1 fall back to the configured 3600000 ms
        // instead of giving a zero or negative life.
        assertEquals(TTL, life(tokenService.decode(tokenService.createJWT("id-2", null, 0L, "issuer"))));
        assertEquals(TTL, life(tokenService.decode(tokenService.createJWT("id-3", claims(), -1L, "issuer"))));
    }

    @Test
    void createRefreshJWTLivesTwiceTheTtl() {
        final Claims claims = tokenService.decode(tokenService.createRefreshJWT(claims()));

        // 2 * 3600000 = 7200000 ms.
        assertEquals(2 * TTL, life(claims));
        assertEquals(42, claims.get("userId"));
    }

    @Test
    void isVerifyAcceptsOwnToken() {
        assertTrue(tokenService.isVerify(tokenService.createJWT(claims())));
    }

    @Test
    void decodeThrowsAndIsVerifyFailsOnBadTokens() {
        final String otherSecret = service("another-secret", TTL).createJWT(claims());
        final String[] parts = tokenService.createJWT(claims()).split("\\.");
        // Puts another token's payload between this token's header and signature, so the signature
        // no longer matches the body.
        final String tampered = parts[0] + "." + tokenService.createJWT(null).split("\\.")[1] + "." + parts[2];
        // A non-positive TTL falls back to the configured one, so a negative setting issues expired tokens.
        final String expired = service(SECRET, -60000L).createJWT(claims());

        // Every bad token must make decode throw and isVerify return false, which shows isVerify
        // turns the exception into false.
        for (String token : new String[] {otherSecret, tampered, expired}) {
            assertThrows(JwtException.class, () -> tokenService.decode(token));
            assertFalse(tokenService.isVerify(token));
        }
    }

    @Test
    void propertyValueGivesClaimAsStringOrNull() {
        final String token = tokenService.createJWT(claims());

        assertEquals("42", tokenService.propertyValue(token, "userId"));
        assertNull(tokenService.propertyValue(token, "missing"));
        // A token signed with another secret gives null rather than an exception, the same result
        // as a missing claim.
        assertNull(tokenService.propertyValue(service("another-secret", TTL).createJWT(claims()), "userId"));
    }
}
