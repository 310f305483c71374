/*
 * Exercises the RPC client's pieces one at a time under Robolectric: the safe-parcel wrapper
 * around an Intent, the binder-backed messenger, the parser that turns a finished task into a
 * Bundle or an IOException, the timeout and disconnect runnables, and the handler that routes
 * replies to waiting requests. Waiting requests are completion sources kept in the client's
 * pending map under their request id. The tests fill that map directly, then check which entries
 * were completed and which were removed. Delivery runs on the main looper, so tests idle it before
 * checking results.
 */
package app.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RpcTest {

    @Test
    public void intentSurvivesParcelAndUnknownFieldsAreSkipped() {
        Parcel parcel = Parcel.obtain();
        // The parcel is laid out as one safe-parcel object with the intent as field 1, between
        // fields with ids 7 and 9. Reading must take the intent and skip the other two fields.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 7, "unknown", false);
        SafeParcelWriter.writeParcelable(parcel, 1, new Intent("app.rpc.REGISTER").putExtra("k", "v"), 0, false);
        SafeParcelWriter.writeInt(parcel, 9, 42);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        Intent read = IntentParcel.CREATOR.createFromParcel(parcel).getIntent();
        assertEquals("app.rpc.REGISTER", read.getAction());
        assertEquals("v", read.getStringExtra("k"));
        // Reading has to consume the whole object, including the unknown field after the intent,
        // so the position ends at the data size.
        assertEquals(parcel.dataSize(), parcel.dataPosition());

        Parcel again = Parcel.obtain();
        // Writing the read wrapper out and reading it again checks that writing and reading agree
        // on the layout.
        new IntentParcel(read).writeToParcel(again, 0);
        again.setDataPosition(0);
        assertEquals("v", IntentParcel.CREATOR.createFromParcel(again).getIntent().getStringExtra("k"));
        parcel.recycle();
        again.recycle();
    }

    @Test
    public void serviceMessengerSendsComparesAndParcelsByBinder() throws Exception {
        List<Integer> received = new ArrayList<>();
        // The target handler records the what code of each message it receives.
        Messenger target = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                received.add(message.what);
            }
        });
        // The wrapper holds only the binder, so a send has to reach the handler above through that
        // binder.
        ServiceMessenger messenger = new ServiceMessenger(target.getBinder());
        messenger.send(Message.obtain(null, 5));
        // Delivery is posted to the main looper, so nothing is received until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(5), received);

        // A second wrapper over the same binder must be equal and hash the same. Another
        // messenger's binder, or an object of another type, is not equal.
        ServiceMessenger same = new ServiceMessenger(target.getBinder());
        assertEquals(messenger, same);
        assertEquals(messenger.hashCode(), same.hashCode());
        assertNotEquals(messenger, "not a messenger");
        assertNotEquals(messenger, new ServiceMessenger(new Messenger(new Handler(Looper.getMainLooper())).getBinder()));

        Parcel parcel = Parcel.obtain();
        // Parceling carries the binder across, so the wrapper read back equals the original.
        messenger.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(messenger, ServiceMessenger.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    @Test
    public void responseParserGivesBundleOrServiceNotAvailable() throws Exception {
        Bundle bundle = new Bundle();
        // A successful task gives back its very Bundle, not a copy.
        assertSame(bundle, RpcResponseParser.INSTANCE.then(Tasks.forResult(bundle)));
        IllegalStateException cause = new IllegalStateException("boom");
        try {
            // A failed task becomes an IOException with message SERVICE_NOT_AVAILABLE, and the
            // original exception is kept as its cause.
            RpcResponseParser.INSTANCE.then(Tasks.forException(cause));
            fail();
        } catch (IOException e) {
            assertEquals("SERVICE_NOT_AVAILABLE", e.getMessage());
            assertSame(cause, e.getCause());
        }
    }

    @Test
    public void timeoutFailsPendingTaskOnlyOnce() {
        TaskCompletionSource<Bundle> source = new TaskCompletionSource<>();
        TimeoutRunnable timeout = new TimeoutRunnable(source);
        // Running twice fails the task with TIMEOUT only once, and logs "No response" only once.
        // The second run finds the task already failed.
        timeout.run();
        timeout.run();
        assertEquals("TIMEOUT", source.getTask().getException().getMessage());
        assertEquals(1, ShadowLog.getLogsForTag("Rpc").stream().filter(l -> "No response".equals(l.msg)).count());

        TaskCompletionSource<Bundle> answered = new TaskCompletionSource<>();
        answered.setResult(new Bundle());
        // A request that was already answered keeps its result when its timeout fires later.
        new TimeoutRunnable(answered).run();
        assertTrue(answered.getTask().isSuccessful());
    }

    @Test
    public void replyOnServiceHandlerLooperCompletesMatchingRequest() {
        RpcClient client = new RpcClient();
        TaskCompletionSource<Bundle> first = new TaskCompletionSource<>();
        TaskCompletionSource<Bundle> second = new TaskCompletionSource<>();
        // Two requests wait under ids 1 and 2, and the reply names id 2 in its EXTRA_ID extra.
        client.pending.put("1", first);
        client.pending.put("2", second);
        Handler handler = new ServiceHandler(client, Looper.getMainLooper());
        Intent reply = new Intent().putExtra(RpcClient.EXTRA_ID, "2").putExtra("token", "abc");
        // The handler acts only once the looper runs, so the request is still open right after the
        // send.
        handler.sendMessage(Message.obtain(handler, 0, reply));
        assertFalse(second.getTask().isComplete());
        shadowOf(Looper.getMainLooper()).idle();

        // The reply's extras become the result. The matched id leaves the pending map, while the
        // other request stays open and stays in the map.
        assertEquals("abc", second.getTask().getResult().getString("token"));
        assertFalse(first.getTask().isComplete());
        assertFalse(client.pending.containsKey("2"));
        assertTrue(client.pending.containsKey("1"));
    }

    @Test
    public void disconnectFailsPendingRequests() {
        RpcClient client = new RpcClient();
        TaskCompletionSource<Bundle> first = new TaskCompletionSource<>();
        TaskCompletionSource<Bundle> second = new TaskCompletionSource<>();
        client.pending.put("1", first);
        client.pending.put("2", second);
        // The disconnect runnable, run for a connection of this client, fails every pending
        // request with the same IOException and empties the map.
        new DisconnectRunnable(new RpcConnection(client)).run();

        for (Task<Bundle> task : List.of(first.getTask(), second.getTask())) {
            assertTrue(task.getException() instanceof IOException);
            assertEquals("Service disconnected", task.getException().getMessage());
        }
        assertTrue(client.pending.isEmpty());
    }
}
