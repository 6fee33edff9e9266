package app.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.common.api.Status;

import app.notify.BytesReceiver;
import g3.SuccessHandler;
import g3.TaskHolder;
import g3.TaskSource;

/**
 * Success counterpart of ResultCallback. Kinds 0 to 2 pair with the same target types, kind 3
 * expects a TaskHolder, and any other kind expects an image view.
 */
public final class ValueCallback implements SuccessHandler {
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
                    byte[] bytes = (byte[])value;
                    BytesReceiver completer = (BytesReceiver)this.target;
                    completer.onBytes(bytes);
                }
                return;
            }
            case 1: {

                {
                    byte[] bytes = (byte[])value;
                    BytesConsumer consumer = (BytesConsumer)this.target;
                    consumer.onBytes(bytes);
                }
                return;
            }
            case 2: {
                {
                    com.google.firebase.storage.m_2 state = (com.google.firebase.storage.m_2)value;
                    TaskSource source = (TaskSource)this.target;

                    // The kind 2 value is not delivered. If nothing completed the source first, it
                    // is failed here so anything waiting on the task still finishes.
                    if (!source.task.isComplete()) {
                        Log.e("StorageReference", "getBytes 'succeeded', but failed to set a Result.");
                        com.google.firebase.storage.e error = com.google.firebase.storage.e.a(Status.y);
                        source.setException(error);
                    }

                    return;
                }
            }
            case 3: {

                {
                    Void result = (Void)value;
                    TaskSource source = ((TaskHolder)this.target).source;
                    // Kind 3 ignores the Void value and only completes the holder's task.
                    source.task.complete();
                }
                return;
            }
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
