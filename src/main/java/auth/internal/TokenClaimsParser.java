/*
 * Splits the token on dots, base64url-decodes the second part and parses it as JSON. It then
 * converts the result into plain Java maps and lists. Base64 and JSON errors both become
 * InvalidTokenException.
 */
package auth.internal;

import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.internal.firebase_auth_api.InvalidTokenException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the claims of a JWT: the JSON object in its second, base64url-encoded, part.
 */
final class TokenClaimsParser {
    private TokenClaimsParser() {
    }

    /** No token gives no claims; a token whose payload can't be read throws InvalidTokenException. */
    static Map<String, Object> parseClaims(String token) throws InvalidTokenException {
        if (TextUtils.isEmpty(token)) {
            return new HashMap<>();
        }
        // The -1 limit keeps trailing empty parts: "a.b." splits into 3 parts, while "abc" gives 1
        // and throws.
        String[] parts = token.split("\\.", -1);
        if (parts.length < 2) {
            throw new InvalidTokenException("Invalid token (too few parts)");
        }
        try {
            // URL_SAFE reads - and _ in place of + and /, and NO_PADDING accepts the missing =
            // padding that tokens leave off.
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return toMap(new JSONObject(new String(payload, StandardCharsets.UTF_8)));
        } catch (IllegalArgumentException | JSONException e) {
            throw new InvalidTokenException("Failed to parse token claims", e);
        }
    }

    /**
     * Recursion through toValue turns nested values too. For example, {"a":[1,{"b":null}]} becomes
     * a map whose "a" is a list holding 1 and a map with "b" mapped to null.
     */
    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes a Java null; numbers, strings and booleans pass through as JSON
        // gave them.
        return value == JSONObject.NULL ? null : value;
    }
}
