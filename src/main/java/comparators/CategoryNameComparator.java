/*
 * Sorts SubCategory objects by name, ignoring case, so "anxiety" comes before "Behaviour".
 */
package comparators;

import com.galnonia.psychologicalfactsmulti.models.SubCategory;

import java.util.Comparator;

/**
 * Kind 9, the only kind: orders the categories of the category list by name.
 */
public final class CategoryNameComparator implements Comparator<Object> {
    public final int kind;

    public CategoryNameComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        // String.valueOf turns a null name into the text "null", so such a row sorts among the
        // names beginning with N instead of throwing.
        String firstName = String.valueOf(((SubCategory) first).getCategoryName());
        String secondName = String.valueOf(((SubCategory) second).getCategoryName());
        return firstName.compareToIgnoreCase(secondName);
    }
}
