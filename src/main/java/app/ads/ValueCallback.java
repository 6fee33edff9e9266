/*
 * Success listener that dispatches on kind and casts both value and target to match. Byte results
 * for kinds 0 and 1 are handed to a BytesCallback as they are. For kind 3 the value is ignored and
 * the task inside the TaskHolder's source is completed. Every remaining kind decodes the bytes and
 * shows them in an image view.
 */
package app.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.widget.AppCompatImageView;

import callbacks.BytesCallback;

import com.google.android.gms.tasks.OnSuccessListener;

import g3.TaskHolder;
import g3.TaskSource;

/**
 * Success counterpart of ResultCallback. Kinds 0 and 1 pair with the same target types, kind 3
 * expects a TaskHolder, and any other kind expects an image view.
 */
public final class ValueCallback implements OnSuccessListener<Object> {
    public final int kind;
    public final Object target;
    public ValueCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public void onSuccess(Object value) {
        switch(this.kind) {
            case 0: {

                {
                    // The task's result must be a byte array, otherwise this cast throws
                    // ClassCastException.
                    byte[] bytes = (byte[])value;
                    BytesCallback completer = (BytesCallback)this.target;
                    completer.onBytesReceived(bytes);
                }
                return;
            }
            case 1: {

                {
                    byte[] bytes = (byte[])value;
                    BytesCallback consumer = (BytesCallback)this.target;
                    consumer.onBytesReceived(bytes);
                }
                return;
            }
            case 3: {

                {
                    // The value is cast but never read; only the fact of success matters for this
                    // kind.
                    Void result = (Void)value;
                    TaskSource source = ((TaskHolder)this.target).source;
                    source.task.complete();
                }
                return;
            }
            // Kind 2 has no case of its own, so it lands here and is treated as image bytes.
            default:
            {

                {
                    byte[] bytes = (byte[])value;

                    // set bitmap directly
                    Bitmap bitmap = BitmapFactory
                            .decodeByteArray(bytes, 0, bytes.length);
                    AppCompatImageView view = (AppCompatImageView)this.target;
                    view.setImageBitmap(bitmap);
                }
            }
        }
    }
}
