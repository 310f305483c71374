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

import com.google.android.gms.internal.firebase_auth_api.ej;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.b0_2;
import com.google.firebase.auth.k0_2;
import com.google.firebase.auth.r_2;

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
    private static int apps;

    private static FirebaseApp app() {
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setApplicationId("1:100:android:auth").setApiKey("key").setProjectId("torteria").build();
        return FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), options, "auth-test-" + (++apps));
    }

    private static UserInfo entry(String uid, String provider, String rawUserInfo) {
        return new UserInfo(uid, provider, uid + "@example.com", null, "Anna", null, true, rawUserInfo);
    }

    /** An unsigned JWT whose payload is the given JSON. */
    private static String jwt(String payloadJson) {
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
        DefaultUser user = new DefaultUser(app, Arrays.asList(entry("g-1", "google.com", "{}"), entry("uid-1", "firebase", null)));

        assertEquals("firebase", user.T());
        assertEquals("uid-1", user.Z());
        assertEquals(Arrays.asList("google.com"), user.g0());
        assertEquals(2, user.X().size());
        assertSame(app, user.getApp());
        assertThrows(IndexOutOfBoundsException.class, () -> new DefaultUser(app, new ArrayList()));
    }

    @Test
    public void anonymousRule() {
        FirebaseApp app = app();
        assertTrue(new DefaultUser(app, Arrays.asList(entry("uid-1", "firebase", null))).a0());

        DefaultUser custom = new DefaultUser(app, Arrays.asList(entry("uid-2", "firebase", null)));
        custom.h0(new ej(jwt("{\"firebase\":{\"sign_in_provider\":\"custom\"}}"), "refresh"));
        assertFalse(custom.a0());

        assertFalse(new DefaultUser(app, Arrays.asList(entry("uid-3", "firebase", null), entry("g-3", "google.com", null))).a0());
        assertFalse(new DefaultUser(app, Arrays.asList(entry("uid-4", "firebase", null))).b0().a0());
    }

    @Test
    public void tenantFromTheTokensFirebaseClaim() {
        DefaultUser user = new DefaultUser(app(), Arrays.asList(entry("uid-1", "firebase", null)));
        assertNull(user.Y());

        user.h0(new ej(jwt("{\"sub\":\"uid-1\",\"firebase\":{\"tenant\":\"shop-tenant\",\"sign_in_provider\":\"password\"}}"), "refresh"));
        assertEquals("shop-tenant", user.Y());

        user.h0(new ej(jwt("{\"sub\":\"uid-1\"}"), "refresh"));
        assertNull(user.Y());
    }

    // --- parcels ---

    @Test
    public void userAndSignedInParcelSurviveRoundTrip() {
        FirebaseApp app = app();
        DefaultUser user = new DefaultUser(app, Arrays.asList(entry("uid-1", "firebase", null), entry("g-1", "google.com", "{\"name\":\"Anna\"}")));
        user.h0(new ej(jwt("{\"firebase\":{\"sign_in_provider\":\"google.com\"}}"), "refresh-1"));
        user.setMetadata(new UserMetadata());
        user.setNewUser(true);
        user.setCredential(new k0_2());
        user.i0(Arrays.asList(new b0_2(), new b0_2()));

        DefaultUser copy = roundTrip(user, DefaultUser.CREATOR);
        assertEquals("uid-1", copy.Z());
        assertEquals(Arrays.asList("google.com"), copy.g0());
        assertEquals(2, copy.X().size());
        assertEquals("{\"name\":\"Anna\"}", ((UserInfo) copy.X().get(1)).a());
        assertEquals(user.e0(), copy.e0());
        assertEquals("refresh-1", copy.f0());
        assertFalse(copy.a0());
        assertTrue(copy.isNewUser());
        assertNotNull(copy.getMetadata());
        assertNotNull(copy.getCredential());
        assertEquals(2, copy.getEnrolledFactors().size());
        assertSame(app, copy.getApp());
        assertArrayEquals(marshall(user), marshall(copy));

        SignedInUserParcel signedIn = new SignedInUserParcel(user);
        assertArrayEquals(marshall(signedIn), marshall(roundTrip(signedIn, SignedInUserParcel.CREATOR)));
    }

    // --- token claims ---

    @Test
    public void tokenResultFromGoodAndMalformedToken() {
        r_2 good = TokenResultFactory.fromToken(jwt("{\"sub\":\"uid-1\",\"exp\":1700000000,\"firebase\":{\"sign_in_provider\":\"password\",\"identities\":{\"email\":[\"a@b.it\"]}}}"));
        assertEquals("uid-1", good.a().get("sub"));
        assertEquals(1700000000, good.a().get("exp"));
        assertEquals("password", good.b());
        assertEquals(Arrays.asList("a@b.it"), ((Map) ((Map) good.a().get("firebase")).get("identities")).get("email"));

        assertTrue(TokenResultFactory.fromToken("no-dots-here").a().isEmpty());
        assertTrue(TokenResultFactory.fromToken("a.!!notbase64!!.c").a().isEmpty());
        assertTrue(TokenResultFactory.fromToken("a." + Base64.getUrlEncoder().encodeToString("not json".getBytes(StandardCharsets.UTF_8)) + ".c").a().isEmpty());
        assertNull(TokenResultFactory.fromToken("no-dots-here").b());
    }

    // --- token refresh ---

    @Test
    public void refreshTaskReschedulesOnlyAfterNetworkFailure() {
        FirebaseApp app = app();
        FirebaseAuth auth = new InternalFirebaseAuth(app, null);
        TokenRefreshTask task = new TokenRefreshTask(new TokenRefreshManager(app), app.getName());
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        auth.setCurrentUser(new DefaultUser(app, Arrays.asList(entry("uid-1", "firebase", null))));
        auth.setTokenAnswer(Tasks.forException(new FirebaseNetworkException("offline")));
        task.run();
        main.idle();
        assertEquals(SystemClock.uptimeMillis() + TokenRefreshManager.RETRY_DELAY_MILLIS, main.getNextScheduledTaskTime().toMillis());

        // the retry refreshes again: offline once more, it is scheduled anew; any other failure ends the retries
        main.idleFor(Duration.ofMillis(TokenRefreshManager.RETRY_DELAY_MILLIS));
        assertEquals(SystemClock.uptimeMillis() + TokenRefreshManager.RETRY_DELAY_MILLIS, main.getNextScheduledTaskTime().toMillis());
        auth.setTokenAnswer(Tasks.forException(new IllegalStateException("token revoked")));
        main.idleFor(Duration.ofMillis(TokenRefreshManager.RETRY_DELAY_MILLIS));
        assertEquals(Duration.ZERO, main.getNextScheduledTaskTime());
    }
}
