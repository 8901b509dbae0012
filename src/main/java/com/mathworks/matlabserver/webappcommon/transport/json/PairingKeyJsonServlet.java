package com.mathworks.matlabserver.webappcommon.transport.json;

import com.mathworks.matlabserver.jsonconverter.impl.PairingKeyJsonConverterServiceImpl;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * JSON servlet for clients paired with the connector: requests and responses travel encoded with
 * the pairing key (PairingKeyJsonConverterServiceImpl), and a request that does not decode with it
 * is refused.
 */
public class PairingKeyJsonServlet extends JsonServlet {

    public PairingKeyJsonServlet() {
        super(PairingKeyJsonConverterServiceImpl.class, "messageservice/pairingkey/json", "messageservice/pairingkey/json/secure");
    }

    /**
     * Dispatches on this class's own frame, where StackTraceChecker looks for it.
     */
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        super.doPost(req, resp);
    }
}
