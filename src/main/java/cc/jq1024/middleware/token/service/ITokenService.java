/*
 * Declares the JWT operations: creating access and refresh tokens from a claims map, decoding a
 * signed token back into claims, checking its validity, and reading one claim as a string.
 */
package cc.jq1024.middleware.token.service;

import io.jsonwebtoken.Claims;

import java.util.HashMap;

public interface ITokenService {

    String createJWT(HashMap<String, Object> claims);

    String createJWT(HashMap<String, Object> claims, String issuer);

    String createJWT(String id, HashMap<String, Object> claims, Long ttlMillis, String issuer);

    String createRefreshJWT(HashMap<String, Object> claims);

    Claims decode(String jwtToken);

    boolean isVerify(String jwtToken);

    String propertyValue(String token, String property);
}
