/*
 * Failure listener whose action depends on kind, with target cast to the type that kind expects.
 * Kinds 0 and 1 report null bytes to a BytesCallback. Kind 2 fails a TaskCompletionSource, and
 * every other kind shows a placeholder icon in an image view. A target of the wrong type throws
 * ClassCastException inside the listener.
 */
package app.ads;

import androidx.appcompat.widget.AppCompatImageView;

import callbacks.BytesCallback;

import com.galnonia.psychologicalfactsmulti.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ResultCallback implements OnFailureListener {
    public final int kind;
    public final Object target;
    public ResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public void onFailure(Exception e) {
        switch(this.kind) {
            case 0: {
                {
                    BytesCallback completer = (BytesCallback)this.target;
                    // A null argument is how the receiver learns that the fetch failed, since no
                    // exception is passed on.
                    completer.onBytesReceived(null);
                }
                return;
            }
            case 1: {
                {
                    BytesCallback consumer = (BytesCallback)this.target;
                    consumer.onBytesReceived(null);
                }
                return;
            }
            case 2: {
                {
                    // Wraps the cause as a Firebase StorageException with HTTP code 0, so whoever
                    // waits on the source's task sees a storage error rather than the raw
                    // exception.
                    com.google.firebase.storage.StorageException storageException = com.google.firebase.storage.StorageException.fromExceptionAndHttpCode(e, 0);

                    {
                        {
                            TaskCompletionSource source = (TaskCompletionSource)this.target;
                            source.setException(storageException);
                        }
                        return;
                    }
                }
            }
            default: {
                {
                    AppCompatImageView view = (AppCompatImageView)this.target;
                    view.setImageResource(R.drawable.ic_user);
                }
            }
        }
    }
}
