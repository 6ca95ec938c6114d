/*
 * Stand-in for the app's own backend: the PDF files (download-pdf/{id}/{file}, and show-pdf/{id}/{file}
 * where the NCERT books are read online) and the video playlists' metadata
 * (get-playlists-metadata-v2).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * download-pdf/{id}/{file} and show-pdf/{id}/{file}: the file of data/pdf/. The server answers text, so these PDFs are
 * plain-text (ASCII) PDFs, which the format allows. Routed by the file's name, the last segment
 * of the path.
 * get-playlists-metadata-v2 (playlist_ids, video_ids: comma-separated): the playlists and videos of
 * data/video/playlists.json with those ids, each playlist with the count of its videos.
 */
public class PdfVideoEndpoints implements BackendServer.Endpoints {
    public static final String PDF_DIR = "pdf";
    public static final String DOWNLOAD_PDF = "download-pdf";
    public static final String SHOW_PDF = "show-pdf";
    public static final String PLAYLISTS_METADATA = "get-playlists-metadata-v2";

    @Override
    public void register(BackendServer server) {
        try (DirectoryStream<Path> files = Files.newDirectoryStream(BackendServer.DATA_DIR.resolve(PDF_DIR))) {
            for (Path file : files) {
                String name = file.getFileName().toString();
                server.route("GET", name, request -> {
                    String[] segments = request.path.split("/");
                    // "", "download-pdf" or "show-pdf", id, file
                    if (segments.length != 4 || !(DOWNLOAD_PDF.equals(segments[1]) || SHOW_PDF.equals(segments[1]))
                            || !segments[2].matches("\\d+")) {
                        return new BackendServer.Reply(404, "{\"status\":false,\"message\":\"no file " + request.path + "\"}");
                    }
                    return new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                });
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        server.route("*", PLAYLISTS_METADATA, request -> {
            Set<String> playlistIds = ids(request.param("playlist_ids"));
            Set<String> videoIds = ids(request.param("video_ids"));
            if (playlistIds.isEmpty() && videoIds.isEmpty()) {
                return new BackendServer.Reply(400, "{\"status\":false,\"message\":\"playlist_ids or video_ids is required\"}");
            }
            JsonObject data = server.json("video/playlists.json").getAsJsonObject();
            JsonArray videos = data.getAsJsonArray("videos");
            JsonArray playlists = new JsonArray();
            for (JsonElement item : data.getAsJsonArray("playlists")) {
                JsonObject playlist = item.getAsJsonObject().deepCopy();
                String id = playlist.get("id").getAsString();
                if (!playlistIds.contains(id)) continue;
                int count = 0;
                for (JsonElement video : videos) {
                    if (id.equals(video.getAsJsonObject().get("playlist_id").getAsString())) count++;
                }
                playlist.addProperty("video_count", count);
                playlists.add(playlist);
            }
            JsonArray found = new JsonArray();
            for (JsonElement video : videos) {
                if (videoIds.contains(video.getAsJsonObject().get("id").getAsString())) found.add(video);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", true);
            answer.add("playlists", playlists);
            answer.add("videos", found);
            return answer.toString();
        });
    }

    private static Set<String> ids(String commaSeparated) {
        Set<String> ids = new HashSet<>();
        if (commaSeparated == null) return ids;
        for (String id : Arrays.asList(commaSeparated.split(","))) {
            if (!id.trim().isEmpty()) ids.add(id.trim());
        }
        return ids;
    }
}
