/*
 * Issues HS256-signed JWTs with jjwt and reads them back. The convenience overloads fill in a
 * random id, the configured TTL and the configured issuer, then delegate to the four-argument
 * createJWT. The issuer is stored as the token's subject. Tokens are decoded with jjwt but checked
 * with the auth0 verifier. Both use the one configured secret from the support class.
 */
package cc.jq1024.middleware.token.service.impl;

import cc.jq1024.middleware.token.config.TokenProperties;
import cc.jq1024.middleware.token.service.ITokenService;
import cc.jq1024.middleware.token.service.TokenServiceSupport;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenService extends TokenServiceSupport implements ITokenService {

    private static final Logger log = LoggerFactory.getLogger(TokenService.class);

    public TokenService(final TokenProperties tokenProperties) {
        super(tokenProperties);
    }

    /**
     * 使用JWT默认生成Token
     *
     * @param claims 映射值
     * @return String
     */
    public String createJWT(HashMap<String, Object> claims) {
        // The id is a fresh UUID, so two calls with equal claims still produce different tokens.
        return createJWT(getUUID(), claims, tokenProperties.getTtl(), tokenProperties.getIssuer());
    }

    /**
     * 使用JWT默认生成Token
     *
     * @param claims 映射值
     * @param issuer Token 发行者
     * @return String
     */
    public String createJWT(HashMap<String, Object> claims, String issuer) {
        return createJWT(getUUID(), claims, tokenProperties.getTtl(), issuer);
    }

    /**
     * 生成Jwt Token
     *
     * @param id        唯一ID
     * @param claims    映射值
     * @param ttlMillis 有效时间
     * @param issuer    Token 发行者
     * @return String
     */
    public String createJWT(String id, HashMap<String, Object> claims, Long ttlMillis, String issuer) {
        // A null claims map is replaced by an empty one, so a token always carries at least jti,
        // iat, sub and exp.
        if (Objects.isNull(claims)) claims = new HashMap<>();

        final long nowMillis = System.currentTimeMillis();
        final JwtBuilder builder = Jwts.builder()
                .setClaims(claims)
                .setId(id)
                .setIssuedAt(new Date(nowMillis))
                .setSubject(issuer)
                .signWith(SignatureAlgorithm.HS256, this.encodeBase64SecretKey());

        // A zero or negative TTL falls back to the configured one. For example, with nowMillis
        // 1000, ttlMillis 0 and a configured TTL of 3600000, the expiry becomes 3601000.
        if (ttlMillis <= 0) ttlMillis = tokenProperties.getTtl();

        builder.setExpiration(new Date(nowMillis + ttlMillis));

        return builder.compact();
    }

    /**
     * create refresh token
     *
     * @return refresh token string
     */
    @Override
    public String createRefreshJWT(HashMap<String, Object> claims) {
        // Refresh tokens live twice the configured TTL. A TTL of 3600000 ms gives 7200000 ms.
        return createJWT(getUUID(), claims, tokenProperties.getTtl() * 2, tokenProperties.getIssuer());
    }

    /**
     * 解析 token property 值
     *
     * @param property 对应 value
     * @return String
     */
    public String propertyValue(String token, String property) {
        try {
            final Claims claims = this.decode(token);
            // An absent property makes get return null, and toString then throws. That exception
            // is caught like a parse failure, so the method returns null.
            return claims.get(property).toString();
        } catch (Exception e) {
            log.error("解析 {} 出错: ", property, e);
        }

        return null;


    }

    /**
     * 解析Token 返回claims
     *
     * @param jwtToken
     * @return Claims
     */
    @Override
    public Claims decode(String jwtToken) {
        // parseClaimsJws throws rather than returning when the signature does not match or the
        // token has expired.
        return Jwts.parser()
                .setSigningKey(this.encodeBase64SecretKey())
                .parseClaimsJws(jwtToken).getBody();
    }

    /**
     * verify token
     *
     * @param jwtToken token
     * @return Boolean
     */
    @Override
    public boolean isVerify(String jwtToken) {
        try {
            // The verifier checks the HS256 signature and time claims such as exp. Any failure is
            // logged and reported as false instead of being thrown.
            JWTVerifier verifier = JWT.require(this.encodeHS256SecretKey()).build();
            verifier.verify(jwtToken);
            return true;
        } catch (Exception e) {
            log.error("jwt verify Error", e);
            return false;
        }
    }
}
