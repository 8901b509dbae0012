package com.mathworks.matlabserver.fileservices;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.MobileProxyServer;
import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.testutil.ConnectorClient;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.mathworks.matlabserver.testutil.ConnectorClient.ask;
import static com.mathworks.matlabserver.testutil.ConnectorClient.faultCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The file jobs as a client asks for them, through the started connector server, whose file
 * services are rooted at the user's home: here a temporary folder.
 */
public class FileJobsJsonTest {

    @ClassRule
    public static final TemporaryFolder home = new TemporaryFolder();

    /** The launcher\'s settings file, outside the home folder. */
    @ClassRule
    public static final TemporaryFolder settings = new TemporaryFolder();

    private static String userHome;
    private static String root;

    @BeforeClass
    public static void start() throws Exception {
        userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getRoot().getAbsolutePath());
        root = home.getRoot().getAbsolutePath();
        ConnectorClient.launch(settings, "HTTPPort=0\n");
    }

    @AfterClass
    public static void stop() throws Exception {
        MobileProxyServer.stop();
        System.setProperty("user.home", userHome);
    }

    private static File file(String path, String content) throws Exception {
        File file = new File(root, path);
        FileUtils.writeStringToFile(file, content, "UTF-8");
        return file;
    }

    private static JsonObject path(String path) {
        JsonObject message = new JsonObject();
        message.addProperty("uuid", "m1");
        message.addProperty("path", root + "/" + path);
        return message;
    }

    private static JsonObject fileInfo(String path) {
        JsonObject fileInfo = new JsonObject();
        fileInfo.addProperty("path", root + "/" + path);
        return fileInfo;
    }

    private static JsonObject createRequest(String path, String content, boolean updateIfExists) {
        JsonObject file = new JsonObject();
        file.addProperty("content", content);
        file.add("fileInfo", fileInfo(path));
        JsonObject request = new JsonObject();
        request.addProperty("uuid", "m1");
        request.addProperty("updateIfExists", updateIfExists);
        request.add("file", file);
        return request;
    }

    @Test
    public void listShowsTheFilesAndSubfoldersOfAFolder() throws Exception {
        file("list/a.m", "a");
        file("list/b.m", "b");
        new File(root, "list/sub").mkdir();
        JsonObject request = new JsonObject();
        request.add("fileInfo", fileInfo("list"));
        JsonArray entries = ask("ListFileRequestMessage", request.toString(), "ListFileResponseMessage")
                .getAsJsonArray("fileInfoArray");
        assertEquals(3, entries.size());
        for (int i = 0; i < entries.size(); i++) {
            JsonObject entry = entries.get(i).getAsJsonObject();
            assertEquals(entry.get("path").getAsString().endsWith("/sub"), entry.get("folder").getAsBoolean());
        }
    }

    @Test
    public void createWritesTheContent() throws Exception {
        JsonObject response = ask("CreateFileRequestMessage", createRequest("c.m", "x = 1;", false).toString(),
                "CreateFileResponseMessage");
        assertEquals(0, response.getAsJsonArray("messageFaults").size());
        assertEquals("x = 1;", FileUtils.readFileToString(new File(root, "c.m"), "UTF-8"));
    }

    @Test
    public void openReadsTheContentBack() throws Exception {
        file("r.m", "y = 2;");
        JsonObject file = ask("OpenFileRequestMessage", path("r.m").toString(), "OpenFileResponseMessage")
                .getAsJsonObject("file");
        assertEquals("y = 2;", file.get("content").getAsString());
    }

    @Test
    public void createWithUpdateIfExistsUpdatesTheFile() throws Exception {
        File file = file("u.m", "old");
        ask("CreateFileRequestMessage", createRequest("u.m", "new", true).toString(), "CreateFileResponseMessage");
        assertEquals("new", FileUtils.readFileToString(file, "UTF-8"));
    }

    @Test
    public void renameMovesTheFileToItsNewName() throws Exception {
        file("old.m", "z");
        JsonObject request = new JsonObject();
        request.addProperty("originalFileInfo", root + "/old.m");
        request.addProperty("newFileInfo", root + "/new.m");
        ask("RenameFileRequestMessage", request.toString(), "RenameFileResponseMessage");
        assertFalse(new File(root, "old.m").exists());
        assertEquals("z", FileUtils.readFileToString(new File(root, "new.m"), "UTF-8"));
    }

    @Test
    public void moveMultipleMovesTwoFilesInOneRequest() throws Exception {
        file("m/one.m", "1");
        file("m/two.m", "2");
        new File(root, "m/dest").mkdir();
        JsonArray files = new JsonArray();
        files.add(fileInfo("m/one.m"));
        files.add(fileInfo("m/two.m"));
        JsonObject request = new JsonObject();
        request.add("fileInfoArray", files);
        request.add("destDir", fileInfo("m/dest"));
        ask("MoveMultipleFilesRequestMessage", request.toString(), "MoveMultipleFilesResponseMessage");
        assertTrue(new File(root, "m/dest/one.m").exists());
        assertTrue(new File(root, "m/dest/two.m").exists());
    }

    @Test
    public void deleteRemovesTheFile() throws Exception {
        File file = file("d.m", "d");
        ask("DeleteFileRequestMessage", path("d.m").toString(), "DeleteFileResponseMessage");
        assertFalse(file.exists());
    }

    @Test
    public void listVersionsGivesTheCurrentVersion() throws Exception {
        file("v.m", "v");
        JsonArray versions = ask("ListVersionRequestMessage", path("v.m").toString(), "ListVersionResponseMessage")
                .getAsJsonArray("fileInfoList");
        assertEquals(1, versions.size());
        assertEquals("1", versions.get(0).getAsJsonObject().get("version").getAsString());
    }

    @Test
    public void displayVersionGivesTheContentAndSetActiveVersionAnswers() throws Exception {
        file("dv.m", "w = 4;");
        JsonObject request = path("dv.m");
        request.addProperty("version", "1");
        assertEquals("w = 4;", ask("DisplayVersionRequestMessage", request.toString(), "OpenFileResponseMessage")
                .getAsJsonObject("file").get("content").getAsString());
        assertEquals(root + "/dv.m", ask("SetActiveVersionRequestMessage", request.toString(),
                "UpdateFileResponseMessage").getAsJsonObject("fileInfo").get("path").getAsString());
    }

    @Test
    public void openOfAMissingFileAnswersWithFileNotFound() throws Exception {
        JsonObject response = ask("OpenFileRequestMessage", path("missing.m").toString(), "OpenFileResponseMessage");
        assertEquals("FileService.IOError", faultCode(response));
        assertEquals("FileNotFound", response.getAsJsonArray("messageFaults").get(0).getAsJsonObject()
                .getAsJsonArray("faultConditions").get(0).getAsJsonObject().get("faultId").getAsString());
    }

    private static JsonObject changeFolder(String folder) throws Exception {
        return ask("CurrentFolderRequestMessage", "{\"uuid\":\"f1\",\"changeTo\":\"" + folder + "\"}",
                "CurrentFolderResponseMessage");
    }

    @Test
    public void aChangeOfFolderIsReportedAndCwdInfoListsTheNewFolder() throws Exception {
        file("lib/f.m", "f");
        assertEquals(root + "/lib", changeFolder(root + "/lib").getAsJsonObject("currentFolder").get("path").getAsString());
        JsonObject info = ask("CWDInfoRequestMessage", "{\"uuid\":\"c1\"}", "CWDInfoResponseMessage");
        assertEquals(0, info.getAsJsonArray("messageFaults").size());
        assertEquals(root + "/lib", info.get("path").getAsString());
        assertTrue(info.getAsJsonArray("fileInfo").toString().contains("\"" + root + "/lib/f.m\""));
    }

    @Test
    public void uploadCreatesTheFileInTheCurrentFolder() throws Exception {
        File folder = home.newFolder("upload");
        changeFolder(folder.getPath());
        String body = "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"empty.m\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n\r\n"
                + "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"up.m\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\nw = 3;\r\n--b--\r\n";
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:"
                + WebServerConfig.getHTTPPort() + "/upload").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            assertTrue(IOUtils.toString(in, "UTF-8").contains("\"SUCCESS\""));
        }
        JsonObject request = new JsonObject();
        request.add("fileInfo", fileInfo("upload"));
        JsonArray entries = ask("ListFileRequestMessage", request.toString(), "ListFileResponseMessage")
                .getAsJsonArray("fileInfoArray");
        assertEquals(root + "/upload/up.m", entries.get(0).getAsJsonObject().get("path").getAsString());
        assertEquals("w = 3;", FileUtils.readFileToString(new File(folder, "up.m"), "UTF-8"));
    }

    @Test
    public void aFailedRequestGetsItsFaultAndTheOthersStillRun() throws Exception {
        file("ok.m", "ok");
        JsonObject payload = ConnectorClient.post(ConnectorClient.SECURE, "{\"uuid\":\"u1\",\"messages\":{"
                + "\"OpenFileRequestMessage\":[{\"uuid\":\"bad\",\"path\":\"" + root + "/none.m\"},"
                + "{\"uuid\":\"good\",\"path\":\"" + root + "/ok.m\"}]}}");
        JsonArray responses = payload.getAsJsonObject("messages").getAsJsonArray("OpenFileResponseMessage");
        assertEquals(2, responses.size());
        for (int i = 0; i < 2; i++) {
            JsonObject response = responses.get(i).getAsJsonObject();
            boolean good = response.get("uuid").getAsString().equals("good");
            assertEquals(good, response.has("file"));
            assertEquals(good ? 0 : 1, response.getAsJsonArray("messageFaults").size());
        }
    }
}
