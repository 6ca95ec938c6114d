/*
 * Orders PaidQuestion objects by casting both arguments and passing them to
 * DbHelper.comparePaidQuestions, so any other element type throws ClassCastException.
 */
package gk.mokerlib.paid.util;

import gk.mokerlib.paid.model.PaidQuestion;

import java.util.Comparator;

public final class PaidQuestionComparator implements Comparator
{
    @Override
    public final int compare(Object first, Object second) {
       return DbHelper.comparePaidQuestions((PaidQuestion)first, (PaidQuestion)second);
    }
}
