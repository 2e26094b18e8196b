// Stand-in for Groq's OpenAI-style API, on localhost: chat completions answer with the start of
// the prompt's situation, speech gives a WAV tone as long as the text, and transcription describes
// the WAV it receives. Every answer is computed from the request.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Serves three routes on the loopback address, each one passing through handle, which checks for a
 * non-blank Bearer key, reads the whole body and turns any thrown exception into a 400 JSON error;
 * every chat request is also kept in CHAT_REQUESTS so it can be inspected later.
 */
public final class GroqServer {
    /** Every chat-completions request body received, in order. */
    public static final List<JsonObject> CHAT_REQUESTS = new CopyOnWriteArrayList<>();
    private static final AudioFormat TONE = new AudioFormat(16000f, 16, 1, true, false);

    private GroqServer() {
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/openai/v1/chat/completions", ex -> handle(ex, GroqServer::chat));
        server.createContext("/openai/v1/audio/speech", ex -> handle(ex, GroqServer::speech));
        server.createContext("/openai/v1/audio/transcriptions", ex -> handle(ex, GroqServer::transcription));
        server.start();
        return server;
    }

    private interface Handler {
        /** Returns {status, content type, body}. */
        Object[] answer(HttpExchange ex, byte[] body) throws Exception;
    }

    private static void handle(HttpExchange ex, Handler handler) throws IOException {
        Object[] answer;
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            answer = auth == null || !auth.startsWith("Bearer ") || auth.substring(7).isBlank()
                    ? error(401, "missing API key") : handler.answer(ex, body);
        } catch (Exception e) {
            answer = error(400, String.valueOf(e));
        }
        byte[] out = (byte[]) answer[2];
        ex.getResponseHeaders().set("Content-Type", (String) answer[1]);
        ex.sendResponseHeaders((int) answer[0], out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Object[] error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject root = new JsonObject();
        root.add("error", error);
        return new Object[] {status, "application/json", root.toString().getBytes(StandardCharsets.UTF_8)};
    }

    /** The reply is the last user message up to its first " | ", lowercased, at most 20 words. */
    private static Object[] chat(HttpExchange ex, byte[] body) {
        // The model field is never read here, whereas the real API rejects a request that names no
        // model.
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        CHAT_REQUESTS.add(request);
        String last = "";
        for (JsonElement m : request.getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("role").getAsString().equals("user")) last = m.getAsJsonObject().get("content").getAsString();
        }
        System.out.println("[groq] " + last);
        String situation = last.split(" \\| ", 2)[0].toLowerCase(Locale.ROOT).trim();
        String[] words = situation.split("\\s+");
        String content = String.join(" ", Arrays.copyOf(words, Math.min(20, words.length)));
        JsonObject message = new JsonObject();
        message.addProperty("role", "assistant");
        message.addProperty("content", content);
        JsonObject choice = new JsonObject();
        choice.add("message", message);
        JsonArray choices = new JsonArray();
        choices.add(choice);
        JsonObject root = new JsonObject();
        root.add("choices", choices);
        // The reply holds only choices, unlike the real API, which also returns id, model and
        // usage fields.
        return new Object[] {200, "application/json", root.toString().getBytes(StandardCharsets.UTF_8)};
    }

    /** A 440 Hz tone, 60 ms for each character of the input. */
    private static Object[] speech(HttpExchange ex, byte[] body) throws IOException {
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String input = request.has("input") ? request.get("input").getAsString() : "";
        if (input.isBlank()) return error(400, "input is blank");
        int samples = input.length() * 60 * 16;
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), TONE, samples), AudioFileFormat.Type.WAVE, wav);
        return new Object[] {200, "audio/wav", wav.toByteArray()};
    }

    /** Describes the WAV in the "file" part: its length and its peak loudness. */
    private static Object[] transcription(HttpExchange ex, byte[] body) throws Exception {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] file = type == null || !type.contains("boundary=") ? null
                : filePart(body, ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1));
        if (file == null) return error(400, "no file");
        AudioInputStream audio = AudioSystem.getAudioInputStream(new ByteArrayInputStream(file));
        byte[] pcm = audio.readAllBytes();
        int peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        double seconds = pcm.length / (double) audio.getFormat().getFrameSize() / audio.getFormat().getFrameRate();
        JsonObject root = new JsonObject();
        // Unlike the real service, no speech is recognized here; the text reports only the clip's
        // length and its peak sample.
        root.addProperty("text", String.format(Locale.ROOT, "i said something for %.1f seconds, peak %d", seconds, peak));
        return new Object[] {200, "application/json", root.toString().getBytes(StandardCharsets.UTF_8)};
    }

    /** The content of the multipart part named "file", or null. */
    private static byte[] filePart(byte[] body, byte[] boundary) {
        for (int start = indexOf(body, boundary, 0); start >= 0; ) {
            int next = indexOf(body, boundary, start + boundary.length);
            if (next < 0) return null;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, Math.max(0, headersEnd - start), StandardCharsets.ISO_8859_1);
            if (headersEnd > 0 && headersEnd < next && headers.contains("name=\"file\"")) {
                return Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Starts on the port given (default 8765) and serves until stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("[groq] stand-in listening on http://127.0.0.1:" + port + "/openai/v1/");
    }
}
