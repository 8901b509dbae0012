/*
 * Declares the figure operations a worker serves, each taking one request message object and
 * returning its matching response: a general figure request, saving a figure, listing figures and
 * fetching graphics.
 */
package com.mathworks.matlabserver.worker.desktopservices;

import com.mathworks.matlabserver.internalservices.figure.FigureRequestMessageDO;
import com.mathworks.matlabserver.internalservices.figure.FigureResponseMessageDO;
import com.mathworks.matlabserver.internalservices.figure.FigureSaveRequestMessageDO;
import com.mathworks.matlabserver.internalservices.figure.FigureSaveResponseMessageDO;
import com.mathworks.matlabserver.internalservices.figure.GetFiguresRequestMessageDO;
import com.mathworks.matlabserver.internalservices.figure.GetFiguresResponseMessageDO;
import com.mathworks.matlabserver.internalservices.graphics.GetGraphicsRequestMessageDO;
import com.mathworks.matlabserver.internalservices.graphics.GetGraphicsResponseMessageDO;

public interface Figure {

    /**
     * Each operation pairs a request type with its own response type, so callers can rely on the
     * response class matching the request.
     */
    FigureResponseMessageDO figureRequest(final FigureRequestMessageDO message);

    FigureSaveResponseMessageDO saveFigure(FigureSaveRequestMessageDO figureSaveRequestMessageDO);

    GetFiguresResponseMessageDO getFigures(GetFiguresRequestMessageDO getFiguresRequestMessageDO);

    GetGraphicsResponseMessageDO getGraphics(GetGraphicsRequestMessageDO getGraphicsRequestMessageDO);

}
