/*
 * Tests the internal auth user model, its parcel form, the parsing of ID-token claims, and the
 * token refresh retry, using Robolectric and a separate Firebase app for each test. Users are
 * built from a list of provider entries plus an optional token response, whose unsigned JWT
 * payload carries the claims the code reads. Parcels are written, read back and compared byte for
 * byte. The refresh test steps the main looper to watch which retries get scheduled.
 */
package auth.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;

import com.google.android.gms.internal.firebase_auth_api.TokenResponse;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneMultiFactorInfo;
import com.google.firebase.auth.SignInCredential;
import com.google.firebase.auth.GetTokenResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AuthInternalTest {
    /**
     * Numbers the apps so each one gets a unique name, because initializing two Firebase apps with
     * the same name fails.
     */
    private static int apps;

    private static FirebaseApp app() {
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setApplicationId("1:100:android:auth").setApiKey("key").setProjectId("torteria").build();
        return FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), options, "auth-test-" + (++apps));
    }

    /**
     * Every entry gets an email built from its uid and the same display name. Only the uid,
     * provider and raw info vary.
     */
    private static UserInfo entry(String uid, String provider, String rawUserInfo) {
        return new UserInfo(uid, provider, uid + "@example.com", null, "Anna", null, true, rawUserInfo);
    }

    /** An unsigned JWT whose payload is the given JSON. */
    private static String jwt(String payloadJson) {
        // Uses URL-safe Base64 without padding, as JWT segments do.
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(payloadJson.getBytes(StandardCharsets.UTF_8)) + ".sig";
    }

    private static byte[] marshall(android.os.Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /**
     * Writes the object, reads it back, and asserts the reader consumed exactly what was written
     * before returning the copy.
     */
    private static <T> T roundTrip(android.os.Parcelable parcelable, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return copy;
    }

    // --- the user model ---

    @Test
    public void userFromAppAndProviderEntries() {
        FirebaseApp app = app();
        // The firebase entry gives the uid and provider id, the other entries make up the provider
        // id list, and the provider data holds both entries.
        DefaultUser user = new DefaultUser(app, Arrays.asList(entry("g-1", "google.com", "{}"), entry("uid-1", "firebase", null)));

        assertEquals("firebase", user.getProviderId());
        assertEquals("uid-1", user.getUid());
        assertEquals(Arrays.asList("google.com"), user.getProviderIds());
        assertEquals(2, user.getProviderData().size());
        assertSame(app, user.getApp());
        // An empty entry list throws IndexOutOfBoundsException.
        assertThrows(IndexOutOfBoundsException.class, () -> new DefaultUser(app, new ArrayList()));
    }

    @Test
    public void anonymousRule() {
        FirebaseApp app = app();
        // A user with only a firebase entry and no token is anonymous.
        assertTrue(new DefaultUser(app, Arrays.asList(entry("uid-1", "firebase", null))).isAnonymous());

        DefaultUser custom = new DefaultUser(app, Arrays.asList(entry("uid-2", "firebase", null)));
        // A token whose sign-in provider is custom makes the user not anonymous, even with only
        // the firebase entry.
        custom.setTokenResponse(new TokenResponse(jwt("{\"firebase\":{\"sign_in_provider\":\"custom\"}}"), "refresh"));
        assertFalse(custom.isAnonymous());

        // A second provider entry, or a call to clearAnonymous, also makes the user not anonymous.
        assertFalse(new DefaultUser(app, Arrays.asList(entry("uid-3", "firebase", null), entry("g-3", "google.com", null))).isAnonymous());
        assertFalse(new DefaultUser(app, Arrays.asList(entry("uid-4", "firebase", null))).clearAnonymous().isAnonymous());
    }

    @Test
    public void tenantFromTheTokensFirebaseClaim() {
        // The tenant comes from the tenant field of the firebase claim. It is null with no token,
        // and null again with a token that has no firebase claim.
        DefaultUser user = new DefaultUser(app(), Arrays.asList(entry("uid-1", "firebase", null)));
        assertNull(user.getTenantId());

        user.setTokenResponse(new TokenResponse(jwt("{\"sub\":\"uid-1\",\"firebase\":{\"tenant\":\"shop-tenant\",\"sign_in_provider\":\"password\"}}"), "refresh"));
        assertEquals("shop-tenant", user.getTenantId());

        user.setTokenResponse(new TokenResponse(jwt("{\"sub\":\"uid-1\"}"), "refresh"));
        assertNull(user.getTenantId());
    }

    // --- parcels ---

    @Test
    public void userAndSignedInParcelSurviveRoundTrip() {
        FirebaseApp app = app();
        // Every optional part is set, so the round trip checks that each survives, including the
        // raw info of the second entry.
        DefaultUser user = new DefaultUser(app, Arrays.asList(entry("uid-1", "firebase", null), entry("g-1", "google.com", "{\"name\":\"Anna\"}")));
        user.setTokenResponse(new TokenResponse(jwt("{\"firebase\":{\"sign_in_provider\":\"google.com\"}}"), "refresh-1"));
        user.setMetadata(new UserMetadata());
        user.setNewUser(true);
        user.setCredential(new SignInCredential());
        user.setMultiFactorInfo(Arrays.asList(new PhoneMultiFactorInfo(), new PhoneMultiFactorInfo()));

        DefaultUser copy = roundTrip(user, DefaultUser.CREATOR);
        assertEquals("uid-1", copy.getUid());
        assertEquals(Arrays.asList("google.com"), copy.getProviderIds());
        assertEquals(2, copy.getProviderData().size());
        assertEquals("{\"name\":\"Anna\"}", ((UserInfo) copy.getProviderData().get(1)).getRawUserInfo());
        assertEquals(user.getIdToken(), copy.getIdToken());
        assertEquals("refresh-1", copy.getRefreshToken());
        assertFalse(copy.isAnonymous());
        assertTrue(copy.isNewUser());
        assertNotNull(copy.getMetadata());
        assertNotNull(copy.getCredential());
        assertEquals(2, copy.getEnrolledFactors().size());
        // After reading, the copy refers to the same app instance, not a new one.
        assertSame(app, copy.getApp());
        // The two marshalled forms are equal byte for byte, so writing the copy reproduces the
        // original exactly.
        assertArrayEquals(marshall(user), marshall(copy));

        SignedInUserParcel signedIn = new SignedInUserParcel(user);
        // The signed-in parcel that wraps the user must also come back byte for byte the same.
        assertArrayEquals(marshall(signedIn), marshall(roundTrip(signedIn, SignedInUserParcel.CREATOR)));
    }

    // --- token claims ---

    @Test
    public void tokenResultFromGoodAndMalformedToken() {
        // Claims keep their JSON types: exp comes back as an Integer, and nested objects and
        // arrays become maps and lists.
        GetTokenResult good = TokenResultFactory.fromToken(jwt("{\"sub\":\"uid-1\",\"exp\":1700000000,\"firebase\":{\"sign_in_provider\":\"password\",\"identities\":{\"email\":[\"a@b.it\"]}}}"));
        assertEquals("uid-1", good.getClaims().get("sub"));
        assertEquals(1700000000, good.getClaims().get("exp"));
        assertEquals("password", good.getSignInProvider());
        assertEquals(Arrays.asList("a@b.it"), ((Map) ((Map) good.getClaims().get("firebase")).get("identities")).get("email"));

        // Malformed tokens give empty claims instead of throwing: no dots, a payload that is not
        // Base64, or Base64 that is not JSON.
        assertTrue(TokenResultFactory.fromToken("no-dots-here").getClaims().isEmpty());
        assertTrue(TokenResultFactory.fromToken("a.!!notbase64!!.c").getClaims().isEmpty());
        assertTrue(TokenResultFactory.fromToken("a." + Base64.getUrlEncoder().encodeToString("not json".getBytes(StandardCharsets.UTF_8)) + ".c").getClaims().isEmpty());
        // With no claims, the sign-in provider is null.
        assertNull(TokenResultFactory.fromToken("no-dots-here").getSignInProvider());
    }

    // --- token refresh ---

    @Test
    public void refreshTaskReschedulesOnlyAfterNetworkFailure() {
        FirebaseApp app = app();
        // The current user and the token answer are set on an auth instance built for the same app
        // that the refresh task is given.
        FirebaseAuth auth = new InternalFirebaseAuth(app, null);
        TokenRefreshTask task = new TokenRefreshTask(new TokenRefreshManager(app), app.getName());
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        auth.setCurrentUser(new DefaultUser(app, Arrays.asList(entry("uid-1", "firebase", null))));
        // The token request fails with a network error, which schedules a retry.
        auth.setTokenAnswer(Tasks.forException(new FirebaseNetworkException("offline")));
        task.run();
        main.idle();
        // The retry is queued on the main looper exactly RETRY_DELAY_MILLIS after the current
        // time.
        assertEquals(SystemClock.uptimeMillis() + TokenRefreshManager.RETRY_DELAY_MILLIS, main.getNextScheduledTaskTime().toMillis());

        // the retry refreshes again: offline once more, it is scheduled anew; any other failure ends the retries
        main.idleFor(Duration.ofMillis(TokenRefreshManager.RETRY_DELAY_MILLIS));
        // The next run is again exactly one delay past the new current time.
        assertEquals(SystemClock.uptimeMillis() + TokenRefreshManager.RETRY_DELAY_MILLIS, main.getNextScheduledTaskTime().toMillis());
        // The next retry gets a failure that is not a network error.
        auth.setTokenAnswer(Tasks.forException(new IllegalStateException("token revoked")));
        main.idleFor(Duration.ofMillis(TokenRefreshManager.RETRY_DELAY_MILLIS));
        // A zero next time means nothing is left scheduled, so the retries have ended.
        assertEquals(Duration.ZERO, main.getNextScheduledTaskTime());
    }
}
