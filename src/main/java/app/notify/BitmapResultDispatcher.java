/*
 * Passes a task's success result to a single delegate. Both the delegate's type and the result's
 * expected type are fixed by kind when the dispatcher is built. A mismatched pair therefore fails
 * with ClassCastException only when onSuccess runs.
 */
package app.notify;

import app.ads.BitmapCallback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import messaging.TokenConsumer;

import tokens.TokenResult;

/**
 * kind selects the delegate type: 0 decodes image bytes for a BitmapCallback, 1 completes a
 * TaskCompletionSource, and any other value passes a token on.
 */
public final class BitmapResultDispatcher implements OnSuccessListener<Object> {
    public final Object delegate;
    public final int kind;

    public BitmapResultDispatcher(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (kind) {
            case 0:
                BitmapCallback callback = (BitmapCallback) this.delegate;
                byte[] bytes = (byte[]) result;
                // A null result throws NullPointerException at bytes.length. Bytes that do not
                // decode as an image make decodeByteArray return null, and the callback receives
                // that null.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                callback.onBitmap(bitmap);
                break;

            case 1:
                ((TaskCompletionSource) this.delegate).setResult(result);
                break;

            default:
                ((TokenConsumer) this.delegate).onToken(((TokenResult) result).token);
                break;
        }
    }
}
