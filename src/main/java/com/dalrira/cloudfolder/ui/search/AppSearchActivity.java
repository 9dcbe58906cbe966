/*
 * Switches one container between a hot-word fragment and an app-list fragment. Searches come from
 * the text field, the enter key, a search button and an optional keyword from the launching
 * intent. Every search path ends in search(keyword, code), which hides the keyboard, shows the
 * list, may write the keyword back into the field, and reports the search with its code. Clearing
 * the field back to empty returns to hot words. The softInputPending flag ties searchParamWord,
 * hideKeyboard and onStop together, so the window's keyboard mode stays forced hidden until the
 * screen stops.
 */
package com.dalrira.cloudfolder.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.report.AppStatsReporter;
import com.dalrira.cloudfolder.activities.LauncherActivity;
import com.dalrira.cloudfolder.ui.base.SourceActivity;
import com.dalrira.cloudfolder.ui.deeplink.DeepLinkFlags;
import com.dalrira.cloudfolder.ui.search.fragment.AppListFragment;
import com.dalrira.cloudfolder.ui.search.fragment.HotWordFragment;

public class AppSearchActivity extends SourceActivity {

    @BindView(R.id.search_word)
    EditText mTextSearchWord;

    @BindView(R.id.search_app)
    TextView mTextSearchApp;

    @BindView(R.id.clear_search)
    ImageView mImageViewClearSearch;

    private String paramKeyword;

    private String searchSource;

    /**
     * Starts true because the field starts empty; the text watcher acts only when emptiness
     * changes.
     */
    private boolean wasEmpty = true;

