/*
 * Stand-in for the two outside servers the app talks to: the facility-management back end
 * (<serviceEndpoint>?action=..., served by BackendServlet from the DataStore) and the tus upload server
 * (tus-java-server's TusFileUploadService at /files, uploads kept in a temporary folder). One Jetty on
 * 127.0.0.1 serves both.
 *
 *   BackendStub stub = BackendStub.start(0);          // 0 = a free port
 *   WebServiceHelper.serviceEndpoint = stub.serviceEndpoint();
 *   preferences: tusFileUpload = stub.tusEndpoint(), username = stub.data().technician()
 *   ... stub.data().issue("TLP-0001") ...              // the live data, to check what a write changed
 *   stub.stop();
 *
 * By hand: java ... com.lanlarix.ronesanstsy.stub.BackendStub 8080
 */
package com.lanlarix.ronesanstsy.stub;

import me.desair.tus.server.TusFileUploadService;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

public class BackendStub {
    public static final String HOST = "127.0.0.1";

    private final Server server;
    private final DataStore data;
    private final TusFileUploadService tus;
    private final Path folder;

    private BackendStub(int port) throws IOException {
        data = new DataStore();
        folder = Files.createTempDirectory("backend-stub-");
        Files.createDirectories(folder.resolve("multipart"));
        tus = new TusFileUploadService()
                .withUploadURI("/files")
                .withStoragePath(folder.resolve("tus").toString());

        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost(HOST);
        connector.setPort(port);
        server.addConnector(connector);

        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        context.setContextPath("/");
        ServletHolder backend = new ServletHolder("backend", new BackendServlet(data, tus));
        backend.getRegistration().setMultipartConfig(new MultipartConfigElement(folder.resolve("multipart").toString()));
        context.addServlet(backend, "/service");
        ServletHolder uploads = new ServletHolder("tus", new TusServlet(tus));
        context.addServlet(uploads, "/files");
        context.addServlet(uploads, "/files/*");
        server.setHandler(context);
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port). */
    public static BackendStub start(int port) throws Exception {
        BackendStub stub = new BackendStub(port);
        stub.server.start();
        return stub;
    }

    public int port() {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /** The value for WebServiceHelper.serviceEndpoint. */
    public String serviceEndpoint() {
        return "http://" + HOST + ":" + port() + "/service";
    }

    /** The tus creation URL: the value for the tusFileUpload preference. */
    public String tusEndpoint() {
        return "http://" + HOST + ":" + port() + "/files";
    }

    /** The in-memory data (live): read it to check what a write changed; reset() reloads the seed. */
    public DataStore data() {
        return data;
    }

    /** Stops Jetty and deletes the uploads folder. */
    public void stop() throws Exception {
        server.stop();
        try (Stream<Path> files = Files.walk(folder)) {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    /** Hands every request under /files to tus-java-server. */
    static class TusServlet extends HttpServlet {
        private final TusFileUploadService tus;

        TusServlet(TusFileUploadService tus) {
            this.tus = tus;
        }

        @Override
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            tus.process(req, resp);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendStub stub = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                stub.stop();
            } catch (Exception ignored) {
                // stopping anyway
            }
        }));
        System.out.println("Back end: " + stub.serviceEndpoint());
        System.out.println("tus:      " + stub.tusEndpoint());
        System.out.println("user:     " + stub.data().technician());
        stub.server.join();
    }
}
