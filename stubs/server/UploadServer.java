/*
 * Stand-in for the race site's upload server, which is not here. Run it with
 *   java stubs/server/UploadServer.java <port> [folder]
 * It takes ApiService's multipart POST /upload, stores the part named "file" in the folder and answers
 * {"code":200,"msg":"ok","data":{"<md5 of the stored bytes>":"<path stored under>"}}; a request with
 * no file part gets {"code":400,...}.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UploadServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File folder = new File(args.length > 1 ? args[1] : "uploads").getAbsoluteFile();
        folder.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/upload", exchange -> upload(exchange, folder));
        server.start();
        System.out.println("upload server on port " + port + ", storing into " + folder);
    }

    private static void upload(HttpExchange exchange, File folder) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] file = contentType == null ? null : filePart(body, contentType);
        String answer;
        if (file == null) {
            answer = "{\"code\":400,\"msg\":\"no file\",\"data\":null}";
        } else {
            String md5 = md5(file);
            File stored = new File(folder, md5 + ".jpg");
            Files.write(stored.toPath(), file);
            answer = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"" + md5 + "\":\"" + stored.getPath() + "\"}}";
            System.out.println("stored " + stored);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The content of the multipart part named "file", or null. */
    private static byte[] filePart(byte[] body, String contentType) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String delimiter = "--" + contentType.substring(at + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains("name=\"file\"") && part.endsWith("\r\n")) {
                return part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
