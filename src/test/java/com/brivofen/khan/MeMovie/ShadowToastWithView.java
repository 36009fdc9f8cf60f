/*
 * Robolectric shadow of Toast.makeText that builds a toast whose view is the platform's
 * transient_notification layout, with the text put into its android.R.id.message view. The toast's
 * text and duration are set too, so ShadowToast can still report the latest toast's text to the
 * tests.
 */
package com.brivofen.khan.MeMovie;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Gives the host's toasts the text view that a device builds below target 30, so that
 * Utils.showToast finds android.R.id.message in getView().
 */
@Implements(Toast.class)
public class ShadowToastWithView extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        // transient_notification isn't in the public android.R, so its id is looked up by name in
        // the system resources.
        int layout = Resources.getSystem().getIdentifier("transient_notification", "layout", "android");
        View view = LayoutInflater.from(context).inflate(layout, null);
        ((TextView) view.findViewById(android.R.id.message)).setText(text);
        toast.setView(view);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }
}
