/*
 * Holds a signed-in user's state (token response, provider entries, anonymous flag, metadata,
 * credential and enrolled second factors) and writes it to a Parcel as numbered SafeParcel fields.
 * The public constructor fixes only the app name, class name and version, then runs
 * setProviderData, which picks the primary entry and builds the provider id list. setTokenResponse
 * must run before getIdToken or getRefreshToken, which dereference the response directly.
 * isAnonymous caches its derived answer in the anonymous field, markNonAnonymous and
 * clearAnonymous pin it to false, and writeToParcel goes through isAnonymous, so serializing can
 * fill that cache.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.firebase_auth_api.TokenResponse;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DefaultUser extends com.google.firebase.auth.FirebaseUser {
    /**
     * SignedInUserCreator uses this creator to read field 1 of a SignedInUserParcel.
     */
    public static final Parcelable.Creator<DefaultUser> CREATOR = new DefaultUserCreator();

    private TokenResponse response;

    /**
     * Holds the entry whose provider id is "firebase", or the first entry when there is none;
     * getUid and getProviderId dereference it without a null check.
     */
    private UserInfo primaryInfo;

    private final String appName;

    private String className;

    /**
     * Holds every entry given to setProviderData, the "firebase" one included, in input order.
     */
    private List providerUserInfos;

    /**
     * Holds the ids of the non-"firebase" entries only, so for entries [firebase, X] this list has
     * one element while providerUserInfos has two.
     */
    private List providerIds;

    private String version;

    /**
     * Tri-state cache: null means not yet derived; FALSE makes isAnonymous return at once; TRUE is
     * recomputed on every call.
     */
    private Boolean anonymous;

    private UserMetadata metadata;

    private boolean newUser;

    private com.google.firebase.auth.SignInCredential credential;

    /**
     * Null when no phone factors are enrolled; getEnrolledFactors then hands back a fresh empty
     * list.
     */
    private EnrolledFactorList multiFactor;

    /**
     * Stores each argument as given; unlike the public constructor it derives nothing, so
     * primaryInfo and providerIds are whatever the caller passes.
     */
    DefaultUser(TokenResponse response, UserInfo primaryInfo, String appName, String className, List providerUserInfos, List providerIds, String version, Boolean anonymous, UserMetadata metadata, boolean newUser, com.google.firebase.auth.SignInCredential credential, EnrolledFactorList multiFactor) {
        this.response = response;
        this.primaryInfo = primaryInfo;
        this.appName = appName;
        this.className = className;
        this.providerUserInfos = providerUserInfos;
        this.providerIds = providerIds;
        this.version = version;
        this.anonymous = anonymous;
        this.metadata = metadata;
        this.newUser = newUser;
        this.credential = credential;
        this.multiFactor = multiFactor;
    }

    /**
     * Response, anonymous state and metadata stay null until set, so the token-based getters need
     * setTokenResponse first.
     */
    public DefaultUser(FirebaseApp firebaseApp, List userInfoList) {
        Preconditions.checkNotNull(firebaseApp);
        this.appName = firebaseApp.getName();
        this.className = "com.google.firebase.auth.internal.DefaultFirebaseUser";
        this.version = "2";
        // Derives primaryInfo, providerUserInfos and providerIds; an empty list throws when the
        // method falls back to the first entry.
        setProviderData(userInfoList);
    }

    @Override
    public final String getProviderId() {
        return this.primaryInfo.getProviderId();
    }

    @Override
    public final com.google.firebase.auth.MultiFactor getMultiFactor() {
        return new DefaultMultiFactor(this);
    }

    @Override
    public final List<? extends com.google.firebase.auth.UserInfo> getProviderData() {
        // Returns the internal list itself. setProviderData swaps in new lists rather than
        // refilling this one, so a list obtained earlier keeps the old entries.
        return this.providerUserInfos;
    }

    @Override
    public final String getTenantId() {
        // Returns null when no token is stored, when the token has no "firebase" claim, or when
        // that claim has no tenant; an unparseable token gets empty claims from TokenResultFactory
        // and so also gives null.
        TokenResponse response = this.response;
        if (response != null && response.getIdToken() != null) {
            // The tenant is read from the "firebase" claim of the token
            Map map = (Map) TokenResultFactory.fromToken(response.getIdToken()).getClaims().get("firebase");
            if (map != null) {
                return (String) map.get("tenant");
            }
        }
        return null;
    }

    @Override
    public final String getUid() {
        return this.primaryInfo.getUid();
    }

    @Override
    public final boolean isAnonymous() {
        String provider;
        Boolean result;
        Boolean current = this.anonymous;
        // A stored FALSE, whether from markNonAnonymous or an earlier result, is returned as is;
        // null or TRUE falls through and is recomputed from the current token and provider list.
        if (current != null && !current.booleanValue()) {
            return false;
        }
        TokenResponse response = this.response;
        if (response != null) {
            provider = TokenResultFactory.fromToken(response.getIdToken()).getSignInProvider();
        } else {
            // With no token, the provider is empty, so only the number of provider entries
            // decides.
            provider = "";
        }
        // Counts as anonymous only with at most one provider entry and a sign-in provider other
        // than "custom": two entries give FALSE whatever the token says, and one entry with a
        // custom sign-in gives FALSE too.
        if (this.providerUserInfos.size() <= 1 && (provider == null || !provider.equals("custom"))) {
            result = Boolean.TRUE;
        } else {
            result = Boolean.FALSE;
        }
        this.anonymous = result;
        return this.anonymous.booleanValue();
    }

    @Override
    public final com.google.firebase.auth.FirebaseUser clearAnonymous() {
        markNonAnonymous();
        return this;
    }

    @Override
    public final com.google.firebase.auth.FirebaseUser setProviderData(List list) {
        Preconditions.checkNotNull(list);
        // Fresh lists are allocated here, so lists handed out earlier by the getters are not
        // changed.
        this.providerUserInfos = new ArrayList(list.size());
        this.providerIds = new ArrayList(list.size());
        for (int i = 0; i < list.size(); i++) {
            com.google.firebase.auth.UserInfo info = (com.google.firebase.auth.UserInfo) list.get(i);
            // The "firebase" entry becomes primary and is kept out of providerIds; if several such
            // entries exist, the last one wins.
            if (info.getProviderId().equals("firebase")) {
                this.primaryInfo = (UserInfo) info;
            } else {
                synchronized (this) {
                    this.providerIds.add(info.getProviderId());
                }
            }
            synchronized (this) {
                this.providerUserInfos.add((UserInfo) info);
            }
        }
        // primaryInfo is not reset at the start of the method. The first-entry fallback therefore
        // applies only while no primary has been set, and a primary from an earlier call survives
        // a new list that has no "firebase" entry.
        if (this.primaryInfo == null) {
            synchronized (this) {
                this.primaryInfo = (UserInfo) this.providerUserInfos.get(0);
            }
        }
        return this;
    }

    @Override
    public final TokenResponse getTokenResponse() {
        return this.response;
    }

    @Override
    public final String getIdToken() {
        // Throws NullPointerException until setTokenResponse has stored a response.
        return this.response.getIdToken();
    }

    @Override
    public final String getRefreshToken() {
        return this.response.getRefreshToken();
    }

    @Override
    public final List getProviderIds() {
        return this.providerIds;
    }

    @Override
    public final void setTokenResponse(TokenResponse newResponse) {
        Preconditions.checkNotNull(newResponse);
        this.response = newResponse;
    }

    /**
     * Only PhoneMultiFactorInfo factors are kept; a null or empty list clears the enrolled factors.
     */
    @Override
    public final void setMultiFactorInfo(List list) {
        EnrolledFactorList enrolledFactorList;
        if (list != null && !list.isEmpty()) {
            ArrayList arrayList = new ArrayList();
            for (com.google.firebase.auth.MultiFactorInfo factor : (List<com.google.firebase.auth.MultiFactorInfo>) list) {
                if (factor instanceof com.google.firebase.auth.PhoneMultiFactorInfo) {
                    arrayList.add((com.google.firebase.auth.PhoneMultiFactorInfo) factor);
                }
            }
            enrolledFactorList = new EnrolledFactorList(arrayList);
        } else {
            enrolledFactorList = null;
        }
        this.multiFactor = enrolledFactorList;
    }

    public final com.google.firebase.auth.FirebaseUserMetadata getMetadata() {
        return this.metadata;
    }

    public final FirebaseApp getApp() {
        // Only the name is stored and parceled; the app is looked up by that name on every call.
        return FirebaseApp.getInstance(this.appName);
    }

    public final com.google.firebase.auth.SignInCredential getCredential() {
        return this.credential;
    }

    public final DefaultUser setVersion(String version) {
        this.version = version;
        return this;
    }

    public final DefaultUser markNonAnonymous() {
        this.anonymous = Boolean.FALSE;
        return this;
    }

    public final List getEnrolledFactors() {
        EnrolledFactorList enrolledFactorList = this.multiFactor;
        // Returns a new empty list on each call when nothing is enrolled, so callers must not rely
        // on the identity of the returned list.
        return enrolledFactorList != null ? enrolledFactorList.getFactors() : new ArrayList();
    }

    public final List getProviderUserInfos() {
        return this.providerUserInfos;
    }

    public final void setCredential(com.google.firebase.auth.SignInCredential credential) {
        this.credential = credential;
    }

    public final void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public final void setMetadata(UserMetadata userMetadata) {
        this.metadata = userMetadata;
    }

    public final boolean isNewUser() {
        return this.newUser;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field ids 1 to 12 tag the values, and a reader matches values by these ids, so they must
        // stay stable.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, this.response, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 2, this.primaryInfo, flags, false);
        SafeParcelWriter.writeString(parcel, 3, this.appName, false);
        SafeParcelWriter.writeString(parcel, 4, this.className, false);
        SafeParcelWriter.writeTypedList(parcel, 5, this.providerUserInfos, false);
        SafeParcelWriter.writeStringList(parcel, 6, this.providerIds, false);
        SafeParcelWriter.writeString(parcel, 7, this.version, false);
        // Calling isAnonymous instead of reading the field means a null cache is derived and
        // stored before writing, so the parcel always gets a concrete TRUE or FALSE.
        SafeParcelWriter.writeBooleanObject(parcel, 8, Boolean.valueOf(isAnonymous()), false);
        SafeParcelWriter.writeParcelable(parcel, 9, this.metadata, flags, false);
        SafeParcelWriter.writeBoolean(parcel, 10, this.newUser);
        SafeParcelWriter.writeParcelable(parcel, 11, this.credential, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 12, this.multiFactor, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
