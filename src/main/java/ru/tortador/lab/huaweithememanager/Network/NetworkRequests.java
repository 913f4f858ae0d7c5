/*
 * Loads a JSON list of themes for one file name from a server, using an on-disk cache so results
 * can be shown before the network answers. load() runs the work on a new thread. It parses and
 * posts the cached list first, then downloads the file; if the text differs, it parses and posts
 * the new list, then rewrites the cache. Each post sorts or shuffles the list, optionally builds
 * categories, filters by EMUI version and applies the search, then notifies the listener on the
 * main thread through Runnables that read this object's fields. Configure with create(),
 * setFileName(), setCacheDir() and setListener() before calling load().
 */
package ru.tortador.lab.huaweithememanager.Network;

import android.os.Handler;
import android.os.Looper;

import com.facebook.network.connectionclass.DeviceBandwidthSampler;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.core.callbacks.JsonLoadCallback;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

public class NetworkRequests {

    String progressMessage = "";
    /**
     * postError sets errorMessage before posting, because the error notifier reads it when it runs
     * on the main thread.
     */
    String errorMessage = "";

    /**
     * Null until postResults runs with buildCategories set; the loaded notifier passes it as is,
     * so the listener can receive null.
     */
    List<String> categories;
    /**
     * A single list reused across posts: it is cleared and refilled in place, and the listener
     * receives this list itself.
     */
    List<ThemesGson> themes = new ArrayList<>();
    private String searchQuery = "";

    private String fileName; // File name to save output and which contains json data

    JsonLoadCallback listener;

    private File cacheFile;

    private boolean buildCategories = false;
    private boolean sorted = false;
    private boolean forceRefresh = false;
    private boolean filterByEmui = false;

    private String logTag = "GetJsonData";

    /**
     * Bound to the main looper, so the posted notifiers run on the UI thread whichever thread
     * posts them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each notifier is created once and can be posted again; it reads the current fields when it
     * runs, not when it was posted.
     */
    private Runnable successNotifier = new NotifyLoadedTask(this);
    private Runnable errorNotifier = new NotifyErrorTask(this);
    private Runnable progressNotifier = new NotifyProgressTask(this);

    private NetworkRequests(){

    }
    /**
     * Sets the four processing options; the file name, cache directory and listener are set
     * afterwards through the setters.
     */
    public static NetworkRequests create(boolean forceRefresh, boolean sorted, boolean filter, boolean buildCategories){
        NetworkRequests  loader = new NetworkRequests();
        loader.forceRefresh = forceRefresh;
        loader.sorted = sorted;
        loader.filterByEmui = filter;
        loader.buildCategories = buildCategories;

        return loader;
    }


    // Loading the cache first asynchronously
    private void loadAsync(){
        new Thread(this::fetchThemes).start();
    }

    private void fetchThemes() {

        try {
            // The cache is read and posted first, so the UI has data before the network answers;
            // an empty string comes back when no cache file exists or it cannot be read.
            String newString = readCache();
            //------------Checks the servers for availability---------------
            if (forceRefresh && !ThemeUrls.serverReady) {
                // check if server is live
                ServerChecker.create().checkServers(fileName);
            }

            // Sampling is started and stopped around the download only, so the sampler covers just
            // this transfer.
            DeviceBandwidthSampler.getInstance().startSampling();
            String downloadedJson = downloadJson();
            DeviceBandwidthSampler.getInstance().stopSampling();

            // Equal text always has equal hash codes, so an unchanged file is not parsed and
            // posted a second time.
            if (newString.hashCode() != downloadedJson.hashCode()) {
                try {
                    List<ThemesGson> downloaded = parseThemes(downloadedJson); // a list that doesn't parse leaves the shown one
                    themes.clear();
                    themes.addAll(downloaded);
                    postResults();
                } catch (Exception e) {
                    ThemesLogger.INSTANCE.logTagged(logTag, "Checking Caches has fail * Sending data to UI, cause: " + e);
                    // Rethrown so the outer handler reports an error and the cache write below is
                    // skipped.
                    throw e;
                }
            }
            // Runs even when the text is unchanged, so the same content is written again.
            writeCache(downloadedJson);
        } catch (Exception e) {
            // Any failure reports an error with an empty cause, including a failed download after
            // the cache was already posted; the listener can therefore receive both results and an
            // error.
            postError("");
        }

    }

