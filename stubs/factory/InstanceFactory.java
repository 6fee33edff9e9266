// Stand-in: a library-internal type that a merged class's role names (CallbackAdapter); compile-only.
package factory;

public interface InstanceFactory {
    Object buildConfig();
}
