/*
 * Keeps one process-wide question list, lazily creating the holder on the first getInstance call.
 * Setting stores a copy of the caller's list, and clearing empties and drops it.
 */
package gk.mokerlib.paid.util;

import gk.mokerlib.paid.model.PaidQuestion;

import java.util.ArrayList;

public class SingletonPaidQuestionList {

    private ArrayList<PaidQuestion> paidQuestions;
    private static SingletonPaidQuestionList singletonPaidQuestionList;

    private SingletonPaidQuestionList() {
    }

    public static SingletonPaidQuestionList getInstance() {
        if (singletonPaidQuestionList == null) {
            singletonPaidQuestionList = new SingletonPaidQuestionList();
        }

        return singletonPaidQuestionList;
    }

    public ArrayList<PaidQuestion> getPaidQuestions() {
        return paidQuestions;
    }

    public void setPaidQuestions(ArrayList<PaidQuestion> paidQuestions) {

        try {
            // ArrayList.clone is shallow, so later changes to the caller's list do not affect this
            // copy, but both lists share the PaidQuestion objects. A null argument throws inside
            // the try and is caught, and the previous list stays.
            this.paidQuestions = (ArrayList<PaidQuestion>) paidQuestions.clone();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clear paid questions
     */
    public void clearPaidQuestions() {
        // Emptying before nulling also empties any list an earlier getPaidQuestions call returned,
        // because that call returned this same object.
        if (this.paidQuestions != null) {
            this.paidQuestions.clear();
            this.paidQuestions = null;
        }
    }

}
