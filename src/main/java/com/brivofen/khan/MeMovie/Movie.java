/*
 * Holds one movie record and converts it to and from a single text line. toWrite produces "Title
 * (dd/mm/yyyy) (C) [note] {id}" and init parses that form back, also accepting two-digit years and
 * lines without a note or id.
 */
package com.brivofen.khan.MeMovie;

//Cette classe représente les films contenus dans la BDD
public class Movie
{
    //Variables de la classe
    private String  m_id     = "";
    private String  m_title  = "";
    private int     m_day    = 0;
    private int     m_month  = 0;
    private int     m_year   = 0;
    private double  m_note   = 0;
    private boolean m_cinema = false;

    public String getId()
    { return  m_id; }

    public int getDay()
    { return  m_day; }
    public int getMonth()
    { return  m_month; }
    public int getYear()
    { return  m_year; }

    public String getTitle()
    { return  m_title; }
    public double getNote()
    { return  m_note; }
    public boolean getCinema()
    { return  m_cinema; }

    public String getMonthStr()
    {
        // Pads to two characters, so 7 gives "07"; init reads day and month at fixed offsets and
        // depends on this width.
        return m_month < 10 ? "0"+String.valueOf(m_month) : String.valueOf(m_month);
    }

    public String getDayStr()
    {
        return m_day < 10 ? "0"+String.valueOf(m_day) : String.valueOf(m_day);
    }

    public String getYearStr()
    {
        // Years below 1000 are padded to four digits, for example 42 gives "0042" and 999 gives
        // "0999". Years from 1000 on are returned unchanged.
        return m_year < 10   ? "000"+String.valueOf(m_year) :
               m_year < 100  ? "00"+String.valueOf(m_year)  :
               m_year < 1000 ? "0"+String.valueOf(m_year)   :
                               String.valueOf(m_year);
    }

    /**
     * Returns 1 or 0 rather than a boolean: 1 if p_all is set, or if the movie is a cinema one and
     * p_onlyCinema is set, or is not and p_withoutCinema is set.
     */
    public int checkCinema(boolean p_onlyCinema, boolean p_withoutCinema, boolean p_all)
    {
        return p_all || (p_onlyCinema && m_cinema) || (p_withoutCinema && !m_cinema) ? 1 : 0;
    }

    public void setTitle(String i_title)
    { m_title = i_title; }
    public void setNote(double i_note)
    { m_note = i_note; }
    public void setId(String i_id)
    { m_id = i_id; }

    public void setDay(int i_day)
    { m_day = i_day; }
    public void setMonth(int i_month)
    { m_month = i_month; }
    public void setYear(int i_year)
    { m_year = i_year; }

    public void setCinema(boolean i_cinema)
    { m_cinema = i_cinema; }

    public String toWrite()
    {
        // For example "Alien (05/07/2014) (C) [3.5] {42}"; a note of 3 is written "3.0", which
        // Double.valueOf reads back.
        String line = "";

        line += m_title + " ";
        line += "(" + getDayStr() + "/" + getMonthStr() + "/" + getYearStr() + ")";
        if(m_cinema)
            line += " (C)";
        line += " [" + String.valueOf(m_note) + "]";
        line += " {" + m_id +"}";

        return line;
    }

    public void init(String i_line)
    {
        //Définition du cinéma ...
        setCinema(i_line.contains("(C)") == true);

        //Parsing de la chaine pour trouver les dates d'achat ...
        int id1 = i_line.lastIndexOf('/');
        int id2 = i_line.indexOf(')', id1+1);

        // id1 is the last '/', so id0 is the first date slash. For "Alien (05/07/2014)": id1=12,
        // id0=9, title is chars 0-4, day 7-8, month 10-11, and id2=17.
        int id0 = id1-3;
        setTitle(i_line.substring(0, id0-4));
        setDay(Integer.valueOf(i_line.substring(id0-2, id0)));
        setMonth(Integer.valueOf(i_line.substring(id0+1, id1)));
        // A ')' three places after the last slash means a two-digit year: above 50 gives 19xx, 50
        // or below gives 20xx, so "14" becomes 2014.
        if( (id2-id1) == 3 ){
            int tmpYear = Integer.valueOf(i_line.substring(id1+1, id1+3));
            // > ou < 50 ?
            if( tmpYear > 50 )
                setYear( tmpYear + 1900 );
            else
                setYear( tmpYear + 2000 );
        }else
            setYear(Integer.valueOf(i_line.substring(id1+1, id1+5)));


        //Lecture et enregistrement de la note du film
        if((i_line.contains("[")) && (i_line.lastIndexOf('[') > id2))
        {
            // Reached only when a '[' follows the date's ')'; otherwise the note falls back to
            // 2.5.
            int in0 = i_line.indexOf('[', id1);
            int in1 = i_line.indexOf(']', in0+1);

            setNote(Double.valueOf(i_line.substring(in0+1, in1)));
        }
        else
            setNote(2.5);

        //Lecture et enregistrement de l'id du film
        if(i_line.contains("{"))
        {
            // Without a '{' the id keeps its prior value, "" for a new Movie.
            int ind0 = i_line.indexOf('{', id1) + 1;
            int ind1 = i_line.indexOf('}', ind0);
            setId(i_line.substring(ind0, ind1));
        }
    }

    @Override
    public String toString()
    {
        String text = "Title : " + m_title + "\n";
        text += "Day   : "   + Integer.toString(m_day)     + "\n";
        text += "Month : "   + Integer.toString(m_month)   + "\n";
        text += "Year  : "   + Integer.toString(m_year)    + "\n";
        text += "Note  : "   + Double.toString(m_note)     + "\n";
        text += "Cinema: "   + Boolean.toString(m_cinema)  + "\n";
        text += "Id    : "   + m_id                        + "\n";

        return text;
    }
}
