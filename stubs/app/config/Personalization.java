// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.config;

import app.core.AssignmentTracker;

public class Personalization {
    public AssignmentTracker tracker;
}
