// Stand-in: a library-internal type that a merged class's role names (MultiCallback); compile-only.
package v1;

public interface LoaderFactory {
    Loader build(LoaderRegistry registry);
}
