package com.mathworks.matlabserver.worker.service.eval.impl13b.async.usagedata;

import com.mathworks.matlabserver.worker.service.eval.impl13b.EvalUtils;

import java.util.HashMap;
import java.util.Map;

/*
 * Usage data collection implementation.  Since the data are coming in
 * asynchronously to eval request execution, a single StringBuilder will not
 * suffice.  We need to know the data buffer in which the new data to
 * aggregate is trying to be added.  So we key on the channel in which the
 * data is to be added.
 */
public class AsyncEvalResponseAggregatorImpl implements AsyncEvalResponseAggregator {
    
    private final Map<String, StringBuilder> perChannelDataBuffers;
    private final int maxBufferSize;

    public AsyncEvalResponseAggregatorImpl() {
        // By default, each channel buffer holds at most 44100 chars.
        this(44100);
    }

    public AsyncEvalResponseAggregatorImpl(int maxBufferSize) {
        perChannelDataBuffers = new HashMap<>();
        // Only these three channel names are accepted, and any other throws in append. Only the
        // output buffer reserves its full capacity up front.
        perChannelDataBuffers.put("/eval/response/output", new StringBuilder(maxBufferSize));
        perChannelDataBuffers.put("/eval/response/error", new StringBuilder());
        perChannelDataBuffers.put("/eval/response/suggest", new StringBuilder());
        this.maxBufferSize = maxBufferSize;
    }

    /*
     * General purpose method for adding async eval response data, added to the
     * buffer based on the channel through which it was sent.  If the add
     * would put the buffer over the max buffer size, it is not added; i.e. the
     * end result is that the buffer will contain no larger than maxBufferSize
     * of data.
     */
    @Override
    public void append(String data, String outputChannel) {
        StringBuilder buffer = perChannelDataBuffers.get(outputChannel);
        if (buffer == null) {
            throw new IllegalArgumentException("Channel " + outputChannel + " is not valid for usage data collection");
        }
        // Each channel locks its own buffer, so appends to different channels do not block each
        // other.
        synchronized (buffer) {
            // A piece is kept whole or dropped whole, never truncated, and later smaller pieces
            // may still fit. Example with max 10 and 8 buffered: a 5-char piece is dropped, then a
            // 2-char piece is kept.
            if (buffer.length() + data.length() <= maxBufferSize) {
                buffer.append(data);
            }
        }
    }
    
    /*
     * Drains the output, error and suggest buffers and builds an eval response
     * string from their contents.
     */
    @Override
    public String createEvalResponseStringFromBuffers() {
        // Each buffer is drained on its own, so data appended between two drains shows up in the
        // next response.
        String standardOut = extractDataFromBuffer("/eval/response/output");
        String standardError = extractDataFromBuffer("/eval/response/error");
        String suggest = extractDataFromBuffer("/eval/response/suggest");
        return EvalUtils.constructEvalResponseString(standardOut, standardError, "", suggest);
    }
    
    protected String extractDataFromBuffer(String bufferName) {
        // bufferName must be one of the three names registered in the constructor.
        StringBuilder buffer = perChannelDataBuffers.get(bufferName);
        String data;
        synchronized (buffer) {
            data = buffer.toString();
            buffer.setLength(0);
        }
        return data;
    }

}
