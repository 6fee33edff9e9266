/*
 * Abstract type combining the Api.Client and ServiceConnection interfaces, leaving every method to
 * subclasses.
 */
package app.bridge;

import android.content.ServiceConnection;

import com.google.android.gms.common.api.Api;

public abstract class ServiceConnectionBase implements Api.Client, ServiceConnection {
}
