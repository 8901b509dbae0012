/*
 * Runtime exception that pairs a fault code with a message in a MessageFaultDO, so callers can
 * read the code through getFaultCode. Constructors that wrap another throwable take its code when
 * it is itself an MLSException and otherwise use GeneralServerFault. The remaining constructors
 * take the code, or the whole fault object, from the caller.
 */
package com.mathworks.matlabserver.internalservices.faults;

public class MLSException extends RuntimeException {

    private final MessageFaultDO messageFault;

    /**
     * t must not be null, because its message is read; wrapping an MLSException that has no fault
     * object yields a null code.
     */
    public MLSException(Throwable t) {
        super(t.getMessage(), t);

        String faultCode;
        String message = t.getMessage();

        if (t instanceof MLSException) {
            final MLSException e = (MLSException) t;
            faultCode = e.getFaultCode();
        } else {
            faultCode = "GeneralServerFault";
        }
        messageFault = new MessageFaultDO(faultCode, message);
    }
    
    /**
     * Unlike the one-argument form, t may be null here: instanceof is then false, so the code
     * becomes GeneralServerFault.
     */
    public MLSException(String message, Throwable t) {
        super(message, t);

        String faultCode;

        if (t instanceof MLSException) {
            final MLSException e = (MLSException) t;
            faultCode = e.getFaultCode();
        } else {
            faultCode = "GeneralServerFault";
        }
        messageFault = new MessageFaultDO(faultCode, message);
    }


    public MLSException(String faultCode, String message, Throwable t) {
        super(message, t);
        messageFault = new MessageFaultDO(faultCode, message);
    }

    public MLSException(String faultCode, String message) {
        super(message);
        messageFault = new MessageFaultDO(faultCode, message);
    }

    public MLSException(MessageFaultDO messageFault, Throwable t) {
        super(messageFault != null ? messageFault.getMessage() : null, t);
        this.messageFault = messageFault;
    }

    public MLSException(MessageFaultDO messageFault) {
        super(messageFault != null ? messageFault.getMessage() : null);
        this.messageFault = messageFault;
    }

    public MessageFaultDO getMessageFault() {
        return messageFault;
    }

    /**
     * Returns null when the exception was built with a null MessageFaultDO.
     */
    public String getFaultCode() {
        String faultCode = null;
        if (messageFault != null) {
            faultCode = messageFault.getFaultCode();
        }
        return faultCode;
    }

    @Override
    public String toString() {
        return  "**MLSException**\n"
                + " faultCode: " + getFaultCode() + "\n"
                +  super.toString();
    }
}
