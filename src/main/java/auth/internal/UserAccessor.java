package auth.internal;

import com.google.android.gms.common.internal.Preconditions;

/**
 * The multi-factor side of a DefaultUser.
 */
final class UserAccessor extends com.google.firebase.auth.u_2 {
    private final DefaultUser user;

    UserAccessor(DefaultUser user) {
        this.user = Preconditions.checkNotNull(user);
    }
}
