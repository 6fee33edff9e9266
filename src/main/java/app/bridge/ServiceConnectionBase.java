package app.bridge;

import android.content.ServiceConnection;

/**
 * Declares no members; it only joins both interfaces in one abstract type.
 */
public abstract class ServiceConnectionBase implements G2.c_2, ServiceConnection {
}
