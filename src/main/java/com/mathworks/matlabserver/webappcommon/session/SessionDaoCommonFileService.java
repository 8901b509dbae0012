/*
 * Stores and retrieves user sessions through a FileService, keeping each session as a directory
 * under the home directory's .session folder, with a client.json that holds the session data as
 * one JSON object. Most request handlers first store the home directory from getSessionHomeDirPath
 * back on the request, then resolve the session directory with getSessionFilePath, which rejects
 * names that contain path parts. Reads run through loadClientSessionData, readSessionData and
 * parseSessionData with its read helpers; writes run through mergeSessionData, toJson, isValidJson
 * and writeSessionFile. The newest session is picked by directory modification time, and loading
 * with an empty name when no session exists creates one named "default". The file service is
 * either built at construction in GDS mode or fetched lazily from the service registry and kept in
 * a field.
 */
package com.mathworks.matlabserver.webappcommon.session;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.fileservices.impl.FileServiceGdsImpl;
import com.mathworks.matlabserver.fileservices.util.FilenameConverterGdsImpl;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.internalservices.session.DeleteSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.DeleteSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.HistoryCommandDO;
import com.mathworks.matlabserver.internalservices.session.LastUsedSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.LastUsedSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.ListSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.ListSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.LoadSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.LoadSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.NewSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.NewSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.PropertyDO;
import com.mathworks.matlabserver.internalservices.session.SaveSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.SaveSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.SessionDataDO;
import com.mathworks.matlabserver.internalservices.session.SessionNameDO;
import com.mathworks.matlabserver.internalservices.session.SessionRequest;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang.time.DateUtils;

/**
 * This class implements session service methods on common file service, which is
 * based on file service API.
 * Session properties are stored in client.json file. clientProperties, held in 
 * SessionDataDO as a string, is stored there as a json object.
 */
public class SessionDaoCommonFileService implements SessionService2 {
    protected static final Logger logger = Logger.getLogger(SessionDaoCommonFileService.class.getName());

    /**
     * When true, fileService is set once by the constructor and getFileService never looks it up;
     * when false, fileService starts null and is filled on first use from the service registry.
     */
    private boolean gdsMode = false;
    /**
     * Null until it is set, either by the constructor in GDS mode or by the first getFileService
     * call otherwise. Reading it through getFileService ensures that the lazy lookup runs.
     */
    protected FileService fileService = null;

    /**
     * Runs in non-GDS mode with no endpoint or converter, so the file service comes from the
     * registry on first use.
     */
    public SessionDaoCommonFileService(){
    	this(false, "", null);
    }
    public SessionDaoCommonFileService(boolean gdsMode, String gdsEndpoint, FilenameConverterGdsImpl filenameConverter) {
        logger.info("Initializing file-service in SessionDAOCommonFileServiceImpl constructor for " +
                (gdsMode ? " GDS mode; endpoint: " + gdsEndpoint : " UFR mode "));
		this.gdsMode = gdsMode;
		// Outside GDS mode the field stays null here and is resolved later by getFileService, so
		// the readiness flag logged below is false in that mode.
		if (gdsMode) {
			this.fileService = new FileServiceGdsImpl(gdsEndpoint, filenameConverter);
        }
        boolean fileServiceReady = fileService != null;
        logger.info("Initializing fileservice for " + (gdsMode ? " GDS mode " : " UFR mode ")
                + (fileServiceReady ? "was successful" : "failed"));
    }
    
    /**
     * Creates a session by deleting any existing directory of the same name and then writing a
     * client.json that holds only the session name. The request must carry a session name, and
     * getSessionFilePath throws MLSException for names with "..", "/" or "\". The boolean from
     * writeSessionFile is not read, so the new data is returned whether or not the write
     * succeeded.
     */
    @Override
    public NewSessionResponseMessageDO newSession(UserTokenDO userTokenDO,
    		NewSessionRequestMessageDO request) {
    	
        String user = (userTokenDO != null ? userTokenDO.getName() : "WARNING: no user token");
        logger.info("new session: " + user);
        
        NewSessionResponseMessageDO response = new NewSessionResponseMessageDO();
        response.setUuid(request.getUuid());
        
        request.setUpdatePath(isUpdatePathEnabled());
        // The home directory is stored on the request before getSessionFilePath reads it back to
        // build the directory path.
        request.setSessionHomeDir(getSessionHomeDirPath(request));
        final String sessionDir = getSessionFilePath(request);
		deleteSessionDirectory(userTokenDO, sessionDir);
		
        final SessionDataDO sessionData = new SessionDataDO();
        sessionData.setSessionName(request.getSessionName());

		// A separate save request carries the fresh data to writeSessionFile, which derives the
		// location of client.json from that request.
		final SaveSessionRequestMessageDO saveSessionRequest = new SaveSessionRequestMessageDO();
		saveSessionRequest.setSessionData(sessionData);
		saveSessionRequest.setSessionHomeDir(getSessionHomeDirPath(request));
		
		writeSessionFile(userTokenDO, saveSessionRequest);
		response.setSessionData(sessionData);
        return response;
    }

