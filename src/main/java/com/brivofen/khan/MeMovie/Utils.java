/*
 * Fetches movie search results and title pages over HTTP and pulls fields out of the raw HTML by
 * string searches, alongside small toast and timing helpers. getListPreviews builds a search URL,
 * downloads the page with getContent and cuts each result into a Preview, also downloading its
 * poster bitmap. getForm downloads a title page by the id a Preview carries, and extractForm fills
 * a Form from it. The parsers locate a marker with indexOf, skip a fixed offset and read up to a
 * closing token. The class holds no fields, so calls share no state, but the fetches do blocking
 * network I/O, which Android refuses on the main thread.
 */
package com.brivofen.khan.MeMovie;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Utils {

    public void showToast(String i_message, Context i_context, Typeface i_font)
    {
        showToast(i_message, i_context, i_font, Toast.LENGTH_SHORT);
    }

    /**
     * Restyles the toast's message view before showing it: the given typeface, text size 16 in
     * scaled pixels (the TextView default unit), and centered text.
     */
    public void showToast(String i_message, Context i_context, Typeface i_font, int i_duration)
    {
        Toast toast = Toast.makeText(i_context, i_message, i_duration);
        TextView toastTV = (TextView)toast.getView().findViewById(android.R.id.message);
        toastTV.setTypeface(i_font);
        toastTV.setTextSize(16);
        toastTV.setGravity(Gravity.CENTER);

        toast.show();
    }

    /**
     * Lowercases the title and encodes it for the query: spaces become "+", and "&", "#", "+" or
     * accented letters are escaped.
     */
    private String getTitleURL(String i_title)
    {
        String res = "http://www.imdb.com/find?ref_=nv_sr_fn&q=";
        String title = i_title.toLowerCase();
        try {
            // UTF-8 is always available in Java, so the catch does not run in practice; if it did,
            // the query would be left empty.
            res += URLEncoder.encode(title, "UTF-8");
        } catch (UnsupportedEncodingException i_error) {
            i_error.printStackTrace();
        }
        res += "&s=all";
        return res;
    }

    private String getContent(String i_url)
    {
        // Stays empty when the URL is malformed or a read fails, so callers get "" instead of an
        // exception, and every indexOf in the parsers then returns -1.
        String content = "";
        StringBuilder writer = new StringBuilder();
        HttpURLConnection urlConnection = null;
        try {
            /* Forming the java.net.URL object */
            URL url = new URL(i_url);
            urlConnection = (HttpURLConnection) url.openConnection();
            /* Now read the response */
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line;
            // readLine drops line breaks, so the returned page is a single line with no "\n".
            while ((line = reader.readLine()) != null) { writer.append(line); }
            reader.close();
            content = writer.toString();
        } catch (IOException i_error) {
            i_error.printStackTrace();
        } finally {
            if (urlConnection != null) {
                // Running disconnect in finally releases the connection whether the read succeeded
                // or threw.
                try { urlConnection.disconnect(); } catch (Exception i_error) { i_error.printStackTrace(); }
            }
        }
        return content;
    }

    private Form extractForm(String i_content)
    {
        Form form = new Form();
        String sub;
        int ind1 = i_content.indexOf("<span class=\"itemprop\" itemprop=\"name");
        // A missing marker makes indexOf return -1, so after adding the 39-character offset the
        // not-found value becomes 38, which is what the check below tests.
        ind1 += 39;
        int ind2 = i_content.indexOf("</span>", ind1);
        if (ind1 != 38 && ind2 != -1)
            form.setTitle(i_content.substring(ind1, ind2));

        ind1 = i_content.indexOf("<time itemprop=\"duration");
        // Same test: a missing marker gives -1 + 45 = 44.
        ind1 += 45;
        if (ind1 != 44) {
            ind2 = i_content.indexOf("min", ind1);
            // A runtime that is not a plain number of minutes, such as "2h 12", is skipped.
            if (ind2 != -1) {
                try {
                    form.setDuration(Integer.parseInt(
                            i_content.substring(ind1, ind2).replaceAll("\t", "").replaceAll("\n", "").replaceAll(" ", "")));
                } catch (NumberFormatException i_error) {
                    i_error.printStackTrace();
                }
            }
        }

        ind1 = i_content.indexOf("Release Date:");
        ind1 += 19;
        if (ind1 != 18) {
            // The end stops one character before the next tag, so -1 - 1 = -2 means no tag was
            // found.
            ind2 = i_content.indexOf("<", ind1) - 1;
            if (ind2 != -2) {
                sub = i_content.substring(ind1, ind2).replaceAll("\t", "").replaceAll("\n", "");
                // Example: "12 March 2004 (USA)" has "(" at 14, so the text becomes "12 March
                // 2004"; its last space is at 8, and substring(8) keeps " 2004", leading space
                // included.
                ind2 = sub.indexOf("(");
                if (ind2 != -1)
                    sub = sub.substring(0, ind2 - 1);
                ind1 = sub.lastIndexOf(" ");
                if (ind1 != -1)
                    form.setDate(sub.substring(ind1));
                else
                    form.setDate(sub);
            }
        }

        ind1 = i_content.indexOf("image_src");
        ind1 += 17;
        if (ind1 != 16) {
            // The end is one character before ">", so -2 means no ">" was found.
            ind2 = i_content.indexOf(">", ind1)-1;
            if (ind2 != -2)
                form.setUrlImage(i_content.substring(ind1, ind2));
        }

        ind1 = i_content.indexOf("itemprop=\"director");
        if (ind1 != -1) {
            // The name is searched only after the director marker, so the first name following it
            // is taken.
            ind1 = i_content.indexOf("itemprop=\"name", ind1);
            ind1 += 16;
            ind2 = i_content.indexOf("<", ind1);
            if (ind1 != 15 && ind2 != -1)
                form.setDirector(i_content.substring(ind1, ind2));
        }

        ind1 = i_content.indexOf("itemprop=\"description");
        ind1 += 23;
        if (ind1 != 22) {
            ind2 = i_content.indexOf("</p>", ind1);
            if (ind2 != -1) {
                sub = i_content.substring(ind1, ind2);
                if (!sub.contains("Add a Plot")) {
                    // A description containing "Add a Plot" sets nothing; one holding a link has
                    // the link's target page downloaded and its plotSummary paragraph used
                    // instead.
                    if (!sub.contains("href"))
                        form.setResume(sub);
                    else {
                        ind1 = sub.indexOf("href=");
                        ind1 += 7;
                        // The path runs from past the href marker to the last quote in the
                        // paragraph and is appended to the site root.
                        ind2 = sub.lastIndexOf("\"");
                        if (ind1 != 6 && ind2 != -1) {
                            String url = "http://www.imdb.com/" + sub.substring(ind1, ind2);
                            // A second blocking download made within the same extractForm call.
                            String summary = getContent(url);
                            ind1 = summary.indexOf("class=\"plotSummary");
                            ind1 += 20;
                            ind2 = summary.indexOf("</p>", ind1);
                            if (ind1 != 19 && ind2 != -1) {
                                sub = summary.substring(ind1, ind2);

                                sub = sub.replaceAll("\t", "");
                                sub = sub.replaceAll("\n", "");

                                form.setResume(sub);
                            }
                        }
                    }
                }
            }
        }

        ind1 = i_content.indexOf("itemprop\" itemprop=\"genre");
        // Each genre marker yields one kind, read up to the next "<"; the next search starts at
        // that "<" so matches move forward.
        while (ind1 != -1)
        {
            ind1 += 27;
            ind2 = i_content.indexOf("<", ind1);
            if (ind2 != -1)
                form.addKind(i_content.substring(ind1, ind2));
            ind1 = i_content.indexOf("itemprop\" itemprop=\"genre", ind2);
        }

        ind1 = i_content.indexOf("itemprop=\"actors");
        if (ind1 != -1) {
            // Actor names are read only between the actors marker and the first "ghost" after it;
            // with no "ghost", no actors are added.
            ind2 = i_content.indexOf("ghost", ind1);
            if (ind2 != -1) {
                String sub1 = i_content.substring(ind1, ind2);
                ind1 = sub1.indexOf("itemprop=\"name");
                while (ind1 != -1) {
                    ind1 += 16;
                    ind2 = sub1.indexOf("<", ind1);
                    if (ind2 != -1)
                        form.addActor(sub1.substring(ind1, ind2));
                    ind1 = sub1.indexOf("itemprop=\"name", ind2);
                }
            }
        }
        return form;
    }

    /**
     * Blocks for one search-page download plus one poster download per kept result.
     */
    public ArrayList<Preview> getListPreviews(String i_title)
    {
        String url = getTitleURL(i_title);

        String content = getContent(url);

        return extractListPreviews(content);
    }

    private ArrayList<Preview> extractListPreviews(String i_content)
    {
        ArrayList<Preview> listPreview = new ArrayList<>();
        Preview preview;

        // Results come only from the section between "</a>Titles" and the next "</table>"; without
        // either, the list is empty.
        int ind1 = i_content.indexOf("</a>Titles");
        if (ind1 == -1)
            return listPreview;

        int ind2 = i_content.indexOf("</table>", ind1);
        if (ind2 == -1)
            return listPreview;
        String listTitles = i_content.substring(ind1, ind2);

        ind1 = listTitles.indexOf("<a href");
        // Each "<a href" starts one result; a result missing its id, image, title or year text
        // stops parsing and returns the results collected so far.
        while (ind1 != -1)
        {
            preview = new Preview();

            ind1 = listTitles.indexOf("/title/", ind1);
            ind1 += 7;
            ind2 = listTitles.indexOf("/", ind1);
            if (ind1 == 6 || ind2 == -1)
                return listPreview;
            preview.setId(listTitles.substring(ind1, ind2));

            ind1 = listTitles.indexOf("src", ind2);
            ind1 += 5;
            // The image URL ends two characters before "/>", so -1 - 2 = -3 is the not-found
            // value.
            ind2 = listTitles.indexOf("/>", ind1);
            ind2 -= 2;
            if (ind1 == 4 || ind2 == -3)
                return listPreview;
            preview.setImage(listTitles.substring(ind1, ind2));
            ind1 = listTitles.indexOf("href", ind2);
            ind1 = listTitles.indexOf(">", ind1);
            ind1 += 1;
            ind2 = listTitles.indexOf("<", ind1);
            if (ind1 == 0 || ind2 == -1)
                return listPreview;
            preview.setTitle(listTitles.substring(ind1, ind2));

            ind1 = listTitles.indexOf(">", ind2);
            ind1 += 1;
            ind2 = listTitles.indexOf("<", ind1);
            if (ind1 == 0 || ind2 == -1)
                return listPreview;
            String year = listTitles.substring(ind1, ind2);

            // The year is the text inside the first pair of parentheses, set only when both are
            // present.
            int ind3 = year.indexOf("(");
            ind3 += 1;
            int ind4 = year.indexOf(")");
            if (ind3 > 0 && ind4 != -1)
                preview.setYear(year.substring(ind3, ind4));

            try {
                URL imageUrl = new URL(preview.getImage());
                // try-with-resources closes the stream; a failed download leaves the bitmap unset,
                // but the preview is still kept.
                try (InputStream imageStream = (InputStream)imageUrl.getContent()) {
                    preview.setBitmap(BitmapFactory.decodeStream(imageStream));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Example: year text " (2004) (TV Series)" has a "(" after the first ")", so that
            // result is dropped, while " (2004)" is kept.
            if (year.indexOf("(", ind4) == -1)
                listPreview.add(preview);

            // The search resumes after the year text, so the same link is not read twice.
            ind1 = listTitles.indexOf("<a href", ind2);
        }
        return listPreview;
    }

    public Form getForm(String i_id)
    {
        // The id is the path segment extractListPreviews stores from "/title/<id>/" links.
        String url = "http://www.imdb.com/title/" + i_id + "/";
        String content = getContent(url);
        return extractForm(content);
    }

    public long showTime(long i_start, String i_message)
    {
        long end = System.nanoTime();
        // Converts nanoseconds to milliseconds: 2,500,000 ns gives 2.5 ms.
        double elapsed = (end - i_start) / 1000000.0;
        System.out.println(i_message + ": " + Double.toString(elapsed) + " ms");
        // Returns a fresh start time, taken after printing, so successive calls time consecutive
        // steps without counting the print.
        return System.nanoTime();
    }
}
