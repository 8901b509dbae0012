package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

import com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.usagedata.NullResponseBuffer;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigBean;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigFactory;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageNative;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.mvm.eventmgr.prompt.InputRequester;
import com.mathworks.mvm.eventmgr.prompt.IqmInputRequestEvent;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The coalescing of streamed eval output, and the order in which the session's writers and
 * listeners publish.
 */
public class StreamingEvalRulesTest {

    /** A delay no test waits for. */
    private static final int NEVER = 60000;

    /** Keeps what is published, as "channel data". */
    private final BlockingQueue<String> published = new LinkedBlockingQueue<String>();
    private Subscriber evalRequests;

    private final MessageService messageService = new MessageService() {
        public void handleMessage(Message message) {
        }

        public void publish(String channel, Object data) {
            published.offer(channel + " " + data);
        }

        public void subscribe(String channel, Subscriber subscriber) {
            evalRequests = subscriber;
        }

        public void unsubscribe(String channel, Subscriber subscriber) {
        }
    };

    private OutputCoalescer coalescer(int minDelay, int maxDelay, int maxBufferSize) {
        return new OutputCoalescer(messageService, "/out", minDelay, maxDelay, maxBufferSize, new NullResponseBuffer());
    }

    private static void write(EvalOutput output, String text) {
        output.writeChars(text.toCharArray(), 0, text.length());
    }

    @Test
    public void outputIsHeldUntilItsWriterPausesOrItsMaximumDelayPasses() throws Exception {
        // writes close together go out as one message once the writer pauses
        OutputCoalescer pausing = coalescer(50, NEVER, 1000);
        write(pausing, "a");
        write(pausing, "b");
        assertEquals("/out ab", published.poll(5, TimeUnit.SECONDS));

        // held output goes out after the maximum delay even if the writer never pauses for long
        OutputCoalescer busy = coalescer(NEVER, 100, 1000);
        write(busy, "c");
        assertEquals("/out c", published.poll(5, TimeUnit.SECONDS));
        assertNull(published.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void aWritePastTheBufferSizeSendsAllHeldOutputAtOnce() {
        OutputCoalescer coalescer = coalescer(NEVER, NEVER, 5);
        write(coalescer, "abc");
        assertEquals(0, published.size());
        write(coalescer, "def");
        assertEquals(Collections.singletonList("/out abcdef"), Arrays.asList(published.toArray()));
    }

    @Test
    public void aFlushBeforeTheCompletionWaitsForATimerFlushUnderWay() throws Exception {
        final CountDownLatch publishing = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        MessageService slow = new MessageService() {
            public void handleMessage(Message message) {
            }

            public void publish(String channel, Object data) {
                publishing.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                published.offer(channel + " " + data);
            }

            public void subscribe(String channel, Subscriber subscriber) {
            }

            public void unsubscribe(String channel, Subscriber subscriber) {
            }
        };
        final OutputCoalescer coalescer = new OutputCoalescer(slow, "/out", 10, NEVER, 1000, new NullResponseBuffer());
        write(coalescer, "a");
        assertTrue(publishing.await(5, TimeUnit.SECONDS));
        Thread completion = new Thread() {
            public void run() {
                coalescer.flushBuffer();
                published.offer("/completion");
            }
        };
        completion.start();
        Thread.sleep(100);
        release.countDown();
        completion.join(5000);
        assertEquals(Arrays.asList("/out a", "/completion"), Arrays.asList(published.toArray()));
    }

    @Test
    public void heldOutputGoesOutBeforeErrorsPromptsAndCompletionAndAfterAClearNever() throws Exception {
        MatlabServerConfigBean config = MatlabServerConfigFactory.getConfig();
        int minDelay = config.getStdOutCoalescerMinDelayInMillis();
        int maxDelay = config.getStdOutCoalescerMaxDelayInMillis();
        config.setStdOutCoalescerMinDelayInMillis(NEVER);
        config.setStdOutCoalescerMaxDelayInMillis(NEVER);
        AsyncEvalSession session = new AsyncEvalSession(messageService);
        try {
            session.stdOutWriter.write("x = 1".toCharArray(), 0, 5);
            session.stdErrWriter.write("bad".toCharArray(), 0, 3);
            session.stdOutWriter.write("y".toCharArray(), 0, 1);
            session.inputListener.mvmChanged(new IqmInputRequestEvent(InputRequester.INPUT_PROMPT));
            session.stdOutWriter.write("z".toCharArray(), 0, 1);
            session.clearCommandWindow();
            session.stdOutWriter.publishBuffered();
            assertEquals(Arrays.asList("/eval/response/output x = 1", "/eval/response/error bad",
                    "/eval/response/output y", "/eval/response/iqminput INPUT_PROMPT",
                    "/eval/response/commandwindow/clear clear"), Arrays.asList(published.toArray()));

            // the host echoes the command into the held output and prompts at the base prompt again;
            // the output goes out before that prompt and before the completion
            published.clear();
            evalRequests.handle(new MessageNative("/eval/request", "disp(3)"));
            assertEquals("/eval/response/output disp(3)", published.poll(5, TimeUnit.SECONDS));
            assertEquals("/eval/response/iqminput BASE_PROMPT", published.poll(5, TimeUnit.SECONDS));
            assertEquals("/eval/response/completion Done: success", published.poll(5, TimeUnit.SECONDS));
        } finally {
            session.removeListeners();
            config.setStdOutCoalescerMinDelayInMillis(minDelay);
            config.setStdOutCoalescerMaxDelayInMillis(maxDelay);
        }
    }
}