    /**
     * Deletes the named session, or the newest one when the name is empty. If the name is empty
     * and no session directory exists, nothing is deleted and the response carries no fault. File
     * service failures inside the delete helpers are only logged, so they never appear in the
     * response.
     */
    @Override
    public DeleteSessionResponseMessageDO deleteSession(UserTokenDO userTokenDO,
    		DeleteSessionRequestMessageDO request) {
    	
        String user = (userTokenDO != null ? userTokenDO.getName() : "WARNING: no user token");
        logger.info("delete session: " + user);
        
        DeleteSessionResponseMessageDO response = new DeleteSessionResponseMessageDO();
        response.setUuid(request.getUuid());

        request.setSessionHomeDir(getSessionHomeDirPath(request));
        SessionNameDO sessionName = request.getSessionName();
        
        // getName() must be non-null here; an empty string is the signal to choose the session
        // with the latest modification time.
        if (sessionName.getName().length() == 0) {
            sessionName = getNewestSessionName(userTokenDO, request);
        }
        if (sessionName != null) {
            request.setSessionName(sessionName); // If the name was empty, the newest session will be deleted
            // client.json, workspace.mat and figures.fig are removed, then the directory itself,
            // so the session no longer appears in listSessions.
            deleteSessionFiles(userTokenDO, getSessionFilePath(request));
            deleteSessionDirectory(userTokenDO, getSessionFilePath(request));
        }
        
        return response;
    }

    /**
     * Returns one SessionNameDO for each directory directly under .session, in the order the file
     * service lists them. Plain files there are skipped, and a missing .session gives an empty
     * array. Unlike the other handlers, this one does not store the home directory back on the
     * request.
     */
    @Override
    public ListSessionResponseMessageDO listSessions(UserTokenDO userTokenDO,
                                                     ListSessionRequestMessageDO request) {
    	
        String user = (userTokenDO != null ? userTokenDO.getName() : "WARNING: no user token");
        logger.info("list session: " + user);
        
        ListSessionResponseMessageDO response = new ListSessionResponseMessageDO();
        response.setUuid(request.getUuid());

        List sessionNameDOs = listSessionNames(userTokenDO, request);
        
        response.setSessionNameList((SessionNameDO[]) sessionNameDOs.toArray(new SessionNameDO[sessionNameDOs.size()]));
        return response;
    }

    /**
     * Loads client.json for the named session, or for the newest session when the name is empty,
     * and creates a "default" session when no session directory exists. A null SessionNameDO or a
     * null name leaves the response with no session data and no fault. Any exception, including a
     * rejected name or an unparsable client.json, is logged and returned as a Sessions.Error fault
     * instead of being thrown.
     */
    @Override
    public LoadSessionResponseMessageDO loadSession(UserTokenDO userTokenDO,
    		LoadSessionRequestMessageDO loadSessionRequest) {
    	
        String user = (userTokenDO != null ? userTokenDO.getName() : "WARNING: no user token");
        logger.info("load session: " + user);
        
        LoadSessionResponseMessageDO response = new LoadSessionResponseMessageDO();
        response.setUuid(loadSessionRequest.getUuid());

        loadSessionRequest.setUpdatePath(isUpdatePathEnabled());
        loadSessionRequest.setSessionHomeDir(getSessionHomeDirPath(loadSessionRequest));

        try {
            SessionDataDO sessionData = null;
            if (loadSessionRequest.getSessionName() != null && loadSessionRequest.getSessionName().getName() != null) {
				if (!loadSessionRequest.getSessionName().getName().isEmpty()) {
					// If the named directory has no client.json, the result still carries the
					// requested name, and all its other fields are unset.
					sessionData = loadClientSessionData(userTokenDO, loadSessionRequest);
					response.setSessionData(sessionData);
					 if (sessionData != null) {
							logger.info("loaded session data: " + getSessionFilePath(loadSessionRequest));
					 } else {
							logger.warning("session data was null");
					 }
			     } else {
			    	 // If a session name isn't specified, grab the most recent session 
			    	 SessionNameDO newest = getNewestSessionName(userTokenDO, loadSessionRequest);
			    	 if (newest != null && newest.getName() != null && !(newest.getName().isEmpty())) {
			    		 loadSessionRequest.setSessionName(newest);
			    		 sessionData = loadClientSessionData(userTokenDO, loadSessionRequest);
			    	 }
			    	 
			    	// No sessions exist, create a default
			    	if (sessionData == null) {
			        	// This runs only when no session directory was found, because
			        	// loadClientSessionData returns a non-null object whenever it returns. The
			        	// new request reuses the resolved home directory so the default session is
			        	// created beside the others.
			        	NewSessionRequestMessageDO request = new NewSessionRequestMessageDO();
			        	request.setSessionHomeDir(loadSessionRequest.getSessionHomeDir());
			        	request.setSessionName(new SessionNameDO("default"));
			        	sessionData = newSession(userTokenDO, request).getSessionData();
			    	}
			    	// Leaves the request naming the session that was actually loaded or created,
			    	// so a caller reusing the request sees that name.
			    	loadSessionRequest.setSessionName(sessionData.getSessionName());
					response.setSessionData(sessionData);
			    }
            }
		} catch (Exception e) {
			logger.severe("Session loading failed for " + (userTokenDO != null ? userTokenDO
							.getName() : null) + " with exception: " + e);
			response.setFault(new MessageFaultDO("Sessions.Error",
					"Session could not be loaded"));
		}
		
        return response;
    }
    /**
     * Chooses a session the same way loadSession does for an empty name: it loads the directory
     * with the latest modification time, or creates a "default" session when there is none. Unlike
     * loadSession, it does not catch exceptions from listing, reading or parsing, so they reach
     * the caller.
     */
    @Override
    public LastUsedSessionResponseMessageDO lastUsedSession(UserTokenDO userTokenDO,
			LastUsedSessionRequestMessageDO lastUsedSessionRequest) {
		
		String user = (userTokenDO != null ? userTokenDO.getName() : "WARNING: no user token");
		logger.info("last used session: " + user);
		
		LastUsedSessionResponseMessageDO response = new LastUsedSessionResponseMessageDO();
		response.setUuid(lastUsedSessionRequest.getUuid());
		
		lastUsedSessionRequest.setUpdatePath(isUpdatePathEnabled());
		lastUsedSessionRequest.setSessionHomeDir(getSessionHomeDirPath(lastUsedSessionRequest));
		
		SessionDataDO sessionData = null;
		SessionNameDO newest = getNewestSessionName(userTokenDO,
				lastUsedSessionRequest);
		if (newest != null && newest.getName() != null
				&& !(newest.getName().isEmpty())) {
			lastUsedSessionRequest.setSessionName(newest);
			sessionData = loadClientSessionData(userTokenDO,
					lastUsedSessionRequest);
		}

		// No sessions exist, create a default
		if (sessionData == null) {
			NewSessionRequestMessageDO request = new NewSessionRequestMessageDO();
			request.setSessionHomeDir(lastUsedSessionRequest.getSessionHomeDir());
			request.setSessionName(new SessionNameDO("default"));
			sessionData = newSession(userTokenDO, request).getSessionData();
		}
		lastUsedSessionRequest.setSessionName(sessionData.getSessionName());
		response.setSessionData(sessionData);
		return response;

	}
    
