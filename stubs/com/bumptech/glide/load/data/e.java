// Stand-in: a library-internal type that a merged class's role names (MultiHandler, UiCallbackHandler); compile-only.
package com.bumptech.glide.load.data;

public interface e {
}
