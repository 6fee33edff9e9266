// Stand-in: a library-internal type that a merged class's role names (CallbackAdapter); compile-only.
package support;

public class ValueHolder {
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    public Object fifth;
    public Object sixth;
    public Object seventh;
}
