/*
 * Serves a paged theme list and a free-text search from the REST API for the current EMUI version.
 * Both deliver results through the same themes LiveData, and failures go to a status LiveData. A
 * loading flag allows only one page request at a time, and the page number advances before each
 * request. Searches are serialised through pendingQueries: only one runs at a time, and when it
 * ends only the newest waiting query runs, so the ones in between are dropped.
 */
package ru.tortador.lab.huaweithememanager.ViewModel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Network.ApiUrls;
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor;
import ru.tortador.lab.huaweithememanager.core.JsonParser;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

public class PagedViewModel extends AndroidViewModel {
    public static String STATUS_NO_CONNECTION = "STATUS_NO_CONNECTION";
    public static String STATUS_EMPTY_RESULTS = "STATUS_EMPTY_RESULTS";
    public static String STATUS_SUCCESS = "STATUS_SUCCESS";

    private String tag = "PagedViewModel";

    /**
     * Guards loadMore. It is set before a page thread starts and cleared by that thread, or by the
     * UI through startLoading and stopLoading.
     */
    private boolean loading = false;
    private int page = 0;

    private final MutableLiveData<List<ThemesGson>> themesData = new MutableLiveData<>();
    private final MutableLiveData<String> statusData = new MutableLiveData<>();

    /**
     * Accumulated pages. Page 1 replaces the list, and later pages append to it.
     */
    private List<ThemesGson> themes = new ArrayList<>();

    private Deque<String> pendingQueries = new ArrayDeque<>();

    public PagedViewModel(@NonNull Application application) {
        super(application);
        loadMore();
    }

    public void loadMore() {
        if (!loading) {
            loading = true;
            page++;
            ThemesLogger.INSTANCE.logTagged(tag, "Loading more, page #" + page);
            loadPage();
        }
    }

    public synchronized void search(String query) {
        ThemesLogger.INSTANCE.logTagged(tag, "Search Request, Query:" + query);
        // push adds at the head. A size above 1 means a search is already running, and when it
        // completes it picks this query up.
        pendingQueries.push(query);
        if (pendingQueries.size() > 1) {
            return;
        }
        runSearch(query);
    }

    /**
     * Expects its query to be in pendingQueries already, as search() arranges. For example, "a" is
     * running while "b" and then "c" arrive, giving [c, b, a]. When "a" ends it is removed, "c" is
     * popped, "b" is discarded, and "c" runs next.
     */
    public void runSearch(String query) {
        new Thread(() -> {
            String dataJson = RestExecutor.executeRest(ApiUrls.INSTANCE.getThemesByQueryTitleSummaryUrl(query, EmuiManager.getInstance().getEmui_compart_str()));
            List<ThemesGson> parse = JsonParser.parse(dataJson, ThemesGson.getTypeToken());
            if (parse != null) {
                ThemesLogger.INSTANCE.logTagged(tag, "Search results for query: " + query);
                // Search results replace what observers see but leave the accumulated paged list
                // untouched. An empty result also posts STATUS_EMPTY_RESULTS.
                themesData.postValue(parse);
                if (parse.isEmpty()) {
                    statusData.postValue(STATUS_EMPTY_RESULTS);
                }
            } else {
                statusData.postValue(STATUS_NO_CONNECTION);
            }

            synchronized (PagedViewModel.this) {
                pendingQueries.remove(query);
                if (pendingQueries.size() > 0) {
                    String pop = pendingQueries.pop();
                    pendingQueries.clear();
                    pendingQueries.push(pop); // the running search stays queued, as search() keeps its own
                    runSearch(pop);
                }
            }
        }).start();

    }

    private void loadPage() {
        new Thread(() -> {
            String themesJson = RestExecutor.executeRest(ApiUrls.INSTANCE.getThemesByQueryAndPageUrl(EmuiManager.getInstance().getEmui_compart_str(), page));
            List<ThemesGson> parse = JsonParser.parse(themesJson, ThemesGson.getTypeToken());
            if (parse != null) {
                // page is read when the thread runs, after loadMore has incremented it. After
                // resetPaging, the next loadMore fetches page 1 and starts a fresh list.
                if (page == 1) themes = new ArrayList<>();
                themes.addAll(parse);
                themesData.postValue(themes);
            } else {
                statusData.postValue(STATUS_NO_CONNECTION);
            }
            loading = false;
        }).start();
    }

    public void resetPaging() {
        page = 0;
    }

    public void startLoading() {
        loading = true;
    }

    public void stopLoading() {
        loading = false;
    }

    public LiveData<List<ThemesGson>> getThemes() {
        return themesData;
    }

    public MutableLiveData<String> getStatus() {
        return statusData;
    }

}
