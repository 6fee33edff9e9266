// Stand-in: a library-internal type that a merged class's role names (MainActivity); compile-only.
package b3;

public class b1_2 implements Runnable {
    public b1_2(int kind, Object loader, Object request, boolean flag) {
    }

    @Override
    public void run() {
    }
}
