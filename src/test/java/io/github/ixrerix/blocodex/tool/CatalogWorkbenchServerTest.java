/*
 * Starts the catalog workbench HTTP server on a free loopback port in a daemon thread and polls
 * until its root page answers. It then checks that the page mentions the export endpoint. Finally
 * it checks that a dry-run export of a collection naming an unregistered block is refused with
 * status 400 and a message naming that collection and id.
 */
package io.github.ixrerix.blocodex.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class CatalogWorkbenchServerTest {
    @Test
    void dryRunExportReportsUnknownIdAndRootServesPage() throws Exception {
        int port;
        // Port 0 makes the OS choose a free loopback port. The probe closes before main starts so
        // that the server can bind the same number.
        try (ServerSocket probe = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        // main blocks for good once the server is up, so it runs on a daemon thread.
        Thread server = new Thread(() -> {
            try {
                CatalogWorkbenchServerMain.main(new String[] {String.valueOf(port)});
            } catch (Exception ignored) {
            }
        });
        server.setDaemon(true);
        server.start();

        HttpClient client = HttpClient.newHttpClient();
        URI base = URI.create("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port);
        HttpResponse<String> page = null;
        // Each ConnectException sleeps 100 ms and retries. The exception is rethrown once attempt
        // reaches 101, so startup gets 101 sleeps, about 10 seconds.
        for (int attempt = 0; page == null; attempt++) {
            try {
                page = client.send(HttpRequest.newBuilder(base.resolve("/")).build(), HttpResponse.BodyHandlers.ofString());
            } catch (ConnectException notYet) {
                if (attempt > 100) {
                    throw notYet;
                }
                Thread.sleep(100);
            }
        }
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("/api/export"));

        // One known block and one id the server does not know give validation exactly one bad
        // entry to report.
        String payload = """
                {"collections": [{"id": "test_leaf", "label_key": "collection.blocodex.test", "leaf": true,
                  "block_ids": ["minecraft:stone", "minecraft:no_such_block"]}],
                 "excluded_block_ids": []}""";
        // Even with dry_run=true the payload must go through validation, which has to answer 400
        // instead of exporting.
        HttpResponse<String> export = client.send(HttpRequest.newBuilder(base.resolve("/api/export?dry_run=true"))
                .POST(HttpRequest.BodyPublishers.ofString(payload)).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(400, export.statusCode());
        // The response body is passed as the failure message, so a mismatch shows what the server
        // actually said.
        assertTrue(export.body().contains("Collection test_leaf references unknown entry minecraft:no_such_block."), export.body());
    }
}
