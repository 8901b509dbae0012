/*
 * Holds the saved state of one session: its name, command history, command window text, open
 * editor files, a client properties string and window properties, all as plain settable fields.
 * Session request and response messages carry it as a single value. Its equals, hashCode and
 * toString each cover all six fields, so two instances match only when every field matches.
 */
package com.mathworks.matlabserver.internalservices.session;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.annotations.ExcludeField;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;
import java.util.Arrays;

@ExposeClass
public class SessionDataDO implements Serializable {
    private static final long serialVersionUID = 1L;

    private SessionNameDO sessionName;
    /**
     * Marked ExcludeField, yet equals, hashCode and toString below still use it, as they do
     * commandWindowText.
     */
    @ExcludeField
    private HistoryCommandDO[] commandHistory;
    @ExcludeField
    private String commandWindowText;
    private FileInfoDO[] editorFiles;
    private String clientProperties;
    private PropertyDO[] windowProperties;

    /**
     * Getters and setters pass arrays by the same reference without copying, so edits to a
     * returned array change this object.
     */
    public HistoryCommandDO[] getCommandHistory() {
        return this.commandHistory;
    }

    public void setCommandHistory(HistoryCommandDO[] commandHistory) {
        this.commandHistory = commandHistory;
    }


    public String getCommandWindowText() {
        return this.commandWindowText;
    }

    public void setCommandWindowText(String commandWindowText) {
        this.commandWindowText = commandWindowText;
    }

    public FileInfoDO[] getEditorFiles() {
        return this.editorFiles;
    }

    public void setEditorFiles(FileInfoDO[] editorFiles) {
        this.editorFiles = editorFiles;
    }

    public PropertyDO[] getWindowProperties() {
        return this.windowProperties;
    }

    public void setWindowProperties(PropertyDO[] windowProperties) {
        this.windowProperties = windowProperties;
    }

    public SessionNameDO getSessionName() {
        return this.sessionName;
    }

    public void setSessionName(SessionNameDO sessionName) {
        this.sessionName = sessionName;
    }

    public String getClientProperties() {
        return clientProperties;
    }

    public void setClientProperties(String clientProperties) {
        this.clientProperties = clientProperties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SessionDataDO that = (SessionDataDO) o;

        // Arrays.equals treats two null arrays as equal and otherwise compares element by element,
        // so order matters: the same history commands in another order make the objects differ.
        if (!Arrays.equals(commandHistory, that.commandHistory)) return false;
        if (commandWindowText != null ? !commandWindowText.equals(that.commandWindowText) : that.commandWindowText != null)
            return false;
        if (!Arrays.equals(editorFiles, that.editorFiles)) return false;
        if (sessionName != null ? !sessionName.equals(that.sessionName) : that.sessionName != null)
            return false;
        if (!Arrays.equals(windowProperties, that.windowProperties)) return false;
        if (clientProperties != null ? !clientProperties.equals(that.clientProperties) : that.clientProperties != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Builds the usual 31-based hash over the same six fields that equals compares. For
        // example, if only sessionName is set, with hash h, the result is h times 31 to the fifth
        // power, 28629151, wrapping on int overflow.
        int result = sessionName != null ? sessionName.hashCode() : 0;
        result = 31 * result + (commandHistory != null ? Arrays.hashCode(commandHistory) : 0);
        result = 31 * result + (commandWindowText != null ? commandWindowText.hashCode() : 0);
        result = 31 * result + (editorFiles != null ? Arrays.hashCode(editorFiles) : 0);
        result = 31 * result + (windowProperties != null ? Arrays.hashCode(windowProperties) : 0);
        result = 31 * result + (clientProperties != null ? clientProperties.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("SessionDataDO");
        sb.append("{sessionName=").append(sessionName);
        // Arrays.asList gives element-wise text instead of the array's identity string, and the
        // null check is needed because Arrays.asList throws on a null array.
        sb.append(", commandHistory=").append(commandHistory == null ? "null" : Arrays.asList(commandHistory).toString());
        // A null string prints as 'null' within the quotes.
        sb.append(", commandWindowText='").append(commandWindowText).append('\'');
        sb.append(", editorFiles=").append(editorFiles == null ? "null" : Arrays.asList(editorFiles).toString());
        sb.append(", windowProperties=").append(windowProperties == null ? "null" : Arrays.asList(windowProperties).toString());
        sb.append(", clientProperties='").append(clientProperties).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
