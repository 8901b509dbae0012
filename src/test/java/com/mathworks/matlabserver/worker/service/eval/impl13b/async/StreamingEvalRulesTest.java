package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

import com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.usagedata.NullResponseBuffer;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigBean;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigFactory;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.mvm.eventmgr.prompt.InputRequester;
import com.mathworks.mvm.eventmgr.prompt.IqmInputRequestEvent;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The coalescing of streamed eval output, and the order in which the session's writers and
 * listeners publish.
 */
public class StreamingEvalRulesTest {

    /** A delay no test waits for. */
    private static final int NEVER = 60000;

    /** Keeps what is published, as "channel data". */
    private final BlockingQueue<String> published = new LinkedBlockingQueue<String>();

    private final MessageService messageService = new MessageService() {
        public void handleMessage(Message message) {
        }

        public void publish(String channel, Object data) {
            published.offer(channel + " " + data);
        }

        public void subscribe(String channel, Subscriber subscriber) {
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
    public void heldOutputGoesOutBeforeErrorsPromptsAndAfterAClearNever() {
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
        } finally {
            session.removeListeners();
            config.setStdOutCoalescerMinDelayInMillis(minDelay);
            config.setStdOutCoalescerMaxDelayInMillis(maxDelay);
        }
    }
}
