package ad.network;

import org.json.JSONObject;

/**
 * One server module call for {@link ApiClient}: the module name, the JSON posted to it, and the
 * handler of its reply.
 */
public interface ModuleRequest {
    String getName();

    JSONObject getPayload();

    /**
     * Called on the main thread; on any failure ok is false and resp null.
     */
    boolean onResult(boolean ok, JSONObject resp);
}
