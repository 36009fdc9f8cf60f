/*
 * Checks how Movie becomes a text line through toWrite and is read back through TestApp.movie: the
 * field layout, two-digit years, and the defaults when the rating and id are left out.
 */
package com.brivofen.khan.MeMovie;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MovieTest {
    @Test
    public void aWrittenLineReadsBackTheSameMovie() {
        Movie movie = new Movie();
        // The slash and colon in the title must not be taken as part of the date.
        movie.setTitle("AC/DC: Let There Be Rock");
        movie.setDay(5);
        movie.setMonth(3);
        movie.setYear(2010);
        movie.setCinema(true);
        movie.setNote(4.5);
        movie.setId("tt0083543");
        String line = movie.toWrite();
        // Day and month are written with two digits, then (C), the rating in square brackets and
        // the id in braces.
        assertEquals("AC/DC: Let There Be Rock (05/03/2010) (C) [4.5] {tt0083543}", line);
        Movie back = TestApp.movie(line);
        assertEquals(line, back.toWrite());
        assertEquals(movie.getTitle(), back.getTitle());
        assertEquals(5, back.getDay());
        assertEquals(3, back.getMonth());
        assertEquals(2010, back.getYear());
        assertEquals(true, back.getCinema());
        assertEquals(4.5, back.getNote(), 0);
        assertEquals("tt0083543", back.getId());
        // A movie without (C) and with an empty id writes back the same line.
        assertEquals("Up (01/12/2009) [2.0] {}", TestApp.movie("Up (01/12/2009) [2.0] {}").toWrite());
    }

    @Test
    public void twoDigitYearsFallInTheirCentury() {
        // Two-digit years of 50 and below fall in the 2000s; 51 and above fall in the 1900s.
        assertEquals(1999, TestApp.movie("Up (05/03/99)").getYear());
        assertEquals(2050, TestApp.movie("Up (05/03/50)").getYear());
        assertEquals(1951, TestApp.movie("Up (05/03/51) (C)").getYear());
    }

    @Test
    public void noteAndIdMayBeLeftOut() {
        // Square brackets inside the title are kept; with no rating the note is 2.5, and with no
        // id the id is empty.
        Movie movie = TestApp.movie("Heat [Director's cut] (03/04/1995) (C)");
        assertEquals("Heat [Director's cut]", movie.getTitle());
        assertEquals(2.5, movie.getNote(), 0);
        assertEquals("", movie.getId());
        assertEquals(true, movie.getCinema());
        assertEquals("7", TestApp.movie("Heat (03/04/1995) [3.0] {7}").getId());
        assertEquals(2.5, TestApp.movie("Heat (03/04/1995) {tt0113277}").getNote(), 0);
    }
}
