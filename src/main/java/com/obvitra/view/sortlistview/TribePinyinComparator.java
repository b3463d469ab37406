/*
 * Orders tribe models by sortBy: equal values compare 0, "@" goes first, "#" goes last, and the
 * rest use case-sensitive String.compareTo.
 */
package com.obvitra.view.sortlistview;

import com.obvitra.model.IMYWTribeModel;

import java.util.Comparator;

public class TribePinyinComparator implements Comparator<IMYWTribeModel> {

    @Override
    public int compare(IMYWTribeModel o1, IMYWTribeModel o2) {
        return o1.getSortBy().equals(o2.getSortBy()) ? 0 : !o1.getSortBy().equals("@") && !o2.getSortBy().equals("#") ? !o1.getSortBy().equals("#") && !o2.getSortBy().equals("@") ? o1.getSortBy().compareTo(o2.getSortBy()) : 1 : -1;
    }
}
