/*
 * Looks up the search field, search button and clear icon in the given root view by id and assigns
 * them to the activity's fields, then nulls them again on unbind.
 */
package com.dalrira.cloudfolder.ui.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrira.cloudfolder.R;

public class AppSearchActivity_ViewBinding implements Unbinder {
    private AppSearchActivity target;


    public AppSearchActivity_ViewBinding(AppSearchActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing or mistyped view makes construction fail with the
        // field named in the message.
        target.mTextSearchWord = Utils.findRequiredViewAsType(source, R.id.search_word, "field 'mTextSearchWord'", EditText.class);
        target.mTextSearchApp = Utils.findRequiredViewAsType(source, R.id.search_app, "field 'mTextSearchApp'", TextView.class);
        target.mImageViewClearSearch = Utils.findRequiredViewAsType(source, R.id.clear_search, "field 'mImageViewClearSearch'", ImageView.class);
    }

    @Override
    public void unbind() {
        AppSearchActivity target = this.target;
        // unbind works once; a second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextSearchWord = null;
        target.mTextSearchApp = null;
        target.mImageViewClearSearch = null;
    }
}
