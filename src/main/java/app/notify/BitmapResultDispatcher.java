package app.notify;

import app.ads.BitmapCallback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import messaging.TokenConsumer;

import tasks.ResultListener;
import tasks.TaskSource;

import tokens.TokenResult;

/**
 * kind selects the delegate type: 0 decodes image bytes for a BitmapCallback, 1 completes a
 * TaskSource, and any other value passes a token on.
 */
public final class BitmapResultDispatcher implements ResultListener {
    public final Object delegate;
    public final int kind;

    public BitmapResultDispatcher(int kind, Object obj) {
        this.kind = kind;
        this.delegate = obj;
    }

    @Override
    public final void dispatch(Object obj) {
        switch (kind) {
            case 0:
                BitmapCallback callback = (BitmapCallback) this.delegate;
                byte[] bytes = (byte[]) obj;
                // decodeByteArray returns null for data it cannot decode, and the callback then
                // gets null.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                callback.onBitmap(bitmap);
                break;

            case 1:
                ((TaskSource) this.delegate).setResult(obj);
                break;

            default:
                ((TokenConsumer) this.delegate).onToken(((TokenResult) obj).token);
                break;
        }
    }
}
