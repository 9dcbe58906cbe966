/*
 * Reads a view tree the way a user sees it. texts walks every visible view depth-first and gathers
 * the non-empty texts. find returns the first visible text view whose text matches exactly. png
 * draws the decor view into a bitmap and writes it out. A view that is not VISIBLE hides its whole
 * subtree from both walks. Neither walk checks whether a view is on screen or covered by another.
 */
package com.dalrira.cloudfolder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What a person sees on a window and where they tap: the texts that are shown, and the views that
 * show a given text.
 */
public final class Screen {

    private Screen() {
    }

    /** The texts of the shown text views under the root, in drawing order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // INVISIBLE and GONE both end the walk here, so children of a hidden parent are skipped
        // even when they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as buttons count too, and empty or null texts add no entry.
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The first shown text view under the root whose text is the given one, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters with the CharSequence, so styled text matches on its
        // characters alone; a partial match never counts.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Draws the window as it is shown into a PNG file. */
    public static void png(Activity activity, File file) throws Exception {
        View root = root(activity);
        // The bitmap takes the decor view's laid-out size, which StartApp's qualifiers fix at 360
        // by 640 dp. Before layout, width and height are zero and createBitmap throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path must have a parent directory, as target/home.png does, because getParentFile
        // returns null otherwise. mkdirs lets that directory be missing.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