    /**
     * Scans the entries under .session and returns the directory with the latest modified date, or
     * null when .session is missing or holds no directories. A date must be strictly after the
     * current best, which starts at the epoch, so the first entry listed wins a tie and an entry
     * dated at or before the epoch is never chosen. For example, directories a and b modified at
     * 100 ms and 200 ms give b. A directory with a null modified date raises NullPointerException.
     */
    private SessionNameDO getNewestSessionName(UserTokenDO userTokenDO, SessionRequest request) {
    	String name = null;
    	
    	Date newestDate = new Date(0);
    	
    	FileInfoDO[] files = listSessionFiles(userTokenDO, request);
		SessionNameDO newest = null;
    	if (files != null) {
	   	    for (FileInfoDO file : files) {
	    	    if (file.isDirectory()) {
	    	        Date modifiedDate = file.getModified();
	    	        if (modifiedDate.after(newestDate)) {
	    	        	newestDate = modifiedDate;
	    	        	name = file.getName();
	    	        }
	    	    }
	    	}
	   	    if (name != null && !name.isEmpty()) {
	   	    	newest = new SessionNameDO(name);
	   	    } else {
	   	    	newest = null;
	   	    }
    	}
    	return newest;
    }
    
    /**
     * Returns a raw list that is empty rather than null when .session is missing, so listSessions
     * can always convert it to an array.
     */
    private List listSessionNames(UserTokenDO userTokenDO, SessionRequest request) {
    	FileInfoDO[] files = listSessionFiles(userTokenDO, request);

		List sessionNameDOList = new ArrayList();

		if (files != null) {
			for (FileInfoDO file : files) {
				if (file.isDirectory()) {
					sessionNameDOList.add(new SessionNameDO(file.getName()));
				}
			}
		}
    	return sessionNameDOList;
    }
    
    /**
     * Both the existence check and the listing target the .session entry under the request's home
     * directory, built by getSessionFileInfo.
     */
    private FileInfoDO[] listSessionFiles(UserTokenDO userTokenDO, SessionRequest request) {
    	FileInfoDO[] files = null;
		// Returns null when .session is missing; a listing failure is thrown. Callers treat null
		// as no sessions.
		if (getFileService().exists(userTokenDO,
				getSessionFileInfo(".session", request))) {
			try {
				files = getFileService().list(userTokenDO,
						getSessionFileInfo(".session", request));
			} catch (MLSException e) {
				logger.log(Level.SEVERE, "Unable to list files in session directory", e);
				throw e;
			}
		}
    	return files;
    }
    
