/*
 * Plain holder for a search result, a title, a year kept as text, an image string, an id and a
 * loaded Bitmap. Every field stays null until its setter is called.
 */
package com.brivofen.khan.MeMovie;

import android.graphics.Bitmap;

public class Preview
{
    private String  m_title = null;
    private String    m_year = null;
    private String m_image = null;
    private String    m_id = null;
    private Bitmap    m_bitmap = null;

    public void setTitle(String i_title)
    { m_title = i_title; }

    public void setYear(String i_year)
    { m_year = i_year; }

    public void setImage(String i_image)
    { m_image = i_image; }

    public void setId(String i_id)
    { m_id = i_id; }

    public void setBitmap(Bitmap i_bitmap)
    { m_bitmap = i_bitmap; }

    public String getTitle()
    { return m_title; }

    public String getYear()
    { return m_year; }

    public String getImage()
    { return m_image; }

    public String getId()
    { return m_id; }

    public Bitmap getBitmap()
    { return m_bitmap; }
}