    // read cache (if there is anything)
    private String readCache(){
        String str = "";
        if (cacheFile != null && cacheFile.exists()) {
            try {
                // The pattern \A matches only at the start of input, so one token is the whole
                // file.
                Scanner scan = new Scanner(cacheFile).useDelimiter("\\A");
                str = scan.next();
                themes.clear();
                themes.addAll(parseThemes(str));
                // A cache that fails to read or parse is only logged; the method then returns
                // whatever text was read, or an empty string.
                postResults();
            } catch (Exception e) {
                ThemesLogger.INSTANCE.logTagged(logTag, "Cache not available, cause: " + e);
            }
        }
        return str;
    }

    // download string from server
    private String downloadJson() throws IOException {
        ThemesLogger.INSTANCE.logTagged(logTag, " The server is: " + ThemeUrls.baseUrl + " for file: " + fileName);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(ThemeUrls.baseUrl + "THEMES_EMUI/Production-v60/" + fileName).build();
        Response response = client.newCall(request).execute();

        // On an unsuccessful response the servers are checked and the request is rebuilt from
        // ThemeUrls.baseUrl as it stands after the check, then sent once more; a second failure
        // throws.
        if (!response.isSuccessful()) {
            // server failed, check the servers
            ServerChecker checker = ServerChecker.create();
            checker.checkServers(fileName);
            client = new OkHttpClient();
            request = new Request.Builder().url(ThemeUrls.baseUrl + "THEMES_EMUI/Production-v60/" + fileName).build();
            response = client.newCall(request).execute();    // try again
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + fileName);
        }
        return response.body().string();
    }

    // write cache
    private void writeCache(String json) {
        // With no cache directory set, nothing is written; write errors are only logged and never
        // fail the load.
        if(cacheFile != null) {
            try {
                ThemesLogger.INSTANCE.logTagged(
                        "GetJsonData",
                        "Start writing cache file " + cacheFile.getName());
                FileOutputStream cOut = new FileOutputStream(cacheFile);
                cOut.write(json.getBytes());
                cOut.flush();
                cOut.close();
                ThemesLogger.INSTANCE.logTagged(
                        "GetJsonData",
                        "Writing cache done " + cacheFile.getName());
            } catch (Exception e) {
                ThemesLogger.INSTANCE.logTagged(
                        "GetJsonData",
                        "Writing has failed " + cacheFile.getName() + " "
                                + e.getMessage());
            }
        }
    }

    private List<ThemesGson> parseThemes(String jsonThemes){
        // Gson needs the TypeToken to know the list's element type; malformed JSON makes this
        // throw.
        return new Gson().fromJson(jsonThemes, new ThemesTypeToken(this).getType());
    }


    /**
     * Replaces themes with those whose type matches the version, keeping their order: 1 keeps
     * EMUI5, EMUI4 and EMUI3; 2 keeps EMUI4, EMUI4Only and EMUI3; 3 keeps EMUI3 and EMUI3Only. Any
     * other nonzero value leaves the list empty. A theme with a null type throws
     * NullPointerException.
     */
    private void filterThemesByEmui(int emuiVersion, List<ThemesGson> theme) {
        List<ThemesGson> tempList = new ArrayList<>();

        // 0: no filtering, keep all themes
        if (emuiVersion == 0) {
            return;
        } else if (emuiVersion == 1) {
            int index = 0;
            for (int i=0; i < theme.size(); i++) {
                if (theme.get(i).type.equals("EMUI5") || theme.get(i).type.equals("EMUI4")
                        || theme.get(i).type.equals("EMUI3")) {
                    tempList.add(index++, theme.get(i));
                }
            }
        } else if (emuiVersion == 2) {
            int index = 0;
            for (int i = 0; i < theme.size(); i++) {
                if (theme.get(i).type.equals("EMUI4") || theme.get(i).type.equals("EMUI4Only")
                        || theme.get(i).type.equals("EMUI3")) {
                    tempList.add(index++, theme.get(i));
                }
            }
        } else if (emuiVersion == 3) {
            int index = 0;
            for (int i = 0; i < theme.size(); i++) {
                if (theme.get(i).type.equals("EMUI3") || theme.get(i).type.equals("EMUI3Only")) {
                    tempList.add(index++, theme.get(i));
                }
            }
        }
        themes.clear();
        themes.addAll(tempList);
    }

    /**
     * Linear scan of the categories; categories must already be non-null, and the caller makes
     * sure the type is non-null.
     */
    private boolean isNewCategory(String type) throws NullPointerException{
            for(int i=0; i<categories.size(); i++){
                if(type.equals(categories.get(i)))
                    return false;
            }
        return true;
    }


    public void load(){
        loadAsync();
    }

    public void setFileName(String fileName){
        this.fileName = fileName;
    }
    public void setListener(JsonLoadCallback l){
        this.listener = l;
    }

    public void setCacheDir(File cacheDir){
        cacheFile = new File(cacheDir, fileName);
    }



    // POST to main thread
    private void postResults(){
        // Runs on the loader thread and changes themes in place before anything is posted to the
        // main thread.
        if (sorted) {
            //Sorting with the ThemesGson comparator
            Collections.sort(themes, new ThemesGson());
        } else {
            //Randomise
            Collections.shuffle(themes);
        }

        //Check for categories
        if (buildCategories) {
            // Categories come from the full sorted or shuffled list before EMUI filtering, so they
            // can name types that the filter removes. Example: the types EMUI4, null, EMUI3, EMUI4
            // give All, EMUI4, EMUI3.
            int catIndex = 1;
            ThemesLogger.INSTANCE.logTagged("GetJsonData", "Looking for categories");
            categories = new ArrayList<>();
            categories.add(0, "All");
            for (int i = 0; i < themes.size(); i++) {
                if(themes.get(i).type != null) {
                    if (isNewCategory(themes.get(i).type)) {
                        categories.add(catIndex, themes.get(i).type);
                        catIndex++;
                    }
                }
            }
            ThemesLogger.INSTANCE.logTagged("GetJsonData", "Looking for categories Done");
        }

        if (filterByEmui) {
            // checking for EMUI version
            filterThemesByEmui(EmuiManager.getInstance().getEmuiVersion(), themes);
        }

        //----------------Search by keyword------------------//

        if(searchQuery != null && !searchQuery.isEmpty()) {
            //extracting all words
            String[] words = searchQuery.split("\\s+");

            // A theme is kept if its summary contains any query word. The match is case-sensitive,
            // so "blue" does not match "Blue sky", and a null summary throws.
            List<ThemesGson> tmp = new ArrayList<>();
            for (int i = 0; i < themes.size(); i++) {
                for (String s : words) {
                    if (themes.get(i).summary.contains(s)) {
                        tmp.add(themes.get(i));
                        // Stops at the first matching word so that a theme is not added twice.
                        break;
                    }
                }
            }
            themes.clear();
            themes.addAll(tmp);
        }
        //--------------------------------------------------//

        mainHandler.post(successNotifier);
    }

    private void postError(String cause){
        ThemesLogger.INSTANCE.logTagged(logTag, cause + " " + fileName);
        errorMessage = cause;
        mainHandler.post(errorNotifier);
    }

}
