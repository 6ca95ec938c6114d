/*
 * Keeps two lists side by side so that index i of each refers to the same question. Nothing checks
 * that their sizes match, so callers must build them together. The list references are stored as
 * given, so later changes by the caller show through.
 */
package gk.mokerlib.paid.util;

import java.util.ArrayList;

import gk.mokerlib.paid.model.PaidMockTestResult;
import gk.mokerlib.paid.model.PaidQuestion;

/**
 * The questions of a solution list with their results, paired by index.
 */
public class AdvSolutionDataHolder {

    private final ArrayList<PaidQuestion> paidQuestions;
    private final ArrayList<PaidMockTestResult> paidMockTestResults;

    public AdvSolutionDataHolder(ArrayList<PaidQuestion> paidQuestions, ArrayList<PaidMockTestResult> paidMockTestResults) {
        this.paidQuestions = paidQuestions;
        this.paidMockTestResults = paidMockTestResults;
    }

    public ArrayList<PaidQuestion> getPaidQuestions() {
        return paidQuestions;
    }

    public ArrayList<PaidMockTestResult> getPaidMockTestResults() {
        return paidMockTestResults;
    }
}
