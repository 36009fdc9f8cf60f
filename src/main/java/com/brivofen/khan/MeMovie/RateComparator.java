/*
 * Orders Movie objects by note, lowest first for ASCENDING and highest first for DESCENDING.
 */
package com.brivofen.khan.MeMovie;

import java.util.Comparator;

/**
 * Comparator utilise pour ranger les films par note
 */
class RateComparator implements Comparator<Movie>
{
    public enum SortOrder
    {
        ASCENDING, DESCENDING
    }

    private final SortOrder m_sortOrder;

    public RateComparator(SortOrder i_sortOrder)
    {
        m_sortOrder = i_sortOrder;
    }

    @Override
    public int compare(Movie m1, Movie m2)
    {
        // compare le SortOrder
        int result = 0;
        // Equal notes return 0, so a stable sort keeps their prior order.
        if (m1.getNote() > m2.getNote())
            result = m_sortOrder == SortOrder.ASCENDING ? +1 : -1;
        else if (m1.getNote() < m2.getNote())
            result = m_sortOrder == SortOrder.ASCENDING ? -1 : +1;
        return result;
    }
}
