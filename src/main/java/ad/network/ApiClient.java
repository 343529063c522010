/*
 * Sends JSON payloads to server modules and hands each reply back on the main thread.
 * fetchModuleAsync runs fetchModule on a background task, then posts the result to the UI thread.
 * fetchModule joins the base URL and the module name, POSTs through the shared HttpClient and
 * parses a 2xx body. Every failure collapses to null.
 */
package ad.network;

import com.oblelor.mulapp.framework.utils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Posts module requests to the server named by {@link AppSettings#getApiBaseUrl()}.
 */
public class ApiClient {
    private static final String TAG = "ApiClient";
    private static final ApiClient instance = new ApiClient();
    /**
     * One client serves every request here and any caller of getHttpClient; HttpClient keeps no
     * per-request state, since each Call holds its own request.
     */
    private static final HttpClient httpClient = new HttpClient();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return instance;
    }

    public static HttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * POSTs the payload to base/name in the background, then calls onResult on the main thread:
     * (true, reply) for a 2xx JSON reply, (false, null) otherwise.
     */
    public void fetchModuleAsync(final ModuleRequest request) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = fetchModule(request);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // ok is derived only from the result being non-null, and the boolean
                        // onResult returns is ignored.
                        request.onResult(result != null, result);
                    }
                });
            }
        });
    }

    /**
     * Each request starts its own background fetch, so each onResult fires separately.
     */
    public void fetchModulesAsync(List<? extends ModuleRequest> requests) {
        for (ModuleRequest request : requests) {
            fetchModuleAsync(request);
        }
    }

    private static JSONObject fetchModule(ModuleRequest request) {
        String base = AppSettings.getApiBaseUrl();
        if (base == null || base.isEmpty()) {
            LogUtil.info(TAG, "no api base url, skip " + request.getName());
            return null;
        }
        // Only one trailing slash is removed, so base "x/api/" and name "user" give "x/api/user"
        // rather than "x/api//user".
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        try {
            HttpRequest httpRequest = new HttpRequest.Builder().url(base + "/" + request.getName())
                    .post("application/json; charset=utf-8",
                            request.getPayload().toString().getBytes(StandardCharsets.UTF_8))
                    .build();
            // execute blocks until headers arrive, which is why fetchModule only runs from the
            // background task in fetchModuleAsync.
            HttpResponse response = httpClient.newCall(httpRequest).execute();
            if (!response.isSuccessful()) {
                LogUtil.info(TAG, request.getName() + " answered " + response.code());
                return null;
            }
            return new JSONObject(response.body().string());
        } catch (IOException | JSONException e) {
            // IO and JSON errors are logged and become null; other runtime exceptions are not
            // caught here.
            CrashReporter.report(e);
            return null;
        }
    }
}
