package com.mathworks.matlabserver.worker.desktopservices;

import com.mathworks.matlabserver.internalservices.path.PathManager;
import com.mathworks.matlabserver.internalservices.workersecurity.UserManager;

/**
 * This interface provides a set of APIs allowing to call Desktop like functions.
 */
public interface DesktopServicesFacade extends Eval, Workspace, VariableEditor, CWD, Figure, Exit, TabCompletion, FormatCode, CodeAnalyzer, SyntaxHighlighting, Session, Interrupt, UserManager, PathManager, MessageServiceOpaqueHandler, Feature, Cosg {

    /**
     * Sets SyntaxHighlightingImpl object for SyntaxHighlighting service.
     * @param syntaxHighlightingImpl
     */
    void setSyntaxHighlightingService(SyntaxHighlighting syntaxHighlightingImpl);

    /**
     * Sets CodeAnalyzerImpl object for CodeAnalyzer service.
     * @param codeAnalyzer
     */
    void setCodeAnalyzerService(CodeAnalyzer codeAnalyzer);

    /**
     * Sets ExitImpl object for Exit service.
     * @param exitImpl
     */
    void setExitImpl(Exit exitImpl);

    /**
     * Sets EvalImpl object for Eval service.
     * @param evalImpl
     */
    void setEvalImpl(Eval evalImpl);

    /**
     * Sets VariableEditorImpl object for VariableEditor service.
     * @param variableEditorImpl
     */
    void setVariableEditorImpl(VariableEditor variableEditorImpl);
}