    /**
     * Set by searchParamWord. While it is set, hideKeyboard forces the window's keyboard state
     * hidden, and onStop sets the state back to visible and clears the flag.
     */
    private boolean softInputPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_search);

        // Views must be bound before init, which attaches listeners to them.
        ButterKnife.bind(this);

        // The intent is read first because searchSource is needed by the show report below.
        parseIntent(getIntent());

        init();

        AppStatsReporter.reportAppSearchShow(this, searchSource, source);
    }

    @Override
    protected void onStop() {
        // Runs before super.onStop so a pending hidden keyboard mode is restored to visible and
        // the flag cleared.
        updateSoftInputMode(true);
        super.onStop();
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            searchSource = intent.getStringExtra("intent_key_search_source");
            paramKeyword = intent.getStringExtra("keyword");
        }
    }

    public void searchAppView(View view) {
        // The button path uses code "5", which is not among the codes that rewrite the text field,
        // so the typed text is left as it is.
        searchWithText("5");
    }

    private void search(String keyword, String searchFromSource) {
        // Empty input, including text that was only spaces before searchWithText trimmed it, shows
        // a prompt toast and reports nothing.
        if (!TextUtils.isEmpty(keyword)) {
            // hide keyboard
            hideKeyboard();

            // show app list
            switchFragment(false, keyword);

            // show search keyword and reset the location of cursor
            if (isSearchSourceValid(searchFromSource)) {
                mTextSearchWord.setText(keyword);
                mTextSearchWord.setSelection(mTextSearchWord.getText().length());
            }
            AppStatsReporter.reportSearchApp(this, searchFromSource, source);
        } else {
            Toast.makeText(AppSearchActivity.this, getString(R.string.search_prompt), Toast.LENGTH_SHORT).show();
        }
    }

    public void search(String keyword) {
        search(keyword, "0");
    }

    public void searchWithText(String searchFromSource) {
        // Text is trimmed before searching, so "  abc " searches for "abc".
        search(mTextSearchWord.getText().toString().trim(), searchFromSource);
    }

    private boolean isSearchSourceValid(String source) {
        // Search request is from keyboard, history, related app and recommend app, not from EditView
        return "0".equals(source) || "2".equals(source) || "3".equals(source);
    }

    public void clearSearchText(View view) {
        // Setting empty text fires the text watcher, which switches back to the hot-word fragment
        // if the field was non-empty.
        mTextSearchWord.setText("");
        showKeyboard();
    }

    private void goBack() {
        // A deep link opens the launcher before finishing, unless it came with a new-task flag
        // while DeepLinkFlags.mainActivityAlive is true. Other launches just finish.
        if (isDeepLink && (!hasNewTaskFlag || hasNewTaskFlag && !DeepLinkFlags.mainActivityAlive)) {
            openLauncher();
        }
        finish();
    }

    public void goBack(View view) {
        goBack();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void init() {
        initListeners();
        initFragments();
    }

    private void initListeners() {
        mTextSearchWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty = TextUtils.isEmpty(s.toString().trim());
                // Only changes between empty and non-empty act. The first typed character shows
                // the clear icon and enables the search button but stays on hot words. Erasing
                // back to empty reverses that and returns to hot words. Text of only spaces counts
                // as empty because of trim.
                if (wasEmpty != isEmpty) {
                    wasEmpty = isEmpty;
                    mImageViewClearSearch.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                    mTextSearchApp.setEnabled(!isEmpty);
                    // show hot word list if word in edit is empty
                    if (isEmpty) {
                        switchFragment(true, null);
                    }
                }
            }
        });

        mTextSearchWord.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN triggers a search, so one enter press searches once. Returning
                // false still lets the field handle the key itself.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)&&(event.getAction()==KeyEvent.ACTION_DOWN)) {
                    searchWithText("1");
                }
                return false;
            }
        });
    }

    private void initFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        HotWordFragment hotWordFragment = new HotWordFragment();
        AppListFragment appListFragment = new AppListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("source",source);
        hotWordFragment.setArguments(arguments);
        appListFragment.setArguments(arguments);

        // Both fragments share one container and are found again later by these tags. The list
        // starts hidden, so hot words show first.
        transaction.add(R.id.layout_fragment, hotWordFragment, "tag_hot_word");
        transaction.add(R.id.layout_fragment, appListFragment, "tag_app_list");
        transaction.hide(appListFragment);
        transaction.commit();
    }

    private void switchFragment(boolean isHotWord, String word) {
        FragmentManager fm = getSupportFragmentManager();

        Fragment fragmentHotWord = fm.findFragmentByTag("tag_hot_word");
        AppListFragment fragmentAppList = (AppListFragment) fm.findFragmentByTag("tag_app_list");

        // If either tag is not found, the switch is skipped and only an error is logged.
        if (fragmentHotWord == null || fragmentAppList == null) {
            Logger.t("AppSearchActivity").e("FragmentManager can't find HotWordFragment or AppListFragment");
            return;
        }

        FragmentTransaction transaction = fm.beginTransaction();

        if (!isHotWord) {
            // The list fragment gets the query before the show transaction is committed.
            fragmentAppList.search(word);
        }
        transaction.hide(isHotWord ? fragmentAppList : fragmentHotWord);
        transaction.show(isHotWord ? fragmentHotWord : fragmentAppList);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mTextSearchWord, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard() {
        updateSoftInputMode(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTextSearchWord.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void searchParamWord() {
        if (!TextUtils.isEmpty(paramKeyword)) {
            // 下次弹出键盘时强制隐藏
            softInputPending = true;
            // A deep-link launch reports code "2" and any other launch reports "3"; both codes
            // rewrite the field with the keyword.
            search(paramKeyword, isDeepLink ? "2" : "3");
        } else {
            Logger.t("AppSearchActivity").d("mParamSearchWord is null");
        }
    }

    private void openLauncher() {
        Intent intent = new Intent(this, LauncherActivity.class);
        startActivity(intent);
    }

    private void updateSoftInputMode(boolean openActivity) {
        if (softInputPending) {
            // Hidden is applied on every hideKeyboard while the flag is set. Visible is applied
            // only from onStop, which also clears the flag.
            getWindow().setSoftInputMode(openActivity ?
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            if (openActivity) {
                softInputPending = false;
            }
        }
    }
}
