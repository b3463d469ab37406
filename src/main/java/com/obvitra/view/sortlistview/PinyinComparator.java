package com.obvitra.view.sortlistview;

import com.obvitra.model.IMContactModel;

import java.util.Comparator;

//A-Z
public class PinyinComparator implements Comparator<IMContactModel> {

    public int compare(IMContactModel o1, IMContactModel o2) {
        // "@" sorts before everything and "#" after. Other sortBy values use String.compareTo,
        // which is case-sensitive. Equal values compare as 0.
        if (o1.getSortBy().equals(o2.getSortBy())) {
            return 0;
        } else if (o1.getSortBy().equals("@")
                || o2.getSortBy().equals("#")) {
            return -1;
        } else if (o1.getSortBy().equals("#")
                || o2.getSortBy().equals("@")) {
            return 1;
        } else {
            return o1.getSortBy().compareTo(o2.getSortBy());
        }
    }

}
