/*
 * Compares two LoginUserDataSelectModel items by ranking via compareValues, giving ascending
 * ranking order.
 */
package com.login.fragment

import com.login.model.LoginUserDataSelectModel

class RankingComparator3<T> : Comparator<LoginUserDataSelectModel>
{
    override fun compare(m1: LoginUserDataSelectModel, m2: LoginUserDataSelectModel): Int
    {
        return compareValues(m1.ranking, m2.ranking)
    }
}
