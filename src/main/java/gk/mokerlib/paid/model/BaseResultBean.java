package gk.mokerlib.paid.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The marks header: positive score, correct count, negative score, wrong count, net score,
 * unattempted count.
 */
public class BaseResultBean implements Serializable {

    private ArrayList<String> stringList;

    public ArrayList<String> getStringList() {
        return stringList;
    }

    public void setStringList(ArrayList<String> stringList) {
        this.stringList = stringList;
    }
}
