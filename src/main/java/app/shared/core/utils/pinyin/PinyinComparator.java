package app.shared.core.utils.pinyin;

import com.garbenor.secret.bean.SiteBean;

import java.util.Comparator;

/**
 * Orders cities by their section letter, "#" after Z, then by pinyin.
 */
public class PinyinComparator implements Comparator<SiteBean.CityBean> {
    private static final PinyinComparator INSTANCE = new PinyinComparator();

    public static PinyinComparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(SiteBean.CityBean o1, SiteBean.CityBean o2) {
        String l1 = o1.getLetters() == null ? "#" : o1.getLetters();
        String l2 = o2.getLetters() == null ? "#" : o2.getLetters();
        if (!l1.equals(l2)) {
            if (l1.equals("#")) return 1;
            if (l2.equals("#")) return -1;
            return l1.compareTo(l2);
        }
        String p1 = o1.getPinyin() == null ? "" : o1.getPinyin();
        String p2 = o2.getPinyin() == null ? "" : o2.getPinyin();
        return p1.compareTo(p2);
    }
}
