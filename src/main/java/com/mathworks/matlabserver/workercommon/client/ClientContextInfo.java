package com.mathworks.matlabserver.workercommon.client;

import java.util.Objects;

/**
 * Context information for the currently executing client request.
 *
 *
 */
public class ClientContextInfo {

    // this is true if the client making this request can use the streaming API and false otherwise.
    private boolean clientUsingStreamingEval = false;

    /**
     * New instances default to false; only the shared default context in ClientContext is set to
     * true.
     */
    public boolean isClientUsingStreamingEval() {
        return clientUsingStreamingEval;
    }

    public void setClientUsingStreamingEval (boolean clientUsingStreamingEval) {
        this.clientUsingStreamingEval = clientUsingStreamingEval;
    }

    /**
     * Produces e.g. "ClientContext{clientUsingStreamingEval=true}".
     */
    @Override
    public String toString () {
        StringBuilder sb = new StringBuilder ();
        sb.append ("ClientContext");

        // Print the data members.
        sb.append ("{");
        sb.append ("clientUsingStreamingEval=").append (clientUsingStreamingEval);
        sb.append ("}");

        // Return the string.
        return (sb.toString ());
    }

    /**
     * Indicates whether some other object is "equal to" this ClientContextInfo object.
     * The result is true if and only if the argument is not null, is of the same class
     * and has the same streaming eval flag.
     *
     * @param other
     *            an object, not necessarily of same type
     * @return true if the parameter object if equal to this ClientContextInfo object
     */
    public boolean equals(Object other) {

        if (this == other)
            return true;
        if (other == null || getClass() != other.getClass())
            return false;

        ClientContextInfo ctx = (ClientContextInfo) other;
        // Equality depends only on the streaming flag, so any two contexts with the same flag are
        // equal.
        return clientUsingStreamingEval == ctx.clientUsingStreamingEval;

    }

    /**
     * Returns the hash code value for this ClientContextInfo object
     * @return the hash code value
     */
    public int hashCode() {
        // Hashes the same single field that equals compares, keeping hashCode consistent with
        // equals.
        return Objects.hash(clientUsingStreamingEval);
    }
}
