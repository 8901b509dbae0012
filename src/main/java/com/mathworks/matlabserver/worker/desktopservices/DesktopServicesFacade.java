/*
 * Gathers the worker's desktop service interfaces into one facade type, and adds setters that
 * replace the implementations used for syntax highlighting, code analysis, exit, evaluation and
 * the variable editor.
 */
package com.mathworks.matlabserver.worker.desktopservices;

import com.mathworks.matlabserver.internalservices.path.PathManager;
import com.mathworks.matlabserver.internalservices.workersecurity.UserManager;

public interface DesktopServicesFacade extends
        Eval,
        Workspace,
        VariableEditor,
        CWD,
        Figure,
        Exit,
        TabCompletion,
        FormatCode,
        CodeAnalyzer,
        SyntaxHighlighting,
        Session,
        Interrupt,
        UserManager,
        PathManager,
        MessageServiceOpaqueHandler,
        Feature,
    Cosg, Ping {


    void setSyntaxHighlightingService(SyntaxHighlighting impl);
    void setCodeAnalyzerService(CodeAnalyzer impl);
    void setExitImpl(Exit exit);
    void setEvalImpl(Eval impl);
    void setVariableEditorImpl(VariableEditor variableEditorImpl);

}
