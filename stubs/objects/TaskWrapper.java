// Stand-in: a library-internal type that a merged class's role names (ImageNotificationBuilder); compile-only.
package objects;

public class TaskWrapper {
    public void add(String name, String value) {
    }

    public void addField(Object value, String name) {
    }
}
