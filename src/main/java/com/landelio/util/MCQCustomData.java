/*
 * A process-wide registry, held by a lazily created singleton, that maps category ids to hosts and
 * grand category ids to their sub-category lists. Both maps are created on their first add or get.
 * The getters hand out the live maps, so changes made through them are seen by every user of the
 * instance.
 */
package com.landelio.util;

import com.landelio.bean.MCQCategoryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MCQCustomData {
    private static MCQCustomData mcqCustomData;

    private HashMap<Integer, String> catHostMap;
    private HashMap<Integer, List<MCQCategoryBean>> catSubCatListHashMap;

    private MCQCustomData() {
    }

    public static MCQCustomData getInstance() {
        if (mcqCustomData == null) {
            mcqCustomData = new MCQCustomData();
        }
        return mcqCustomData;
    }

    /**
     * put replaces any host already stored for the same id; returning this allows calls to be
     * chained.
     */
    public MCQCustomData addCatHostMap(int catId, String host) {
        if (catHostMap == null) {
            catHostMap = new HashMap<>();
        }
        catHostMap.put(catId, host);
        return this;
    }

    public MCQCustomData addCatSubCatListHashMap(int catId, List<MCQCategoryBean> subCategories) {
        if (catSubCatListHashMap == null) {
            catSubCatListHashMap = new HashMap<>();
        }
        catSubCatListHashMap.put(catId, subCategories);
        return this;
    }

    public HashMap<Integer, String> getCatHostMap() {
        if (catHostMap == null) {
            catHostMap = new HashMap<>();
        }
        return catHostMap;
    }

    public HashMap<Integer, List<MCQCategoryBean>> getCatSubCatListHashMap() {
        if (catSubCatListHashMap == null) {
            catSubCatListHashMap = new HashMap<>();
        }
        return catSubCatListHashMap;
    }

    /**
     * Returns the sub-category ids in list order. It returns null rather than an empty list when
     * there is no map, no entry for grandCatId, or an empty entry. Example: an entry holding
     * categories 11 and 12 gives [11, 12].
     */
    public List<Integer> getSubCatIdList(int grandCatId) {
        if (catSubCatListHashMap != null && catSubCatListHashMap.size() > 0 && catSubCatListHashMap.get(grandCatId) != null && catSubCatListHashMap.get(grandCatId).size() > 0) {
            List<Integer> subCatList = new ArrayList<>(catSubCatListHashMap.get(grandCatId).size());
            for (MCQCategoryBean category : catSubCatListHashMap.get(grandCatId)) {
                subCatList.add(category.getCategoryId());
            }
            return subCatList;
        } else {
            return null;
        }
    }
}
