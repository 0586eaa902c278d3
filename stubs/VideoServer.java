/*
 * Stand-in for the video-surveillance server: serves the protocol written at the top of
 * com.braletro.wyj.CmdProcessor over HTTP on this machine, with the servers and cameras of
 * stubs/servers.txt. Frames are JPEGs of the asked size and quality showing the camera, the clock
 * and a marker that /ptz moves and zooms.
 */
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class VideoServer {

    interface Handler {
        void handle(DataInputStream in, DataOutputStream out) throws IOException;
    }

    /** user, password, then name|ip|type (0 PC server, 1 DVR)|camera;camera... of each server */
    static List<String> lines;
    static List<String[]> servers;
    /** tilt, pan and zoom of each camera, keyed by "ip/camera" */
    static final Map<String, int[]> ptz = new HashMap<>();

    public static void main(String[] args) throws IOException {
        lines = Files.readAllLines(Paths.get("stubs/servers.txt"));
        servers = lines.subList(2, lines.size()).stream().map(line -> line.split("\\|", -1)).collect(Collectors.toList());
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        serve(http, "/login", (in, out) -> {
            out.writeInt(servers.size());
            for (String[] server : servers) {
                out.writeUTF(server[0]);
                out.writeUTF(server[1]);
                out.writeInt(server[3].split(";").length);
                out.writeInt(Integer.parseInt(server[2]));
            }
        });
        serve(http, "/cameras", (in, out) -> {
            String[] cameras = find(in.readUTF())[3].split(";");
            out.writeInt(cameras.length);
            for (int i = 0; i < cameras.length; i++) {
                out.writeInt(i);
                out.writeUTF(cameras[i]);
            }
        });
        serve(http, "/frame", (in, out) -> {
            String[] server = find(in.readUTF());
            int camera = in.readInt();
            out.write(frame(server, camera, in.readInt(), in.readInt(), in.readInt()));
        });
        serve(http, "/ptz", (in, out) -> {
            String[] server = find(in.readUTF());
            int camera = in.readInt(), code = in.readInt();
            int[] state = state(server, camera);
            // 1 up, 2 down, 3 left, 4 right, 5 zoom in, 6 zoom out
            state[(code - 1) / 2] += (code % 2 == 0) == (code < 5) ? 1 : -1;
            state[2] = Math.max(1, state[2]);
            System.out.println("ptz " + server[1] + " " + camera + " code " + code + " pan " + state[1]
                    + " tilt " + state[0] + " zoom " + state[2]);
        });
        http.start();
        System.out.println("Video server stand-in on port " + port);
    }

    /** Answers 403 for a wrong user or password, 404 for an unknown server or camera. */
    static void serve(HttpServer http, String path, Handler handler) {
        http.createContext(path, exchange -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int code = 200;
            try (DataInputStream in = new DataInputStream(exchange.getRequestBody())) {
                if (!in.readUTF().equals(lines.get(0)) | !in.readUTF().equals(lines.get(1)))
                    code = 403;
                else
                    handler.handle(in, new DataOutputStream(bytes));
            }
            catch (RuntimeException exc) {
                code = 404;
            }
            byte[] body = code == 200 ? bytes.toByteArray() : new byte[0];
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    static String[] find(String ip) {
        return servers.stream().filter(server -> server[1].equals(ip)).findFirst().get();
    }

    static synchronized int[] state(String[] server, int camera) {
        if (camera < 0 || camera >= server[3].split(";").length)
            throw new IllegalArgumentException();
        return ptz.computeIfAbsent(server[1] + "/" + camera, key -> new int[] {0, 0, 1});
    }

    static byte[] frame(String[] server, int camera, int width, int height, int quality) throws IOException {
        int[] state = state(server, camera);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 60, 40));
        g.fillRect(0, 0, width, height);
        int size = 8 * state[2];
        g.setColor(Color.ORANGE);
        g.fillOval(width / 2 - state[1] * 4 - size / 2, height / 2 - state[0] * 4 - size / 2, size, size);
        g.setColor(Color.WHITE);
        g.drawString(server[3].split(";")[camera], 2, 12);
        g.drawString(LocalTime.now().toString(), 2, 24);
        g.dispose();

        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality / 100f);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
        }
        return bytes.toByteArray();
    }
}
