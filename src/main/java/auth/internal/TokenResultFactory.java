/*
 * Wraps a raw token string and its parsed claims into a GetTokenResult. A token whose claims fail
 * to parse is logged and gets an empty claims map instead of an exception.
 */
package auth.internal;

import com.google.android.gms.common.logging.Logger;
import com.google.android.gms.internal.firebase_auth_api.InvalidTokenException;

import java.util.HashMap;
import java.util.Map;

public final class TokenResultFactory {
    private static final Logger logger = new Logger("GetTokenResultFactory");

    public static com.google.firebase.auth.GetTokenResult fromToken(String token) {
        Map map;
        try {
            map = TokenClaimsParser.parseClaims(token);
        } catch (InvalidTokenException e) {
            logger.e("Error parsing token claims", e);
            // Callers such as DefaultUser.getTenantId then see missing claims rather than a
            // failure.
            map = new HashMap();
        }
        return new com.google.firebase.auth.GetTokenResult(token, map);
    }
}
