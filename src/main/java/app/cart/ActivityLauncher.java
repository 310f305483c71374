/*
 * Wraps an AndroidX activity-result registration so each result reaches a callback that can be
 * swapped. The Companion factory builds instances: create and forIntent start with no callback,
 * and createWith sets one. The constructor registers once with the caller, and each result flows
 * from the registered lambda through dispatchResult and deliverResult to whichever callback is
 * stored at that moment. launch can replace the stored callback before starting a request.
 */
package app.cart;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityLauncher<Input, Result> {
    public static final Companion companion = new Companion(null);
    /**
     * Mutable because launch can replace it; while it stays null, results are dropped.
     */
    private ResultCallback<Result> resultCallback;
    private final ActivityResultLauncher<Input> launcher;

    public interface ResultCallback<O> {
        void onActivityResult(O result);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultMarker) {
            this();
        }

        private Companion() {
        }

        public final <Input, Result> ActivityLauncher<Input, Result> create(ActivityResultCaller caller, ActivityResultContract<Input, Result> contract) {
            Intrinsics.checkNotNullParameter(caller, "caller");
            Intrinsics.checkNotNullParameter(contract, "contract");
            return createWith(caller, contract, null);
        }

        public final <Input, Result> ActivityLauncher<Input, Result> createWith(ActivityResultCaller caller, ActivityResultContract<Input, Result> contract, ResultCallback<Result> callback) {
            Intrinsics.checkNotNullParameter(caller, "caller");
            Intrinsics.checkNotNullParameter(contract, "contract");
            return new ActivityLauncher<>(caller, contract, callback, null);
        }

        /**
         * Shortcut for plain Intent launches using StartActivityForResult, with no callback until
         * launch supplies one.
         */
        public final ActivityLauncher<Intent, ActivityResult> forIntent(ActivityResultCaller caller) {
            Intrinsics.checkNotNullParameter(caller, "caller");
            ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
            return create(caller, contract);
        }
    }

    private ActivityLauncher(ActivityResultCaller caller, ActivityResultContract<Input, Result> contract, ResultCallback<Result> callback) {
        this.resultCallback = callback;
        // Registration happens in the constructor, so under the AndroidX rule the launcher must be
        // built before the caller's lifecycle reaches STARTED, for example as a field initializer
        // or in onCreate.
        ActivityResultLauncher resultLauncher = caller.registerForActivityResult(contract, result -> ActivityLauncher.dispatchResult(this, result));
        Intrinsics.checkNotNullExpressionValue(resultLauncher, "caller.registerForActivi\u2026nActivityResult(result) }");
        this.launcher = resultLauncher;
    }

    public /* synthetic */ ActivityLauncher(ActivityResultCaller caller, ActivityResultContract contract, ResultCallback resultCallback, DefaultConstructorMarker defaultMarker) {
        this(caller, contract, resultCallback);
    }

    /**
     * Static bridge from the registered lambda; the result arrives untyped and is passed on
     * unchecked.
     */
    private static final void dispatchResult(ActivityLauncher launcher, Object result) {
        Intrinsics.checkNotNullParameter(launcher, "launcher");
        launcher.deliverResult(result);
    }

    /**
     * Reads the field at delivery time, so a callback set by a later launch call also receives
     * results of requests started earlier.
     */
    private final void deliverResult(Result result) {
        ResultCallback<Result> resultCallback = this.resultCallback;
        if (resultCallback != null) {
            Intrinsics.checkNotNull(resultCallback);
            resultCallback.onActivityResult(result);
        }
    }

    /**
     * A null callback keeps the stored one: launch(a, cb1) then launch(b, null) delivers both
     * results to cb1.
     */
    public final void launch(Input input, ResultCallback<Result> callback) {
        if (callback != null) {
            this.resultCallback = callback;
        }
        this.launcher.launch(input);
    }
}
