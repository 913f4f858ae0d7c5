/*
 * Probes a fixed list of theme mirrors one after another and times each request. It writes the
 * fastest server that answered with a 2xx status into the shared ThemeUrls.baseUrl and sets
 * ThemeUrls.serverReady to match. Setting the themes.server system property replaces the list with
 * that single URL. The probes run on the calling thread, so checkServers blocks until every server
 * has answered or timed out.
 */
package ru.tortador.lab.huaweithememanager.Network;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

/**
 * Test all servers and pick the best
 */
public class ServerChecker {

    public static ServerChecker create() {
        return new ServerChecker();
    }

    public void checkServers(String tag) {
        List<ServerInfo> servers = new ArrayList<>();
        List<ServerInfo> available = new ArrayList<>();
        servers.add(new ServerInfo("http://cdn0.themeserver.example/"));
        servers.add(new ServerInfo("http://cdn1.themeserver.example/"));
        servers.add(new ServerInfo("http://cdn2.themeserver.example/"));
        servers.add(new ServerInfo("http://cdn3.themeserver.example/"));
        if (System.getProperty("themes.server") != null) {
            servers = Collections.singletonList(new ServerInfo(System.getProperty("themes.server")));
        }

        for (int i = 0; i < servers.size(); i++) {
            // The elapsed time covers the whole probe, including a failed one, but only available
            // servers are ranked.
            long l = System.currentTimeMillis();
            String test = servers.get(i).url;
            servers.get(i).available = isServerAvailable(test);
            servers.get(i).time = System.currentTimeMillis() - l;

            if (servers.get(i).available) {
                available.add(servers.get(i));
            }
        }

        // Sorts ascending by time, so index 0 is the fastest. For example, probes of 320 ms and
        // 140 ms put the 140 ms server first.
        Collections.sort(available, (o1, o2) -> Long.compare(o1.time, o2.time));

        ThemesLogger.INSTANCE.logTagged("ServerConnectivity", "Available servers: " + available);

        if (!available.isEmpty()) {
            ThemeUrls.baseUrl = available.get(0).url;
            ThemeUrls.serverReady = true;
            ThemesLogger.INSTANCE.logTagged("ServerConnectivity", "The best server is: " + ThemeUrls.baseUrl + " Took: " + available.get(0).time);
        } else {
            // When no server answers, baseUrl keeps its previous value and only the ready flag is
            // cleared.
            ThemeUrls.serverReady = false;
        }
    }

    private boolean isServerAvailable(String url) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5L, TimeUnit.SECONDS)
                .writeTimeout(2L, TimeUnit.SECONDS)
                .readTimeout(2L, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();

        // try-with-resources closes the response. isSuccessful is true only for codes 200 to 299,
        // so an error page counts as unavailable.
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            ThemesLogger.INSTANCE.logTagged("ServerConnectivity","Server: " + url + " Got an error: " + e);
            return false;
        }
    }

    private static class ServerInfo {
        String url;
        long time;
        boolean available;

        ServerInfo(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "Server: " + url + " Time:" + time;
        }
    }
}
