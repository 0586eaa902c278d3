/*
 * Stand-in for the video-surveillance server (the real one is not available): serves the
 * protocol written at the top of com.braletro.wyj.CmdProcessor over HTTP on this machine, with
 * the servers and cameras of stubs/servers.txt. Frames are drawn JPEGs of the asked size and
 * quality showing the camera, the time and its pan, tilt and zoom, which /ptz moves.
 * Run: java stubs/VideoServer.java [port] [data file]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class VideoServer {

    static class Server {
        String name, ip;
        int type;
        String[] cameras;
    }

    interface Handler {
        void handle(DataInputStream in, DataOutputStream out) throws IOException;
    }

    /** Thrown to answer with an HTTP error code. */
    static class Refused extends IOException {
        final int code;

        Refused(int code) {
            this.code = code;
        }
    }

    static String user, password;
    static final List<Server> servers = new ArrayList<>();
    /** pan, tilt and zoom of each camera, keyed by "ip/camera" */
    static final Map<String, int[]> ptz = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/servers.txt")))
            if (!line.startsWith("#"))
                lines.add(line);
        user = lines.get(0);
        password = lines.get(1);
        for (String line : lines.subList(2, lines.size())) {
            String[] parts = line.split("\\|", -1);
            Server server = new Server();
            server.name = parts[0];
            server.ip = parts[1];
            server.type = Integer.parseInt(parts[2]);
            server.cameras = parts[3].split(";");
            servers.add(server);
        }

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        serve(http, "/login", (in, out) -> {
            out.writeInt(servers.size());
            for (Server server : servers) {
                out.writeUTF(server.name);
                out.writeUTF(server.ip);
                out.writeInt(server.cameras.length);
                out.writeInt(server.type);
            }
        });
        serve(http, "/cameras", (in, out) -> {
            Server server = find(in.readUTF());
            out.writeInt(server.cameras.length);
            for (int i = 0; i < server.cameras.length; i++) {
                out.writeInt(i);
                out.writeUTF(server.cameras[i]);
            }
        });
        serve(http, "/frame", (in, out) -> {
            Server server = find(in.readUTF());
            int camera = in.readInt();
            out.write(frame(server, camera, in.readInt(), in.readInt(), in.readInt()));
        });
        serve(http, "/ptz", (in, out) -> {
            Server server = find(in.readUTF());
            int camera = in.readInt();
            int code = in.readInt();
            int[] state = state(server, camera);
            if (code == 1 || code == 2)
                state[1] += code == 1 ? -1 : 1;
            else if (code == 3 || code == 4)
                state[0] += code == 3 ? -1 : 1;
            else if (code == 5 || code == 6)
                state[2] = Math.max(1, state[2] + (code == 5 ? 1 : -1));
            else
                throw new Refused(400);
            System.out.println("ptz " + server.ip + " " + camera + " code " + code + " pan " + state[0]
                    + " tilt " + state[1] + " zoom " + state[2]);
        });
        http.start();
        System.out.println("Video server stand-in on port " + port);
    }

    static void serve(HttpServer http, String path, Handler handler) {
        http.createContext(path, exchange -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int code = 200;
            try (DataInputStream in = new DataInputStream(exchange.getRequestBody())) {
                if (!in.readUTF().equals(user) | !in.readUTF().equals(password))
                    throw new Refused(403);
                handler.handle(in, new DataOutputStream(bytes));
            }
            catch (Refused refused) {
                code = refused.code;
            }
            catch (IOException exc) {
                code = 400;
            }
            reply(exchange, code, code == 200 ? bytes.toByteArray() : new byte[0]);
        });
    }

    static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static Server find(String ip) throws Refused {
        for (Server server : servers)
            if (server.ip.equals(ip))
                return server;
        throw new Refused(404);
    }

    static synchronized int[] state(Server server, int camera) throws Refused {
        if (camera < 0 || camera >= server.cameras.length)
            throw new Refused(404);
        return ptz.computeIfAbsent(server.ip + "/" + camera, key -> new int[] {0, 0, 1});
    }

    static byte[] frame(Server server, int camera, int width, int height, int quality) throws IOException {
        int[] state = state(server, camera);
        if (width <= 0 || height <= 0)
            throw new Refused(400);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 60, 40));
        g.fillRect(0, 0, width, height);
        // a marker that pan and tilt move and zoom grows
        int size = 8 * state[2];
        g.setColor(Color.ORANGE);
        g.fillOval(width / 2 - state[0] * 4 - size / 2, height / 2 - state[1] * 4 - size / 2, size, size);
        g.setColor(Color.WHITE);
        g.drawString(server.cameras[camera], 2, 12);
        g.drawString(LocalTime.now().withNano(0).toString(), 2, height - 4);
        g.dispose();

        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(Math.max(1, Math.min(100, quality)) / 100f);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
        }
        writer.dispose();
        return bytes.toByteArray();
    }
}
