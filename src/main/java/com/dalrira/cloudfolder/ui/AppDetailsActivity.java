/*
 * Shows an app-details screen made of two fragments in one container: a main fragment given the
 * launch intent's extras, and a screenshot fragment that starts hidden. showScreenshots swaps them
 * in a back-stack transaction, so back pops to the main fragment. With an empty back stack, back
 * finishes the activity, and a deep-link entry first opens LauncherActivity. A top title TextView
 * fades and slides through two animators whose listeners set its visibility, and
 * playTitleAnimation chooses which one runs.
 */
package com.dalrira.cloudfolder.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.activities.LauncherActivity;
import com.dalrira.cloudfolder.ui.base.SourceActivity;
import com.dalrira.cloudfolder.ui.deeplink.DeepLinkFlags;
import com.dalrira.cloudfolder.ui.search.AppSearchActivity;

public class AppDetailsActivity extends SourceActivity {

    @BindView(R.id.top_app_name)
    TextView mTopAppName;

    @BindView(R.id.top_dividing)
    View mTopDividing;

    private ObjectAnimator exitAnimator;

    private ObjectAnimator enterAnimator;

    /**
     * translationX is in pixels, so the exit moves the title 100 px right while fading out, and
     * the enter reverses that path.
     */
    private PropertyValuesHolder translateOutHolder = PropertyValuesHolder.ofFloat("translationX", 0, 100);

    private PropertyValuesHolder translateInHolder = PropertyValuesHolder.ofFloat("translationX", 100, 0);

    private PropertyValuesHolder fadeOutHolder = PropertyValuesHolder.ofFloat("alpha", 1.0F, 0.0F);

    private PropertyValuesHolder fadeInHolder = PropertyValuesHolder.ofFloat("alpha", 0.0F, 1.0F);

    /**
     * Keeps the title VISIBLE at start, end and cancel, so an interrupted enter still leaves it
     * shown.
     */
    private Animator.AnimatorListener showTitleListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            mTopAppName.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mTopAppName.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mTopAppName.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * The title is made visible while the fade-out plays so it can be seen. At the end or on
     * cancel it becomes GONE and gives up its layout space.
     */
    private Animator.AnimatorListener hideTitleListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            mTopAppName.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mTopAppName.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mTopAppName.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_details);
        ButterKnife.bind(this);

        mTopDividing.setVisibility(View.GONE);
        // Has to run after ButterKnife.bind, since the animators target mTopAppName, which is null
        // until bound.
        setupAnimators();
        setupFragments();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Takes a View so it can serve as a click callback, and behaves the same as the back key.
     */
    public void goBack(View view) {
        goBack();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    public void jumpSearchUI(View view) {
        Intent intent = new Intent(this, AppSearchActivity.class);
        // The search screen gets "2" as its search source, along with this screen's own source
        // value.
        intent.putExtra("intent_key_search_source", "2");
        intent.putExtra("source", this.source);
        startActivity(intent);
    }

    private synchronized void goBack() {
        FragmentManager fm = getSupportFragmentManager();
        // Popping or committing after state is saved throws IllegalStateException, so back is
        // ignored then.
        if (fm.isStateSaved()) return;

        // An empty back stack means the screenshots are not showing, so back leaves the activity
        // instead of popping.
        if (fm.getBackStackEntryCount() < 1) {
            if (isDeepLink) {
                // The condition equals !(hasNewTaskFlag && DeepLinkFlags.mainActivityAlive). A
                // deep-link entry opens LauncherActivity before finishing unless both are true.
                if (!hasNewTaskFlag || (hasNewTaskFlag && !DeepLinkFlags.mainActivityAlive)) {
                    startLauncher();
                }
            }
            finish();
        } else {
            try {
                fm.popBackStack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both fragments are added at once and the screenshot one is hidden, so opening screenshots
     * later is only a hide/show swap.
     */
    private void setupFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tran = fm.beginTransaction();
        AppDetailsMainFrg mainFrg = new AppDetailsMainFrg();
        Intent i = getIntent();
        if (i != null) {
            mainFrg.setArguments(i.getExtras());
        }
        // The tags "main" and "screenshot" are what showScreenshots looks up, so renaming them
        // here breaks that lookup.
        tran.replace(R.id.app_details_body_layout, mainFrg, "main");

        AppDetailsScreenshotFrg screenshotFrg = new AppDetailsScreenshotFrg();
        tran.add(R.id.app_details_body_layout, screenshotFrg, "screenshot");
        tran.hide(screenshotFrg);

        tran.commit();
    }

    private void setupAnimators() {
        // Each animator drives alpha and translationX of the title together.
        exitAnimator = ObjectAnimator.ofPropertyValuesHolder(mTopAppName, fadeOutHolder, translateOutHolder);
        enterAnimator = ObjectAnimator.ofPropertyValuesHolder(mTopAppName, fadeInHolder, translateInHolder);
        exitAnimator.addListener(hideTitleListener);
        enterAnimator.addListener(showTitleListener);
    }

    private void startLauncher() {
        Intent launchIntent = new Intent(this, LauncherActivity.class);
        startActivity(launchIntent);
    }

    protected void setTopAppName(String name) {
        mTopAppName.setText(name);
    }

    /**
     * Passes the images and start position to the screenshot fragment, then hides main and shows
     * screenshots. addToBackStack lets goBack's popBackStack undo the swap. If either tag lookup
     * fails, nothing changes and only an error is logged.
     */
    void showScreenshots(String[] screenshots, int position) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment mainFrg = fm.findFragmentByTag("main");
        AppDetailsScreenshotFrg screenshotFrg = (AppDetailsScreenshotFrg) fm.findFragmentByTag("screenshot");
        if (mainFrg != null && screenshotFrg != null) {
            FragmentTransaction tran = fm.beginTransaction();
            screenshotFrg.setScreenshots(screenshots, position);
            tran.hide(mainFrg);
            tran.show(screenshotFrg);
            tran.addToBackStack("STACK");
            tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            tran.commit();
        } else {
            Logger.t("AppDetailsActivity").e("FragmentManager can't find AppDetailsMainFrg or AppDetailsScreenshotFrg!!!");
        }
    }

    /**
     * When the page's own app name is visible, the exit animator runs and hides the title. When it
     * is not, the enter animator runs and shows it. Any running animation is cancelled first so the
     * two never drive the view at once; cancelling the exit animator sets the title to GONE.
     */
    protected void playTitleAnimation(boolean appNameVisible) {
        if (exitAnimator.isRunning()) {
            exitAnimator.cancel();
        }
        if (enterAnimator.isRunning()) {
            enterAnimator.cancel();
        }
        if (appNameVisible) {
            exitAnimator.setDuration(800L).start();
        } else {
            enterAnimator.setDuration(800L).start();
        }
    }
}
