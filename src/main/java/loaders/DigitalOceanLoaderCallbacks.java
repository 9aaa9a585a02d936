/*
 * Fetches droplets page by page on the loader's background thread, through a DigitalOcean client
 * built on an Apache HttpClient. loadInBackground opens the HttpClient from createHttpClient,
 * which registers plain and TLS socket factories. When the endpoint setting is non-empty, it also
 * routes every request to that host. The try-with-resources closes the HttpClient whether the list
 * or null is returned.
 */
package loaders;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;
import androidx.preference.PreferenceManager;

import com.myjeeva.digitalocean.impl.DigitalOceanClient;
import com.myjeeva.digitalocean.pojo.Droplet;
import com.myjeeva.digitalocean.pojo.Droplets;

import com.server.auditor.ssh.client.iaas.TlsConnectionSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads every droplet of the DigitalOcean account that the "access_token" argument belongs to.
 * The result is null when the token is refused or the request fails.
 * When the setting "digitalocean_endpoint_url" holds a URL, the API requests go there instead of
 * the DigitalOcean host.
 */
public class DigitalOceanLoaderCallbacks extends AsyncTaskLoader<List<Droplet>> {

    public static final String ENDPOINT_SETTING = "digitalocean_endpoint_url";
    /**
     * Each page request asks for up to this many droplets.
     */
    private static final int PAGE_SIZE = 100;

    private final String accessToken;

    public DigitalOceanLoaderCallbacks(Context context, Bundle args) {
        super(context);
        accessToken = args.getString("access_token");
    }

    @Override
    public List<Droplet> loadInBackground() {
        try (CloseableHttpClient httpClient = createHttpClient()) {
            DigitalOceanClient client = new DigitalOceanClient("v2", accessToken, httpClient);
            List<Droplet> result = new ArrayList<>();
            // Pages start at 1 and the loop has no limit of its own. It stops on an empty page or
            // once the collected count reaches the meta total; for example, a total of 250 stops
            // after page 3 (100 + 100 + 50).
            for (int page = 1; ; page++) {
                Droplets droplets = client.getAvailableDroplets(page, PAGE_SIZE);
                List<Droplet> list = droplets.getDroplets();
                if (list == null || list.isEmpty()) break;
                result.addAll(list);
                Integer total = droplets.getMeta() == null ? null : droplets.getMeta().getTotal();
                // When no total is reported, only the first non-empty page is kept.
                if (total == null || result.size() >= total) break;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private CloseableHttpClient createHttpClient() {
        String endpoint = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString(ENDPOINT_SETTING, "");
        // The platform's own TLS sockets: its older org.apache.http.conn.ssl classes hide the ones
        // the default HttpClient set-up needs.
        HttpClientBuilder builder = HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory())
                        .register("https", new TlsConnectionSocketFactory())
                        .build()));
        if (!TextUtils.isEmpty(endpoint)) {
            URI uri = URI.create(endpoint);
            HttpHost target = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
            // The route planner ignores the target the client names, so every request is sent
            // directly to the configured endpoint's host, port and scheme.
            builder.setRoutePlanner((host, request, context) -> new HttpRoute(target));
        }
        return builder.build();
    }
}
