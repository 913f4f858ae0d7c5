/*
 * Inflates a shared layout holding a list, a progress bar, a retry panel and a search bar, and
 * switches the screen between three states: loading, list and retry panel. A subclass implements
 * onPrimaryAction to start loading, then calls showList or showNoConnection when results or errors
 * arrive. Typing in the search box reaches onSearchQueryChanged through SearchTextWatcher. The
 * search bar starts hidden, so a subclass must call showSearch after super.onCreateView to expose
 * it. The view fields are assigned only in onCreateView, so every show, hide and set method needs
 * that call to have run first.
 */
package ru.tortador.lab.huaweithememanager.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.tortador.lab.huaweithememanager.R;

public abstract class BaseSearchFragment extends Fragment {
    public Context context;
    protected RecyclerView recyclerView;
    protected View noConnectionView;
    protected ProgressBar progressBar;
    /**
     * Stays empty unless the arguments carry FRAG_THEMES_URL; a subclass may overwrite it after
     * super.onCreateView returns.
     */
    protected String url = "";
    /**
     * Never set here; a subclass sets it once data has arrived, so a later error can keep the list
     * instead of switching to the retry panel.
     */
    protected boolean loaded = false;
    protected View searchLayout;
    protected EditText searchEditText;
    protected ImageView clearSearchButton;

    //Variables
    private View rootView;

    // Listeners
    protected View.OnClickListener retryListener = (view) -> {
        // Only clicks on the retry panel itself reload; the action starts first, then the progress
        // bar replaces the panel.
        if(view == noConnectionView) {
            onPrimaryAction();
            showProgress();
        }
    };
    private TextWatcher searchWatcher = new SearchTextWatcher(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.base_connection_fragment, container, false);

        Bundle b = getArguments();
        // The container's context is stored, so container must not be null when this fragment's
        // view is created.
        context = container.getContext();

        if (b != null)
            url = b.getString("FRAG_THEMES_URL", "");

        recyclerView = rootView.findViewById(R.id.recycler_engine);
        progressBar = rootView.findViewById(R.id.progressBar);

        searchLayout = rootView.findViewById(R.id.search_layout_include);
        searchEditText = searchLayout.findViewById(R.id.search_layout_edittxt);
        clearSearchButton = searchLayout.findViewById(R.id.search_layout_removeText);
        clearSearchButton.setOnClickListener((view) -> {
            clearSearch();
        });
        searchEditText.addTextChangedListener(searchWatcher);
        hideSearch();

        noConnectionView = rootView.findViewById(R.id.no_connection_include_lay);
        // noConnectionView has to be looked up before this call, because setRetryListener skips a
        // null view.
        setRetryListener(retryListener);
        showProgress();
        return rootView;
    }

    /**
     * Hides the keyboard, then empties the box; setting the text to empty fires the watcher, so
     * the subclass receives an empty query and can restore its full list.
     */
    protected void clearSearch() {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
        searchEditText.setText("");
        searchEditText.clearFocus();
    }

    protected abstract void onPrimaryAction();

    protected void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        noConnectionView.setVisibility(View.GONE);
    }

    public Context getFragmentContext() {
        return context;
    }

    protected void showNoConnection() {
        noConnectionView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    protected void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        noConnectionView.setVisibility(View.GONE);
    }

    /**
     * Puts back the default retry label, message and icon after a subclass has changed them with
     * the setters below.
     */
    protected void updateNoConnectionView() {
        TextView retry = rootView.findViewById(R.id.no_connection_retry);
        TextView conerr = rootView.findViewById(R.id.no_connection_txt);
        ImageView img = rootView.findViewById(R.id.no_connection_igm);
        retry.setText(getText(R.string.retry));
        conerr.setText(getString(R.string.no_connection));
        img.setImageResource(R.drawable.ic_cloud_off_black_24dp);
    }

    protected void setRetryText(String text) {
        TextView retry = rootView.findViewById(R.id.no_connection_retry);
        retry.setText(text);
    }

    protected void setNoConnectionText(String text) {
        TextView conerr = rootView.findViewById(R.id.no_connection_txt);
        conerr.setText(text);
    }

    protected void setNoConnectionIcon(int resource) {
        ImageView img = rootView.findViewById(R.id.no_connection_igm);
        img.setImageResource(resource);
    }

    protected void setRetryListener(View.OnClickListener listener) {
        if(noConnectionView != null)
            noConnectionView.setOnClickListener(listener);
    }

    protected void hideSearch() {
        searchLayout.setVisibility(View.GONE);
    }

    protected void showSearch() {
        searchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Empty by default, so fragments without search ignore typing; SearchTextWatcher calls it on
     * every text change.
     */
    protected void onSearchQueryChanged(String query) {}
}
