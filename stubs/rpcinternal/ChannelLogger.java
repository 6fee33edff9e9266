// Stand-in: a library-internal type that a merged class's role names (ImageNotificationBuilder); compile-only.
package rpcinternal;

public class ChannelLogger {
}
