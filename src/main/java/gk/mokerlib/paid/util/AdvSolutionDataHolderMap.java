package gk.mokerlib.paid.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Solution lists handed to QuestionSolutionActivity, keyed by the list's title (All, Correct, ...).
 */
public class AdvSolutionDataHolderMap {

    private static AdvSolutionDataHolderMap instance;
    private final Map<String, AdvSolutionDataHolder> dataHolderHashMap = new HashMap<>();

    public static AdvSolutionDataHolderMap getInstance() {
        if (instance == null)
            instance = new AdvSolutionDataHolderMap();
        return instance;
    }

    public Map<String, AdvSolutionDataHolder> getDataHolderHashMap() {
        return dataHolderHashMap;
    }
}