    /**
     * Reads the whole of client.json into memory and parses it. An empty file or a null stream
     * gives an empty SessionDataDO rather than null. An IOException is logged and rethrown as
     * MLSException with the code Sessions.Error, while JSON errors from parseSessionData pass
     * through unchanged. The bytes are turned into text with the platform default charset.
     */
    private SessionDataDO readSessionData(UserTokenDO userTokenDO, FileInfoDO client) {
    	
    	SessionDataDO result = new SessionDataDO();
		try {
			InputStream inputStream = getFileService().readContent(userTokenDO,
					client);
			if (inputStream != null) {
				ByteArrayOutputStream string = new ByteArrayOutputStream();

				try {
					IOUtils.copy(inputStream, string);

					String contents = string.toString();

					result = parseSessionData(result, contents.length() > 0 ? contents
							: null);
				} finally {
					// Both streams are closed even when parsing throws.
					IOUtils.closeQuietly(inputStream);
					IOUtils.closeQuietly(string);
				}

			} else {
				logger.warning("Cant read JSON file - inputStream is null");
			}

		} catch (IOException ioe) {
			String errMsg = "Error Reading JSON file:" + client.getName();
			logger.log(Level.SEVERE, errMsg, ioe);
			throw new MLSException("Sessions.Error", errMsg);
		}
    	return result;
    }

	/**
	 * These are the top-level keys of client.json, shared by parseSessionData and toJson so that a
	 * saved file reads back into the same fields; the last two are keys inside each command
	 * history entry.
	 */
	private static final String SESSION_NAME_FIELD = "sessionName";
	private static final String COMMAND_HISTORY_FIELD = "commandHistory";
	private static final String COMMAND_WINDOW_TEXT_FIELD = "commandWindowText";
	private static final String CLIENT_PROPERTIES_FIELD = "clientProperties";
	private static final String WINDOW_PROPERTIES_FIELD = "windowProperties";
	private static final String EDITOR_FILES_FIELD = "editorFiles";
	private static final String COMMAND_HISTORY_TEXT_FIELD = "text";
	private static final String COMMAND_HISTORY_TIME_FIELD = "time";

	/**
	 * Copies the stored name only when the key is present; loadClientSessionData then replaces it
	 * with the requested name anyway.
	 */
	protected void readSessionName(SessionDataDO result, JsonObject json) {
		if (json.get(SESSION_NAME_FIELD) != null) {
			SessionNameDO sessionName = new SessionNameDO();
			sessionName.setName(json.get(SESSION_NAME_FIELD).getAsString());
			result.setSessionName(sessionName);
		}
	}

