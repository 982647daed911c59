/*
 * Shows the privacy policy and the terms of service as swipeable tabs, each page a WebView loading
 * a URL read from the SDK theme. onCreate stores both URLs in static fields so the static
 * PlaceholderFragment can reach them, and it must do so before configViews builds the pager,
 * because the adapter's page count is the number of non-empty URLs. The tab strip is hidden when
 * only one page exists and the activity closes itself when none does. An analytics event records
 * the orientation, the device type and the flow that opened the screen.
 */
package com.drabeza.playkids.account.presentation.activities;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.anylitics.AnalyticsManager;
import com.drabeza.playkids.account.business.PlaykidsAccountSDK;
import com.drabeza.playkids.account.data.model.AnalyticsEvents;
import com.drabeza.playkids.account.presentation.custom.SlidingTabLayout;

import java.util.HashMap;
import java.util.Map;

public class PrivacyPolicyAndTermsActivity extends BaseActivity {

    /**
     * Static so the static fragment class can read them; written in every onCreate, so a later
     * instance overwrites the values for all fragments.
     */
    private static String mTermsOfServiceUrl;
    private static String mPrivacyPolicyUrl;

    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    /**
     * Flow name passed in the intent under SignInHubActivity.FLOW_EXTRA; it is only compared
     * against "settings_flow" when logging.
     */
    private String mFlow = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_and_terms);
        mFlow = getIntent().getStringExtra(SignInHubActivity.FLOW_EXTRA);
        // Both URLs are read before configViews, since SectionsPagerAdapter.getCount depends on
        // them.
        mPrivacyPolicyUrl = PlaykidsAccountSDK.getTheme().getLegal().getPrivacyPolicy().getUrl();
        mTermsOfServiceUrl = PlaykidsAccountSDK.getTheme().getLegal().getTerms().getUrl();
        // Views are looked up before configBaseViews and configViews use them.
        findViews();
        configBaseViews(true);
        configViews();
        logOpenEvent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home (up) item is consumed here, acting like the back button; every
        // other item goes to the superclass.
        boolean isHandled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    private void findViews() {
        mViewPager = (ViewPager) findViewById(R.id.container);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
    }

    private void configViews() {
        mSlidingTabLayout.setBackgroundColor(getPrimaryColor());
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(sectionsPagerAdapter);
        // Looks up the same tab view that is already held in mSlidingTabLayout.
        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        if (tabs != null) {
            tabs.setDistributeEvenly(true);
            tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

                @Override
                public int getIndicatorColor(int position) {
                    return ContextCompat.getColor(getApplicationContext(), android.R.color.white);
                }

            });
            tabs.setViewPager(mViewPager);
            // With no URL at all there is nothing to show, so the activity finishes; the next
            // check also hides the tabs in that case.
            if (sectionsPagerAdapter.getCount() == 0) {
                finish();
            }
            // A single page needs no tab strip; for example, a set privacy URL and an empty terms
            // URL give a count of 1.
            if (sectionsPagerAdapter.getCount() <= 1) {
                tabs.setVisibility(View.GONE);
            }
        }
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions are zero-based while section numbers start at 1, so position 0 becomes
            // section 1.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Counts the non-empty URLs, so the result is 0, 1 or 2; TextUtils.isEmpty treats both
            // null and "" as missing.
            int count = 0;
            if (!TextUtils.isEmpty(mPrivacyPolicyUrl))
                count++;
            if (!TextUtils.isEmpty(mTermsOfServiceUrl))
                count++;

            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled privacy and position 1 terms; any other position returns null.
            String title = null;
            switch (position) {
                case 0:
                    title = getString(R.string.LEGAL_PRIVACY);
                    break;
                case 1:
                    title = getString(R.string.LEGAL_TERMS);
                    break;
                default:
                    break;
            }
            return title;
        }

    }

    public static class PlaceholderFragment extends Fragment {

        /**
         * Bundle key for the 1-based section number, kept in the arguments so the fragment keeps
         * it when the pager recreates it.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The framework calls this empty public constructor when it recreates the fragment; its
         * state comes only from the arguments.
         */
        public PlaceholderFragment() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.privacy_and_terms_view, container, false);
            WebView webView = (WebView) rootView.findViewById(R.id.webview_privacy_and_terms);
            final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            // Tints the spinner with the progress_bar color; SRC_IN keeps the drawable's shape and
            // replaces its color.
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.progress_bar), android.graphics.PorterDuff.Mode.SRC_IN);
            webView.setWebViewClient(new CustomWebViewClient(progressBar));
            int sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);
            // Section 1 shows the privacy policy, or the terms when the privacy URL is empty, so a
            // lone terms URL still appears on the first page; section 2 always loads the terms
            // URL.
            if (sectionNumber == 1) {
                if (!TextUtils.isEmpty(mPrivacyPolicyUrl)) {
                    webView.loadUrl(mPrivacyPolicyUrl);
                } else if (TextUtils.isEmpty(mPrivacyPolicyUrl)) {
                    webView.loadUrl(mTermsOfServiceUrl);
                }
            } else if (sectionNumber == 2) {
                webView.loadUrl(mTermsOfServiceUrl);
            }

            return rootView;
        }

    }

    /**
     * Keeps navigation inside the WebView and shows the spinner while a page loads.
     */
    private static class CustomWebViewClient extends WebViewClient {

        private final ProgressBar mProgressBar;

        public CustomWebViewClient(@NonNull ProgressBar progressBar) {
            mProgressBar = progressBar;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The spinner hides when any page finishes, including pages reached by following
            // links.
            mProgressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shown again at the start of each load so that a followed link also displays
            // progress.
            mProgressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

    }

    /**
     * Example: a tablet in portrait opened with flow "settings_flow" logs context SETTINGS,
     * orientation PORTRAIT and type TABLET; a null or any other flow gives SESSION_1, and calling
     * equals on the literal keeps a null flow from throwing.
     */
    private void logOpenEvent() {
        Map<String, String> eventProperties = new HashMap<>();
        String deviceOrientation = isLandscape() ? AnalyticsEvents.TermsAndPrivacyOpen.Value.LANDSCAPE : AnalyticsEvents.TermsAndPrivacyOpen.Value.PORTRAIT;
        String deviceType = isTablet() ? AnalyticsEvents.TermsAndPrivacyOpen.Value.TABLET : AnalyticsEvents.TermsAndPrivacyOpen.Value.SMARTPHONE;
        String context = "settings_flow".equals(mFlow) ? AnalyticsEvents.TermsAndPrivacyOpen.Value.SETTINGS : AnalyticsEvents.TermsAndPrivacyOpen.Value.SESSION_1;
        eventProperties.put(AnalyticsEvents.TermsAndPrivacyOpen.Attribute.CONTEXT, context);
        eventProperties.put(AnalyticsEvents.TermsAndPrivacyOpen.Attribute.DEVICE_ORIENTATION, deviceOrientation);
        eventProperties.put(AnalyticsEvents.TermsAndPrivacyOpen.Attribute.DEVICE_TYPE, deviceType);
        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.TermsAndPrivacyOpen.NAME, eventProperties);
    }

}
