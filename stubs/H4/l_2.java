/*
 * Stand-in for Firestore's filter operator enum under its minified name; only the "in" operator is
 * used (MainActivity).
 */
package H4;

public enum l_2 {
    IN("in");

    public final String operator;

    l_2(String operator) {
        this.operator = operator;
    }
}
