/*
 * Stand-in for the app's own backend: the word translation behind the host alias
 * host_word_translate (the app's editorial tools and translator).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * translate (key, text, lang "en-hi" or "hi-en", format, options): the word's meaning from the
 * word list data/tools/words.json, as {"code":200,"lang":lang,"text":[meaning]}. A word the list
 * does not hold answers code 422 with no text; another direction answers code 501.
 */
public class ToolsEndpoints implements BackendServer.Endpoints {
    public static final String TRANSLATE = "translate";

    @Override
    public void register(BackendServer server) {
        server.route("GET", TRANSLATE, request -> {
            String lang = request.param("lang");
            String text = request.param("text") == null ? "" : request.param("text").trim();
            String from;
            String to;
            if ("en-hi".equals(lang)) {
                from = "en";
                to = "hi";
            } else if ("hi-en".equals(lang)) {
                from = "hi";
                to = "en";
            } else {
                return answer(501, lang, Collections.emptyList());
            }
            for (JsonElement item : server.json("tools/words.json").getAsJsonArray()) {
                JsonObject pair = item.getAsJsonObject();
                if (pair.get(from).getAsString().equalsIgnoreCase(text)) {
                    return answer(200, lang, Collections.singletonList(pair.get(to).getAsString()));
                }
            }
            return answer(422, lang, Collections.emptyList());
        });
    }

    private static java.util.Map<String, Object> answer(int code, String lang, List<String> text) {
        return BackendServer.map("code", code, "lang", lang == null ? "" : lang.toLowerCase(Locale.US), "text", text);
    }
}
