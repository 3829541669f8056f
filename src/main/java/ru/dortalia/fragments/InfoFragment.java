/*
 * Shows a web page in a WebView, taking the URL and the activity title from the fragment
 * arguments. A custom WebViewClient keeps network links in the WebView but passes links on one
 * checked host, and every non-network scheme, to outside activities. The back button walks the
 * WebView history first, and the WebView is detached and destroyed together with the view.
 */
package ru.dortalia.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import java.net.URISyntaxException;

import ru.dortalia.R;
import ru.dortalia.interfaces.OnBackPressedListener;
import ru.dortalia.util.TextHelper;

public class InfoFragment extends BaseFragment implements OnBackPressedListener {

  public final static String ARG_TITLE = "title";
  public final static String ARG_URL = "url";

  private WebView webView;


  @Override
  public View onCreateView(final LayoutInflater inflater,
                           final ViewGroup container,
                           final Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View view = inflater.inflate(R.layout.fragment_info, container, false);
    webView = view.findViewById(R.id.fragment_help_web_view);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setAllowFileAccess(true);
    // Returning false lets the WebView load the URL itself; returning true means the fragment has
    // handled it, either by starting an activity or by showing an error.
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(final WebView view, String url) {

        Intent intent = null;
        Uri uri = Uri.parse(url);

        if (URLUtil.isNetworkUrl(url)) {
          // Among http and https URLs, only this host leaves the WebView.
          if ("t.me".equals(uri.getHost())) {
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return true;
          }
          return false;
        }

        if(uri.getScheme().equals("intent")) {
          try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // The browsable category, together with the cleared component and selector, stops a
            // page from naming an exact target, so only activities that accept browsable links can
            // resolve the intent.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
          } catch (URISyntaxException ex) {
            showErrorToUser(url);
            return true;
          }
        } else {
          intent = new Intent(Intent.ACTION_VIEW, uri);
        }

        // When no activity matches, the URL is shown in an error message.
        try {
          startActivity(intent);
        } catch (ActivityNotFoundException e) {
          showErrorToUser(url);
        }

        return true;

      }
    });
    return view;
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    FragmentActivity parent = getActivity();
    if (parent == null) {
      return;
    }
    parent.invalidateOptionsMenu();

    if (getArguments() == null) {
      return;
    }

    final String url = getArguments().getString(ARG_URL);
    if (TextHelper.isEmpty(url)) {
      return;
    }

    // The load is posted 50 ms later; the null check covers the view being destroyed in the
    // meantime, since onDestroyView sets webView to null.
    webView.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (webView != null) {
          webView.loadUrl(url);
        }
      }
    }, 50);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (webView == null) {
      return;
    }
    final ViewGroup parent = (ViewGroup) webView.getParent();
    if (parent != null) {
      parent.removeView(webView);
    }
    webView.clearHistory();
    webView.clearFormData();
    webView.removeAllViews();
    webView.destroy();
    webView = null;
  }

  @Override
  public boolean onBackPressed() {
    final WebBackForwardList history = webView.copyBackForwardList();
    // Index 0 means there is no earlier page, so returning false passes the back press on; after
    // two pages the index is 1 and one step back is taken.
    if (history.getCurrentIndex() > 0) {
      webView.goBack();
      return true;
    }
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();

    setTitle();
  }

  private void setTitle() {

    if (getArguments() == null) {
      return;
    }

    final String title = getArguments().getString(ARG_TITLE);
    if (TextHelper.isEmpty(title)) {
      setActivityTitle("");
      return;
    }

    setActivityTitle(title);
  }
}
