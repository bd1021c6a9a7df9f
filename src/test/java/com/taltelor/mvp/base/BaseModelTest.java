/*
 * Pins down how BaseModel's static helpers turn a server reply into one callback. Codes 1 and 0
 * give OnSuccessReturn the raw reply, and any other code gives OnErrorReturn the msg field. A
 * missing msg, non-JSON, an empty body or a refused connection each give their own error text.
 * Type 0 sends GET with query parameters, type 1 a form or multipart POST, and type 2 nothing.
 * Callbacks arrive from OkHttp's thread into the outcomes queue, which each test polls with a
 * timeout.
 */
package com.taltelor.mvp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BaseModel's helpers against a local server; the test sits in BaseModel's package to reach them. */
@RunWith(RobolectricTestRunner.class)
public class BaseModelTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * A blocking queue, since callbacks arrive on another thread and poll must wait for them.
     */
    private final BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
    private final IDataRequestCallBack callBack = new IDataRequestCallBack() {
        @Override
        public void OnSuccessReturn(Object returnDate) {
            // The success or error prefix lets one string check both which callback ran and what
            // it got.
            outcomes.add("success " + returnDate);
        }

        @Override
        public void OnErrorReturn(Object returnDate) {
            outcomes.add("error " + returnDate);
        }
    };

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private static HashMap<String, String> params(String... pairs) {
        HashMap<String, String> map = new HashMap<>();
        // Arguments pair up as key, value, e.g. params("page", "2") gives {page=2}; an odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** What the callback hears when a GET gets this reply. */
    private String outcomeOf(String reply) throws Exception {
        server.enqueue(new MockResponse().setBody(reply));
        BaseModel.submitDataRequst(0, server.url("/api").toString(), params(), callBack);
        // Null after 5 s if neither callback ran.
        return outcomes.poll(5, TimeUnit.SECONDS);
    }

    /**
     * The expected text comes from running org.json on the same reply, so the test does not depend
     * on the library's wording; null means msg was readable.
     */
    private static String exceptionMessage(String reply) {
        try {
            new JSONObject(reply).getString("msg");
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @Test
    public void codesOneAndZeroGiveTheRawReply() throws Exception {
        assertEquals("success {\"code\":\"1\",\"result\":{}}", outcomeOf("{\"code\":\"1\",\"result\":{}}"));
        assertEquals("success {\"code\":\"0\"}", outcomeOf("{\"code\":\"0\"}"));
    }

    @Test
    public void anotherCodeGivesItsMsg() throws Exception {
        assertEquals("error 库存不足", outcomeOf("{\"code\":\"5\",\"msg\":\"库存不足\"}"));
    }

    @Test
    public void noMsgOrNoJsonGivesTheExceptionMessage() throws Exception {
        // With code 5 but no msg, reading msg throws, and that exception's message is what the
        // callback gets.
        assertEquals("error " + exceptionMessage("{\"code\":\"5\"}"), outcomeOf("{\"code\":\"5\"}"));
        assertEquals("error " + exceptionMessage("<html>"), outcomeOf("<html>"));
    }

    @Test
    public void emptyReplySaysTheServerReturnedNothing() throws Exception {
        assertEquals("error 服务器没有数据返回", outcomeOf(""));
    }

    @Test
    public void refusedConnectionGivesTheNetworkMessage() throws Exception {
        String url = server.url("/api").toString();
        // Shutting the server first makes the connection fail; POST and GET then report different
        // texts.
        server.shutdown();
        BaseModel.submitDataRequstPost(url, params(), callBack);
        assertEquals("error 请检查网络！", outcomes.poll(5, TimeUnit.SECONDS));
        BaseModel.submitDataRequst(0, url, params(), callBack);
        assertEquals("error 失败", outcomes.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void getSendsParamsInTheQueryAndPostInTheForm() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"1\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"1\"}"));
        BaseModel.submitDataRequst(0, server.url("/get").toString(), params("page", "2"), callBack);
        RecordedRequest get = server.takeRequest();
        assertEquals("GET", get.getMethod());
        assertEquals("2", get.getRequestUrl().queryParameter("page"));

        BaseModel.submitDataRequst(1, server.url("/post").toString(), params("name", "茶 叶"), callBack);
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertTrue(post.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        // Form encoding writes the UTF-8 bytes as %XX and the space as %20.
        assertEquals("name=%E8%8C%B6%20%E5%8F%B6", post.getBody().readUtf8());
    }

    @Test
    public void uploadSendsParamsFilesAndIndex() throws Exception {
        File file = File.createTempFile("front", ".jpg");
        File file1 = File.createTempFile("back", ".jpg");
        Files.write(file.toPath(), "FRONT".getBytes());
        Files.write(file1.toPath(), "BACK".getBytes());
        server.enqueue(new MockResponse().setBody("{\"code\":\"1\"}"));
        // Type 1 with two files sends a multipart POST: the uid field, the index 4 as field i,
        // then file and file1 with their contents.
        BaseModel.submitDataRequst11(1, server.url("/upload").toString(), params("uid", "9"), file, file1, 4, callBack);

        RecordedRequest upload = server.takeRequest();
        assertTrue(upload.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = upload.getBody().readUtf8();
        // A part's value follows its headers after a blank line, hence the \r\n\r\n before 9.
        assertTrue(body, body.contains("name=\"uid\"") && body.contains("\r\n\r\n9\r\n"));
        assertTrue(body, body.contains("name=\"i\"") && body.contains("\r\n\r\n4\r\n"));
        assertTrue(body, body.contains("name=\"file\"; filename=\"" + file.getName() + "\"") && body.contains("FRONT"));
        assertTrue(body, body.contains("name=\"file1\"; filename=\"" + file1.getName() + "\"") && body.contains("BACK"));
        assertEquals("success {\"code\":\"1\"}", outcomes.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void typeTwoSendsNothing() throws Exception {
        BaseModel.submitDataRequst(2, server.url("/api").toString(), params(), callBack);
        // Type 2 triggers no request and no callback; a 1 s poll is enough to see that.
        assertNull(outcomes.poll(1, TimeUnit.SECONDS));
        assertEquals(0, server.getRequestCount());
    }
}
