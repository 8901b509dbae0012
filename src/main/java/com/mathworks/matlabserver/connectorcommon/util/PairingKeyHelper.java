package com.mathworks.matlabserver.connectorcommon.util;

import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.internalservices.client.ClientTypeRequestMessageDO;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.jsonconverter.JsonRequestPayload;

import org.apache.commons.lang.math.NumberUtils;

/**
 * Helper class to assist in decoding and encoding workspace values.
 */
public class PairingKeyHelper {

	private ConnectorEncoder encoder = new ConnectorEncoder();
	private String lastEncodedKey = null;
	private String pairingKey = null;

	/**
	 * Decode input value with current pairing key. 
	 * @param value eval value
	 * @return decoded value
	 * @throws MLSException if the value cannot be decoded with the pairing key
	 */
	public String decode(String value) {
		String outValue;

		try {
			outValue = encoder.decodeEval(getPairingKey(), value);
		} catch (Exception ex) {
			throw new MLSException("ComputeService.IncorrectPairingKey", "Incorrect pairing key.");
		}

		return outValue;
	}

	/**
	 * Encode input value with current pairing key. 
	 * @param value eval value
	 * @return encoded value
	 * @throws MLSException if the value cannot be encoded with the pairing key
	 */
	public String encode(String value) {
		String outValue;

		try {
			outValue = encoder.encodeEval(getPairingKey(), value);
		} catch (Exception ex) {
			throw new MLSException("ComputeService.IncorrectPairingKey", "Incorrect pairing key.");
		}

		return outValue;
	}

	/**
	 * Require pairing key length if included in the message. The pairing key length is allowed to be empty.
	 * @param messagePayload request json message payload
	 * @throws MLSException if lengths do not match.
	 */
	public void assertValidPairingKeyLength(JsonRequestPayload messagePayload) {
		if (messagePayload != null) {

			for (ClientTypeRequestMessageDO message : messagePayload.getMessages().getMessages(ClientTypeRequestMessageDO.class)) {
				String pklenValue = message.get("pklen");
				if (pklenValue != null && pklenValue.length() > 0) {
					if (getPairingKey().length() != NumberUtils.toInt(pklenValue, -1)) {
						throw new MLSException("ComputeService.IncorrectPairingKey", "Incorrect pairing key.");
					}
				}
			}
		}
	}

	/**
	 * Confirm length of input matched the pairing key length
	 * @param length
	 * @return true if the lengths match
	 */
	public boolean isPairingKeyLength(int length) {
		return pairingKey!=null && length == pairingKey.length();
	}

	// Determines if the pairing key has changed, and recomputes the internally stored value.
	// returns the current pairing key
	private String getPairingKey() {
		try {
			if (pairingKey == null || !WebServerConfig.getEncodedPairingKey().equals(lastEncodedKey)) {
				lastEncodedKey = WebServerConfig.getEncodedPairingKey();
				pairingKey = encoder.decodePairingKey(lastEncodedKey);
			}

		} catch (Exception ex) {
			throw new MLSException("ComputeService.IncorrectPairingKey", "Incorrect password.");
		}

		return pairingKey;
	}
}
