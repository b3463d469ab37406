package com.obvitra.view.sortlistview;

import com.obvitra.model.CityModel;

import java.util.Comparator;

// 用来对CityModel中的word排序
public class CityPinyinComparator implements Comparator<CityModel> {

    public int compare(CityModel o1, CityModel o2) {
        // "@" words go first and "#" words last. The rest compare with String.compareTo,
        // case-sensitively. Equal words compare as 0.
        if (o1.getWord().equals(o2.getWord())) {
            return 0;
        } else if (o1.getWord().equals("@") || o2.getWord().equals("#")) {
            return -1;
        } else if (o1.getWord().equals("#") || o2.getWord().equals("@")) {
            return 1;
        } else {
            return o1.getWord().compareTo(o2.getWord());
        }
    }

}
