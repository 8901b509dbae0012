package com.mathworks.matlabserver.connectorcommon.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.connectorcommon.ssl.SecureConnectorCertificates;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.lang.StringUtils;

/**
 * Class to provide nonce callback, which will notify an external application when nonce server is ready. The callback is
 * only enabled if the 'mcngc' environment variable is set.
 *
 */
public class NonceCallbackNotifier {

	private static final Logger logger = Logger.getLogger(NonceCallbackNotifier.class.getName());

	/**
	 * Starts the nonce callback and call back to the application.
	 * 
	 * @param wait true will delay the application startup until call back is complete or a timeout occurs.
	 * @return false if timeout occurred while waiting, otherwise true
	 */
	public static boolean init(boolean wait) {
		Map env = System.getenv();

		if (env.containsKey("mcngc")) {
			Callable<Boolean> nonceCallback = new NonceCallbackTask();

			Future<Boolean> future = Executors.newSingleThreadExecutor(new NonceCallbackThreadFactory()).submit(nonceCallback);

			if (wait) {
				try {
					// wait for the thread to complete, with a timeout to ensure app startup.
					future.get((long) 30, TimeUnit.SECONDS);
				} catch (Exception e) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Reads the nonce callback information from the 'mcngc' environment variable.
	 * 
	 * If found, the encoded value is decoded into its CallbackUrl and CallbackNonce, the nonce service details
	 * of this server are posted to the callback url, and the variable is cleared.
	 */
	static void runCallbackFromEnv() {
		try {
			Map env = System.getenv();
			if (env.containsKey("mcngc") && StringUtils.isNotBlank((String) env.get("mcngc"))) {
				String callbackUrl = "";
				String callbackNonce = "";

				logger.warning("Found callback env var.");

				ConnectorEncoder encoder = new ConnectorEncoder();
				String encryptedValue = (String) env.get("mcngc");
				String encryptionKey = "CALLBACK_ENCRYPTION_KEY_PLACEHOLDER";
				
				String obfucatedValue = encoder.decode(encryptionKey, encryptedValue);
				logger.warning("Unobfuscated callback info.");

				JsonParser parser = new JsonParser();
				JsonElement rootElement = parser.parse(obfucatedValue);
				logger.warning("Parsed callback info.");

				for (Map.Entry<String, JsonElement> entry : rootElement.getAsJsonObject().entrySet()) {
					switch (entry.getKey()) {
						case "CallbackNonce":
							callbackNonce = entry.getValue().getAsString();
							break;
						case "CallbackUrl":
							callbackUrl = entry.getValue().getAsString();
							break;
						default:
							throw new IllegalStateException("Environment variable value was not properly set");
					}
				}

				String nonceServiceUrl = getNonceServiceUrl();
				sendCallback(callbackNonce, callbackUrl, nonceServiceUrl);

				// delete variable
				MatlabFevalHelper.feval("setenv", new String[] { "mcngc", "" }, 0);
			} else {
				logger.warning("No callback env var found.");
			}

		} catch (Exception e) {
			logger.log(Level.SEVERE, "Exception occurred.", e);
		}
	}

	private static String generateCallbackId() {
		Random rand = new Random();
		return Integer.toString(rand.nextInt(Integer.MAX_VALUE));
	}

	// get nonce service but not with the ?snc=NONCE attached
	private static String getNonceServiceUrl() {
		// get the nonce service url
		String nonceServiceUrl = UrlHelper.getUrl("/nonceservice", false);

		// strip off ?snc=NONCE value
		if (nonceServiceUrl.contains(NonceGeneratorHelper.PARM_NONCE)) {
			nonceServiceUrl = nonceServiceUrl.substring(0, nonceServiceUrl.indexOf("?" + NonceGeneratorHelper.PARM_NONCE));
		}

		return nonceServiceUrl;
	}

	private static void sendCallback(String pCallbackNonce, String pCallbackUrl, String pNonceServiceUrl) throws Exception {

		logger.warning("callbackUrl:" + pCallbackUrl + "... NgUrl:" + pNonceServiceUrl);

		URL serverUrl = new URL(pNonceServiceUrl);

		// initialize json payload
		ConnectorDetails payload = new ConnectorDetails();
		payload.setClientNonce(pCallbackNonce);
		payload.setHost(serverUrl.getHost());
		payload.setProtocol(serverUrl.getProtocol());
		payload.setMatlabConnectorNonce(NonceGeneratorHelper.newNonce());
		payload.setPath("/nonceservice");
		payload.setId(generateCallbackId());

		if (payload.getProtocol().equals("https")) {
			payload.setPort(Integer.valueOf(WebServerConfig.getHTTPSPort()).toString());
			payload.setCertificate(SecureConnectorCertificates.readCertificatePem());
		} else {
			payload.setPort(Integer.valueOf(WebServerConfig.getHTTPPort()).toString());
			payload.setCertificate("");
		}

		// get json representation of the payload using its custom type adapter
		Gson gson = new GsonBuilder().registerTypeAdapter(ConnectorDetails.class, new EmbeddedConnectorNonceSerializer()).create();
		String payloadJson = gson.toJson(payload);

		logger.warning("Ready to call back.");
		postJson(payloadJson, pCallbackUrl);
	}

	private static void postJson(String pPayload, String pEndPoint) throws IOException {

		URL url = new URL(pEndPoint);
		HttpURLConnection conn;
		if (url.getProtocol().equals("https")) {
			conn = (HttpsURLConnection) url.openConnection();
		} else {
			conn = (HttpURLConnection) url.openConnection();
		}

		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json");
		conn.setDoOutput(true);
		try {
			try (OutputStream os = conn.getOutputStream()) {
				os.write(pPayload.getBytes());
				os.flush();
			}

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("POST request failed");
			}
		} finally {
			conn.disconnect();
		}
	}
}