	/**
	 * Rebuilds the history array with one slot per JSON array element, using index to track the
	 * position because the loop variable is never used. An element that is not an object gives an
	 * empty HistoryCommandDO. Each text is trimmed. A missing text or time key raises
	 * NullPointerException, and a value that is not an array makes getAsJsonArray throw
	 * IllegalStateException.
	 */
	protected void readCommandHistory(SessionDataDO result, JsonObject json) {
		if (json.get(COMMAND_HISTORY_FIELD) != null) {
			JsonElement jsonCommandHistory = json.get(COMMAND_HISTORY_FIELD);
			int commandCount = jsonCommandHistory.getAsJsonArray().size();
			int index = 0;
			HistoryCommandDO[] commandHistory = new HistoryCommandDO[commandCount];
			for (HistoryCommandDO command : commandHistory) {
				HistoryCommandDO cmd = new HistoryCommandDO();
				JsonElement jsonCommand = jsonCommandHistory.getAsJsonArray().get(
						index);
				if (jsonCommand.isJsonObject()) {
					JsonElement datetime = jsonCommand.getAsJsonObject().get(
							COMMAND_HISTORY_TIME_FIELD);

					// Should not have a trailing eol;
					cmd.setText(jsonCommand.getAsJsonObject()
							   .get(COMMAND_HISTORY_TEXT_FIELD).getAsString().trim());
					// The pattern matches the one toJson writes in GMT. A time that does not
					// parse, such as the empty string toJson stores when a time cannot be
					// formatted, becomes a null time instead of failing the load.
					try {
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"EEE, dd MMM yyyy HH:mm:ss z");
						dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
						cmd.setTime(DateUtils.parseDate(datetime.getAsString(),
								new String[] { dateFormat.toPattern(), }));
					} catch (ParseException e) {
						cmd.setTime(null);
					}
				}
				commandHistory[index] = cmd;
				index++;
			}
			result.setCommandHistory(commandHistory);
		}
	}

	/**
	 * Decodes the stored JSON string back into Java text, which undoes the escaping added when
	 * toJson serialized it.
	 */
	protected void readCommandWindowText(SessionDataDO result, Gson gson, JsonObject json) {
		if (json.get(COMMAND_WINDOW_TEXT_FIELD) != null) {
			result.setCommandWindowText(gson.fromJson(
					json.get(COMMAND_WINDOW_TEXT_FIELD), String.class));
		}
	}

	/**
	 * Gson fills each PropertyDO by reflection from the objects in the array, matching what toJson
	 * wrote using the same class.
	 */
	protected void readWindowProperties(SessionDataDO result, Gson gson, JsonObject json) {
		if (json.get(WINDOW_PROPERTIES_FIELD) != null) {
			result.setWindowProperties(gson.fromJson(
					json.get(WINDOW_PROPERTIES_FIELD), PropertyDO[].class));
		}
	}

	/**
	 * The stored object is written back out as compact JSON text, and toJson parses that text
	 * again when saving, so the object round-trips without this class knowing its keys.
	 */
	protected void readClientProperties(SessionDataDO result, Gson gson, JsonObject json) {
		if (json.get(CLIENT_PROPERTIES_FIELD) != null) {

			/* stores the json object as a string. */
			result.setClientProperties(gson.toJson(json.get(CLIENT_PROPERTIES_FIELD)));
		}
	}

	/**
	 * Each stored path string becomes a FileInfoDO through its single-string constructor; toJson
	 * produced these strings by joining each file's location and name.
	 */
	protected void readEditorFiles(SessionDataDO result, Gson gson, JsonObject json) {
		if (json.get(EDITOR_FILES_FIELD) != null) {
			String[] editorFilesStr = gson.fromJson(
					json.get(EDITOR_FILES_FIELD), String[].class);
			FileInfoDO[] editorFiles = new FileInfoDO[editorFilesStr.length];
			int index = 0;
			for (FileInfoDO editorFile : editorFiles) {
				editorFiles[index] = new FileInfoDO(editorFilesStr[index]);
				index++;
			}
			result.setEditorFiles(editorFiles);
		}
	}

	/**
	 * Fills the SessionDataDO it is given and returns that same object; null contents leave it
	 * untouched.
	 */
	protected SessionDataDO parseSessionData(SessionDataDO result, String contents) {
		if (contents != null) {
			// Parse failures are not caught here. Malformed text raises JsonSyntaxException, and a
			// top level that is not an object raises ClassCastException. loadSession turns any of
			// these into a fault, while saveSession overwrites the data it cannot read. A history
			// entry without text raises NullPointerException.
			JsonObject json = (JsonObject) (new JsonParser()).parse(contents);
			Gson gson = new Gson();

			readSessionName(result, json);
			readClientProperties(result, gson, json);
			readCommandHistory(result, json);
			readCommandWindowText(result, gson, json);
			readWindowProperties(result, gson, json);
			readEditorFiles(result, gson, json);
		}
		return result;
	}
    
    /**
     * Looks for client.json inside the session directory and reads it only when it exists. The
     * request's session name always replaces any name stored in the file. The returned object is
     * never null, and a missing file gives one with only the name set.
     */
    private SessionDataDO loadClientSessionData(UserTokenDO userTokenDO, SessionRequest request) {
    	FileInfoDO client = new FileInfoDO(getSessionFilePath(request), "client.json");
    	SessionDataDO sessionData = new SessionDataDO();
    	if (getFileService().exists(userTokenDO, client)){
    		sessionData = readSessionData(userTokenDO, client);
		}

		if (sessionData != null) {
			sessionData.setSessionName(request.getSessionName());
		}
		
    	return sessionData;
    }

    /**
     * This function will serialize SessionDataDO as json text.
     *
     * @param sessionDataDO session data to serialize
     * @return json text
     */
    protected String toJson(SessionDataDO sessionDataDO) {
        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        if (sessionDataDO.getSessionName() != null) {
        	JsonElement sessionName = gson.toJsonTree(sessionDataDO.getSessionName().getName(), String.class);
            json.add(SESSION_NAME_FIELD, sessionName);
        }
        // toJsonTree here serves only as a non-null check; the array is built by hand so that each
        // entry holds just its text and a formatted time.
        if (sessionDataDO.getCommandHistory() != null) {
            JsonElement commandHistory = gson.toJsonTree(sessionDataDO.getCommandHistory(), HistoryCommandDO[].class);
            if (commandHistory != null) {
            	JsonArray array = new JsonArray();
	             
	        	SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");
	    		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	
            	HistoryCommandDO[] commands = sessionDataDO.getCommandHistory();
            	for (HistoryCommandDO command : commands) {
            		JsonObject commandObj = new JsonObject();
                    commandObj.addProperty(COMMAND_HISTORY_TEXT_FIELD, command.getText());
                    
                    // When a time cannot be formatted, for example when it is null, the entry
                    // stores an empty string, which readCommandHistory reads back as a null time.
                    try {
                    	commandObj.addProperty(COMMAND_HISTORY_TIME_FIELD,
                    			dateFormat.format(command.getTime()));
                    } catch (Exception e) {
                		commandObj.addProperty(COMMAND_HISTORY_TIME_FIELD, "");
                    }
                    
	        		array.add(commandObj);
	
	        	}
	            json.add(COMMAND_HISTORY_FIELD, array);
            }
        }
        if (sessionDataDO.getCommandWindowText() != null) {
            JsonElement commandWindowText = gson.toJsonTree(sessionDataDO.getCommandWindowText(), String.class);
            if (commandWindowText != null) {
                json.add(COMMAND_WINDOW_TEXT_FIELD, commandWindowText);
            }
        }
        if (sessionDataDO.getEditorFiles() != null) {
            JsonElement editorFiles = gson.toJsonTree(sessionDataDO.getEditorFiles(), FileInfoDO[].class);
            if (editorFiles != null) {
            	FileInfoDO[] fileInfos = sessionDataDO.getEditorFiles();
            	if (fileInfos != null) {
            		// Each FileInfoDO is stored as one path string, and these strings replace the
            		// tree Gson built above.
            		String[] fileInfosAsStr = new String[fileInfos.length];
            		int index = 0;
	                for (FileInfoDO info : fileInfos) {
	                	// Location and name are joined with no separator added: the location ends
	                	// with one. For example, "/work/" and "a.m" give "/work/a.m".
	                	fileInfosAsStr[index] = info.getLocation() + info.getName();
	                	index++;
	                }
	                editorFiles = gson.toJsonTree(fileInfosAsStr, String[].class);
            	}
                json.add(EDITOR_FILES_FIELD, editorFiles);
            }
        }
        if (sessionDataDO.getWindowProperties() != null) {
        	// This is a JSON array
            JsonElement windowProperties = gson.toJsonTree(sessionDataDO.getWindowProperties(),
            		PropertyDO[].class);
            if (windowProperties != null) {
                json.add(WINDOW_PROPERTIES_FIELD, windowProperties);
            }
        }
        if (sessionDataDO.getClientProperties() != null) {
        	// This is a JSON object, held as a string on the java side.
            JsonElement clientProperties = gson.toJsonTree(sessionDataDO.getClientProperties(), String.class);
            if (clientProperties != null) {
            	JsonParser parser = new JsonParser();
            	try {
            		// Parsing the string back into a tree stores clientProperties as a nested
            		// object rather than as a quoted string.
            		json.add(CLIENT_PROPERTIES_FIELD, parser.parse(sessionDataDO.getClientProperties()));
            	} catch (Exception e){
                	// if client properties cannot be parsed, then leave them out of json.
            		logger.log(Level.WARNING, "Client Properties Not Found");
            	}
            }
        }

        // Keys appear in the order they were added: sessionName, commandHistory,
        // commandWindowText, editorFiles, windowProperties, clientProperties. Fields that are null
        // are left out.
        return gson.toJson(json);
    }

    /**
     * Saves by reading the existing client.json, overlaying the non-null fields of the request's
     * data on it, and writing the merged result back. A request without a session name is saved as
     * "default". If the previous file cannot be parsed, that is logged and the previous data is
     * treated as empty, so its contents are replaced by the new data. The response carries a fault
     * when the write returns false.
     */
    @Override
    public SaveSessionResponseMessageDO saveSession(UserTokenDO userTokenDO, SaveSessionRequestMessageDO saveSessionRequest) {
    	
        String user = (userTokenDO != null)? userTokenDO.getName() : "WARNING: no user token";
        logger.info("save session: " + user);
        
        SaveSessionResponseMessageDO response = new SaveSessionResponseMessageDO();
        response.setUuid(saveSessionRequest.getUuid());
        saveSessionRequest.setSessionHomeDir(getSessionHomeDirPath(saveSessionRequest));
        SessionDataDO sessionDataToSave = saveSessionRequest.getSessionData();
        SessionDataDO sessionToSave = null;
        
        if (saveSessionRequest.getSessionName() == null) {
        	saveSessionRequest.setSessionName(new SessionNameDO("default"));
        }
        
        SessionDataDO previousSessionData = new SessionDataDO();
        try {
        	// The request's name must already be set here, because loadClientSessionData builds
        	// the path from it.
        	previousSessionData = loadClientSessionData(userTokenDO, saveSessionRequest);
        } catch (JsonParseException | IllegalStateException | ClassCastException
        		| UnsupportedOperationException | NullPointerException e) {
        	logger.warning("Error parsing previous session data (previous session data will be overwritten): " + e.toString());
        }
        // previousSessionData is never null at this point, so the request's non-null fields are
        // overlaid on it; a null request body writes the previous data back unchanged.
        sessionToSave = mergeSessionData(previousSessionData, sessionDataToSave);

		final SaveSessionRequestMessageDO mergedSaveRequest = new SaveSessionRequestMessageDO();
		mergedSaveRequest.setSessionData(sessionToSave);
		mergedSaveRequest.setSessionHomeDir(getSessionHomeDirPath(saveSessionRequest));
		// A false result comes from either invalid JSON or a file service error, and both give the
		// same fault.
		if (!writeSessionFile(userTokenDO, mergedSaveRequest)) {
			response.setFault(new MessageFaultDO("Error, Session Properties has invalid or incomplete JSON. Session Not Saved."));
        }
        return response;
    }

    /**
     *
     * Returns merged sessionData in response to save session request.
     * Merge: <br>
     * 	1. if session data in client.json file is null, return the data passed in the save session request.
     *  2. if save session request data is null, return session data in client.json file.
     *  3. if data in both source are non-null, the data in save session request overrides anything from client.json.
     *
     * @param sessionData session data read from client.json
     * @param sessionDataToSave session data passed in the save session request
     * @return merged session data
     */
    public SessionDataDO mergeSessionData(SessionDataDO sessionData,
			SessionDataDO sessionDataToSave) {
    	// Both inputs null give null. When both are present, the object read from the file is
    	// changed in place and returned, so a caller still holding sessionData sees the overrides.
    	// For example, a stored name a with history h1, merged with a request holding only history
    	// h2, gives name a and history h2.
    	SessionDataDO result = null;
    	if (sessionData != null && sessionDataToSave == null) {
    		result = sessionData;
    	} else if (sessionData == null && sessionDataToSave != null) {
    		result = sessionDataToSave;
    	} else if (sessionData != null) {
    		result = sessionData;
    		if (sessionDataToSave.getSessionName() != null) {
    			result.setSessionName(sessionDataToSave.getSessionName());
    		}
    		if (sessionDataToSave.getClientProperties() != null) {
    			result.setClientProperties(sessionDataToSave.getClientProperties());
    		}
    		if (sessionDataToSave.getCommandHistory() != null) {
    			result.setCommandHistory(sessionDataToSave.getCommandHistory());
    		}
    		if (sessionDataToSave.getCommandWindowText() != null) {
    			result.setCommandWindowText(sessionDataToSave.getCommandWindowText());
    		}
    		if (sessionDataToSave.getEditorFiles() != null) {
    			result.setEditorFiles(sessionDataToSave.getEditorFiles());
    		}
    		if (sessionDataToSave.getWindowProperties() != null) {
    			result.setWindowProperties(sessionDataToSave.getWindowProperties());
    		}
    	}
		return result;
	}

	/**
	 * Writes client.json into the directory that getSessionFilePath derives from the request. It
	 * returns true only when the content is a JSON object and the create or update succeeded. Null
	 * session data writes nothing and returns false, and data without a session name throws
	 * IllegalStateException before anything is written.
	 */
	private boolean writeSessionFile(UserTokenDO userTokenDO, SaveSessionRequestMessageDO saveSessionRequest) {
    	SessionDataDO sessionDataDO = saveSessionRequest.getSessionData();
		boolean validJson = false;
    	
    	if (sessionDataDO == null) {
    		logger.warning("Received null session data, not saving the session. The client should not have sent a save session request.");
    		return validJson;
    	}
    	
    	FileInfoDO sessionFile = new FileInfoDO(getSessionFilePath(saveSessionRequest), "client.json");
        FileDO sessionFileDO = new FileDO();
        sessionFileDO.setFileInfo(sessionFile);

        if (sessionDataDO.getSessionName() == null) {
        	throw new IllegalStateException("Missing SessionNameDO");
        }

        String content = toJson(sessionDataDO);
        
		// The return value is false when the JSON is invalid or the file service fails. The file is
		// created or updated either way, but no content is set on sessionFileDO when validation
		// fails.
		if (isValidJson(content)) {
			sessionFileDO.setContent(content);
			validJson = true;
		}
		
		try {
			// An existing file is updated and a missing one is created, so the same call handles
			// both the first save and later saves.
			if (getFileService().exists(userTokenDO,
					sessionFileDO.getFileInfo())) {
				getFileService().update(userTokenDO, sessionFileDO);
			} else {
				getFileService().create(userTokenDO, sessionFileDO);
			}
		} catch (MLSException e) {
			logger.log(Level.SEVERE, "Error saving file: " + sessionFileDO.getFileInfo(), e);
			validJson = false;
		}
		return validJson;
  }

	
	/**
	 * Returns true only when the text parses to a JSON object. Malformed text is caught as
	 * JsonParseException, and any other top-level value makes getAsJsonObject throw
	 * IllegalStateException. Both cases are logged and reported as false.
	 */
	public boolean isValidJson(String content) {
		boolean validJson = false;
 		JsonParser parser = new JsonParser();
		try {
			JsonElement json = parser.parse(content);
			validJson = json.getAsJsonObject() != null;
		} catch (JsonParseException jpe) {
			logger.log(Level.WARNING, "Malformed Session Json in session properties. Session did not save.");
		} catch (IllegalStateException ise) {
			logger.log(Level.WARNING, "Error validating session properties. Session did not save.");
		}
		return validJson;
	}


    /**
     * Treats the whole session path as one directory entry, with toFileInfo splitting off its last
     * segment as the name. A missing directory is skipped, and file service failures are only
     * logged.
     */
    protected void deleteSessionDirectory(UserTokenDO userTokenDO, String sessionDir){
		deleteFileIfExists(userTokenDO, toFileInfo(sessionDir));
    }

    /**
     * Removes the three known files of a session and skips any that are absent. All three deletes
     * share one try block, so an MLSException on one stops the rest, and the exception is only
     * logged.
     */
    protected void deleteSessionFiles(UserTokenDO userTokenDO, String sessionDir){
    	try {
	    	FileInfoDO client = new FileInfoDO(sessionDir, "client.json");
	    	
	    	if (getFileService().exists(userTokenDO, client)) {
			    getFileService().delete(userTokenDO, client);
	    	} else {
	    		logger.info("No Client json file exists:" + client.toString());
	    	}
	    	FileInfoDO workspace = new FileInfoDO(sessionDir, "workspace.mat");
	    	if (getFileService().exists(userTokenDO, workspace)) {
		    	getFileService().delete(userTokenDO, workspace);
	    	} else {
	    		logger.info("No workspace.mat file exists: " + workspace.toString());
	    	}
	    	FileInfoDO figure = new FileInfoDO(sessionDir, "figures.fig");
	    	if (getFileService().exists(userTokenDO, figure)) {
			    getFileService().delete(userTokenDO, figure);
	    	} else {
	    		logger.info("No figures.fig file exists: " + figure.toString());
	    	}
    	} catch (MLSException e) {
    		logger.log(Level.SEVERE, "Unable to delete session directory: " + sessionDir, e);
    	}
   	
    }
    
    /**
     * Checks existence before deleting, so a missing target is not treated as an error.
     */
    private void deleteFileIfExists(UserTokenDO userTokenDO, FileInfoDO file) {
    	try {
			if (getFileService().exists(userTokenDO, file)) {
				getFileService().delete(userTokenDO, file);
			}

		} catch (MLSException e) {
			logger.log(Level.SEVERE,
					"Unable to delete session directory: " + file, e);

		}
	}

	/**
	 * Builds the entry for dir inside the request's home directory, or a bare relative entry when
	 * the home is empty. For example, home /home/u with the separator / and dir .session gives
	 * location /home/u and name .session. A null home raises NullPointerException.
	 */
	private FileInfoDO getSessionFileInfo(String dir, SessionRequest request) {

		String dirSeparator = File.separator;

		String sessionDir = (getSessionHomeDirPath(request).isEmpty()) ? ""
				: getSessionHomeDirPath(request) + dirSeparator;

		String tail = sessionDir + dir;
		return toFileInfo(tail);

	}

	/**
	 * Splits a path into its parent and last segment with FilenameUtils and always marks the
	 * result as a directory. For example, /home/u/.session/work gives location /home/u/.session
	 * and name work, and a path with no separator gives an empty location.
	 */
	private FileInfoDO toFileInfo(String path) {
		FileInfoDO sessionFile = new FileInfoDO();
		sessionFile.setLocation(FilenameUtils.getFullPathNoEndSeparator(path));
		sessionFile.setName(FilenameUtils.getName(path));
		sessionFile.setDirectory(true);
		return sessionFile;
	}

    /**
     * Returns home, then .session, then the name, joined by the platform separator, or .session
     * followed by the name when the home is empty. Names containing "..", "/" or "\" are rejected
     * with MLSException before a path is built, so the name stays a single path segment; a name
     * like a..b is rejected too. For example, home /home/u and name work give
     * /home/u/.session/work where the separator is /. An empty name passes the check and ends the
     * path at the separator after .session.
     */
    private String getSessionFilePath(SessionRequest request) {
        final String sessionName = request.getSessionName().getName();

        if (sessionName.contains("..") || sessionName.contains("/") || sessionName.contains("\\")) {
            throw new MLSException("Sessions.Error", "Names containing '..','/', or '\\' are not allowed.");
        }

        String directorySeperator = File.separator;
		String sessionDir = (getSessionHomeDirPath(request).isEmpty()) ? ""
				: getSessionHomeDirPath(request) + directorySeperator;

        return sessionDir + ".session" + File.separator + sessionName;
    }


    /**
     * In GDS mode this returns the instance built by the constructor, which is null if none was
     * built. Otherwise the first call looks up FileService in the service registry and keeps it in
     * the field, so later calls reuse it.
     */
    protected FileService getFileService() {
		if (gdsMode) {
			return fileService;
		} else {
			if (fileService == null) {
				fileService = ServiceRegistryFactory
										.getServiceRegistry().getService(FileService.class);
			}
			return fileService;
		}
    }


	/**
	 * Hook for subclasses; every handler that sets the update-path flag on a request takes the
	 * value from here, and this class always returns true.
	 */
	protected boolean isUpdatePathEnabled() {
		return true;
	}
	
	/**
	 * Hook for subclasses; handlers store its result back on the request with setSessionHomeDir,
	 * so an override's value is what all later path building reads. The base version returns the
	 * request's own value, so storing it changes nothing.
	 */
	protected String getSessionHomeDirPath(SessionRequest request) {
		return request.getSessionHomeDir();
	}
	
	
}
