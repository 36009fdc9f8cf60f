package com.brivofen.khan.MeMovie;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.sun.net.httpserver.HttpServer;

import imdb.MovieSite;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts MainActivity over a Movies.txt of the given lines, as a user's device would hold it. */
final class TestApp {
    private TestApp() {
    }

    static MainActivity start(String... lines) throws IOException {
        try (FileWriter writer = new FileWriter(moviesFile())) {
            for (String line : lines)
                writer.write(line + "\n");
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static File moviesFile() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "Movies.txt");
    }

    static void page(MainActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position, false);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The date `field` moved by `amount` from today, as "(DD/MM/YYYY)". */
    static String date(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return String.format("(%02d/%02d/%04d)", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    /** Starts the movie site stand-in and sends the app's requests for the site to it. */
    static HttpServer startMovieSite() throws IOException {
        HttpServer server = MovieSite.start(0, MovieSite.CATALOGUE);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    static void stopMovieSite(HttpServer server) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** Lets the background look-ups run and the main looper deliver their results. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** A movie read from one Movies.txt line. */
    static Movie movie(String line) {
        Movie movie = new Movie();
        movie.init(line);
        return movie;
    }

    static List<String> titles(List<Movie> movies) {
        List<String> titles = new ArrayList<>();
        for (Movie movie : movies)
            titles.add(movie.getTitle());
        return titles;
    }
}
