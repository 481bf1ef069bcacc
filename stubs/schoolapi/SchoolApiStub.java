// Stand-in for the school API server (the app's back end, which can't be had here): an HTTP server on
// loopback answering the four calls of the app's ApiInterface from school-api.json beside this file.
package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class SchoolApiStub {

    // Starts the server on the given port (0: any free one), run from the project's root.
    public static HttpServer start(int port) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/schoolapi/school-api.json"))).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", StandardCharsets.UTF_8));
            }
            int status = 200;
            JsonArray body;
            switch (exchange.getRequestURI().getPath()) {
                case "/login":
                    body = select(data.getAsJsonArray("students"),
                            "Student_Enroll_No", query.get("user_name"), "password", query.get("password"));
                    body.forEach(student -> student.getAsJsonObject().remove("password"));
                    break;
                case "/enrolments":
                    body = select(data.getAsJsonArray("enrolments"), "Student_Enroll_No", query.get("enroll_no"));
                    break;
                case "/lectures":
                    body = select(data.getAsJsonArray("lectures"), "Class_Id", query.get("class_id"), "Section", query.get("section"));
                    break;
                case "/class_url":
                    body = data.getAsJsonArray("class_url");
                    break;
                default:
                    body = new JsonArray();
                    status = 404;
            }
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    // Copies of the rows whose fields hold the given values, given as name, value, name, value...
    private static JsonArray select(JsonArray rows, String... fields) {
        JsonArray selected = new JsonArray();
        for (JsonElement row : rows) {
            boolean matches = true;
            for (int i = 0; i < fields.length; i += 2) {
                matches &= row.getAsJsonObject().get(fields[i]).getAsString().equals(fields[i + 1]);
            }
            if (matches) {
                selected.add(row.deepCopy());
            }
        }
        return selected;
    }
}
