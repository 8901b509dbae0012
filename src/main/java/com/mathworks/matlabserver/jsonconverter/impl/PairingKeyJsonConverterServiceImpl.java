/*
 * Wraps the base JSON conversion: request text is decoded by a PairingKeyHelper before parsing and
 * checked for pairing key length, while response JSON is encoded after serialization.
 */
package com.mathworks.matlabserver.jsonconverter.impl;

import com.mathworks.matlabserver.connectorcommon.util.PairingKeyHelper;
import com.mathworks.matlabserver.jsonconverter.ClassLookupService;
import com.mathworks.matlabserver.jsonconverter.JsonRequestPayload;
import com.mathworks.matlabserver.jsonconverter.JsonResponsePayload;

/**
 * This class overrides the default JsonConverterServiceImpl to add
 * decoding and encoding of packets containing pairing keys.
 */
public class PairingKeyJsonConverterServiceImpl extends JsonConverterServiceImpl {
    private final PairingKeyHelper pairingKeyHelper = new PairingKeyHelper();

    public PairingKeyJsonConverterServiceImpl(final ClassLookupService classLookupService) {
        super(classLookupService);
    }

    @Override
    public JsonRequestPayload convertJsonRequestToPayload(final String request) {
        // Decoding comes first so the parent parser receives the decoded text, not the raw
        // request.
        String decodedRequestString =  pairingKeyHelper.decode(request);
        JsonRequestPayload requestPayload = super.convertJsonRequestToPayload(decodedRequestString);
        // The length check runs after parsing because it inspects the payload object.
        pairingKeyHelper.assertValidPairingKeyLength(requestPayload);
        return requestPayload;
    }

    @Override
    public String convertResponsePayloadToJson(final JsonResponsePayload responsePayload) {
        String jsonResponse = super.convertResponsePayloadToJson(responsePayload);
        // Encoding comes last: the parent serializes first, then its JSON string is encoded.
        return pairingKeyHelper.encode(jsonResponse);
    }
}
