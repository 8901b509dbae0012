/*
 * Serves variable editor requests by running MATLAB functions through the MCR and waiting for each
 * result in turn. Both request methods are guarded against running on the MATLAB thread and use a
 * single-permit semaphore shared with a completion observer. The method takes the permit first,
 * then each asynchronous feval or eval is followed by a timed tryAcquire that succeeds only once
 * the permit is returned, so the observer's result is read only after the matching call ends.
 * variableQuery reports metadata and either numeric values or explanatory text for each named
 * variable. variableChange builds and evaluates a MATLAB indexed assignment.
 */
package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.matlabserver.internalservices.variableeditor.VariableChangeRequestMessageDO;
import com.mathworks.matlabserver.internalservices.variableeditor.VariableChangeResponseMessageDO;
import com.mathworks.matlabserver.internalservices.variableeditor.VariableContentDO;
import com.mathworks.matlabserver.internalservices.variableeditor.VariableMetaInfoDO;
import com.mathworks.matlabserver.internalservices.variableeditor.VariableRequestMessageDO;
import com.mathworks.matlabserver.internalservices.variableeditor.VariableResponseMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.VariableEditor;
import com.mathworks.matlabserver.workercommon.util.ConcurrencyCheck;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.mlwidgets.array.ArrayUtils;
import com.mathworks.mlwidgets.array.ValueDataSection;
import com.mathworks.mlwidgets.array.ValueMetaInfo;
import com.mathworks.widgets.spreadsheet.data.ComplexScalarDouble;
import com.mathworks.widgets.spreadsheet.data.ValueSummary;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

public class VariableEditorImpl implements VariableEditor
{
    private static final Logger logger = Logger.getLogger(VariableEditorImpl.class.getName());
    private final MatlabMCR matlabMcr = MatlabFactory.getMCR();

    /**
     * Name of the MATLAB function used to build the unsupported-variable text.
     */
    protected static final String ARRAYVIEWFUNC = "arrayviewfunc";

    /**
     * Supplies the timeout in seconds for every wait on a MATLAB result.
     */
    protected WorkerConfig workerConfig;

    public VariableEditorImpl(WorkerConfig config)
    {
        workerConfig = config;
    }

    /**
     * assemble the call to eval arrayviewfunc('getUnsupportedString', args...)
     * where the message is 'TooLarge'
     */
    protected String getUnsuppoportedArrayviewFuncCall(String variable, String dimension)
    {
        // For variable "x" and dimension "2048" this builds arrayviewfunc('getUnsupportedString',
        // x, 2048, '<text>'); where the text is the "status.TooLarge" resource formatted with the
        // dimension.
        StringBuilder textBuilder = new StringBuilder(ARRAYVIEWFUNC).append("('")
                .append("getUnsupportedString").append("', ")
                .append(variable).append(", ").append(dimension).append(", '")
                .append(ArrayUtils.getResource("status.TooLarge", dimension)).append("');");

        return textBuilder.toString();
    }

    @Override
    public VariableResponseMessageDO variableQuery(VariableRequestMessageDO vrmdo)
    {
        // The method blocks waiting for MATLAB callbacks, hence the thread check before any MATLAB
        // call is made.
        ConcurrencyCheck.getInstance().checkIsNotMatlabThread();

        Semaphore semaphore = new Semaphore(1);
        int numVariables = vrmdo.getVariableNames().length;
        VariableMetaInfoDO[] variableMetaInfo = new VariableMetaInfoDO[numVariables];
        VariableContentDO[] variableContent = new VariableContentDO[numVariables];
        
        try
        {
            FigureCompletionObserver observer = new FigureCompletionObserver(semaphore);
            // Taking the only permit up front makes every following tryAcquire wait until the
            // pending MATLAB call hands the permit back.
            semaphore.acquire();
            
            for (int vi = 0; vi < numVariables; vi++)
            {
                String variable = vrmdo.getVariableNames()[vi];
                // exist(name,'var') decides whether the variable is in the workspace before any of
                // its data is fetched.
                matlabMcr.feval("exist", new String[] {variable, "var"}, 1, observer);

                // A timed-out wait throws at once, and the catch below wraps the exception in a
                // second IllegalStateException, so callers see the timeout as the cause.
                if (!semaphore.tryAcquire(workerConfig.getExecutionTimeoutSeconds(), TimeUnit.SECONDS))
                {
                    logger.severe("Error: semaphore timeout");
                    throw new IllegalStateException("Error: semaphore timeout");
                }

                boolean exists = false;

                // A null result counts as "not a variable", and that entry is filled in the else
                // branch.
                if (observer.getResult() != null)
                {
                    // exist(name, 'var') returns 1 for a workspace variable
                    exists = (((double[]) observer.getResult())[0] == 1);
                }

                // only load the data into the DO if the variable exists
                if (exists)
                {
                    // fetch the meta info and the value summary of the variable
                    matlabMcr.feval("eval", new String[] { "arrayviewfunc('reportValueMetaInfo', " + variable + ");" }, 1, observer);

                    if (!semaphore.tryAcquire(workerConfig.getExecutionTimeoutSeconds(), TimeUnit.SECONDS))
                    {
                        logger.severe("Error: semaphore timeout");
                        throw new IllegalStateException("Error: semaphore timeout");
                    }

                    ValueMetaInfo vmi = (ValueMetaInfo) observer.getResult();
                
                    // The summary call is given a cell array holding the variable and returns an
                    // array; only its first element, the summary for this variable, is used.
                    matlabMcr.feval("eval", new String[] { "workspacefunc('getabstractvaluesummariesj', {" + variable + "});" }, 1, observer);
                    if (!semaphore.tryAcquire(workerConfig.getExecutionTimeoutSeconds(), TimeUnit.SECONDS))
                    {
                        logger.severe("Error: semaphore timeout");
                        throw new IllegalStateException("Error: semaphore timeout");
                    }
                    
                    variableMetaInfo[vi] = toMetaInfoDO(vmi, (ValueSummary) ((Object[]) observer.getResult())[0]);
                    variableMetaInfo[vi].setName(variable);
                    variableMetaInfo[vi].setExists(true);
                    variableContent[vi] = new VariableContentDO();
                    
                    int records = vmi.getRowCount();
                    int fields = vmi.getColumnCount();
                    // complex or sparse data is sent as read-only text instead of values
                    boolean complexOrSparse = (vmi.getAttributes() & 3) != 0;
                    // Any class ID other than 6 also sends the variable down the text path.
                    boolean notNumeric = (vmi.getClassID() != 6);
                    boolean overDims = (vmi.getDims() > 2);

                    // Rows times columns is computed in long so large sizes cannot overflow int;
                    // 40 by 60 is 2400, over 2048, and gets text, while 32 by 64 is exactly 2048
                    // and gets values.
                    boolean overSize = (((long) records) * fields > 2048L);
                    
                    if (overDims || overSize || complexOrSparse || notNumeric)
                    {
                        // simply send a string indicating why a variable can't be loaded
                        String dimension = Integer.toString(2048);
                        // The element limit of 2048 is passed as the dimension text used in the
                        // message.
                        String unsupportedText = getUnsuppoportedArrayviewFuncCall(variable, dimension);
                        
                        matlabMcr.feval("eval", new String[] { unsupportedText }, 1, observer);

                        if (!semaphore.tryAcquire(workerConfig.getExecutionTimeoutSeconds(), TimeUnit.SECONDS))
                        {
                            logger.severe("Error: semaphore timeout");
                            throw new IllegalStateException("Error: semaphore timeout");
                        }
                        
                        variableContent[vi].setReadOnlyText((String) observer.getResult());
                    }
                    else
                    {
                        // fetch the raw numeric values via arrayviewfunc
                        String vtd = "arrayviewfunc('reportValues','" + variable + "'," + variable + ");";
                        matlabMcr.feval("eval", new String[] { vtd }, 1, observer);
                        if (!semaphore.tryAcquire(workerConfig.getExecutionTimeoutSeconds(), TimeUnit.SECONDS))
                        {
                            logger.severe("Error: semaphore timeout");
                            throw new IllegalStateException("Error: semaphore timeout");
                        }

                        ValueDataSection vds = (ValueDataSection) observer.getResult();
                        // The matrix is sized from the row and column counts in the metadata, not
                        // from the data section.
                        double[][] values = new double[records][];
                        
                        for (int r = 0; r < records; r++)
                        {
                            values[r] = new double[fields];
                            for (int f = 0; f < fields; f++)
                            {
                                // Only the real part is kept, which is enough because complex data
                                // already went down the text path.
                                values[r][f] = ((ComplexScalarDouble) vds.getValueAt(r, f)).
                                        doubleValueReal();
                            }
                        }
                        
                        variableContent[vi].setValues(values);
                    }
                }
                else
                {
                    // A missing variable still gets an entry, with exists false, an empty content
                    // object and no size or description, so both response arrays line up with the
                    // requested names.
                    variableMetaInfo[vi] = new VariableMetaInfoDO();
                    variableMetaInfo[vi].setName(variable);
                    variableMetaInfo[vi].setExists(false);
                    variableContent[vi] = new VariableContentDO();
                }
            }
        }
        catch (Exception ie)
        {
            // Any failure, including a timeout or an interrupted acquire, is rethrown as an
            // IllegalStateException, so no partial response is ever returned.
            throw new IllegalStateException(ie);
        }
        finally
        {
            // If the permit is still out, for example after a timeout, it is given back so the
            // semaphore count returns to 1.
            if (semaphore.availablePermits() < 1)
            {
                semaphore.release();
            }
        }
        
        // Both arrays have one entry per requested name, in request order.
        VariableResponseMessageDO response = new VariableResponseMessageDO();
        response.setVariableMetaInfo(variableMetaInfo);
        response.setVariableContent(variableContent);
        
        return response;
    }

    @Override
    public VariableChangeResponseMessageDO variableChange(VariableChangeRequestMessageDO vcrmdo)
    {
        ConcurrencyCheck.getInstance().checkIsNotMatlabThread();

        Semaphore semaphore = new Semaphore(1);
        VariableChangeResponseMessageDO response = new VariableChangeResponseMessageDO();

        try
        {
            FigureCompletionObserver observer = new FigureCompletionObserver(semaphore);
            semaphore.acquire();

            // command will look something like:
            // mnums(3:8,2:16)=[<values>]
            String[][] values = vcrmdo.getValueText();
            int startRow = vcrmdo.getStartRow();
            int startColumn = vcrmdo.getStartColumn();
            int numRows = values.length;
            // Every row is assumed to hold as many cells as the first row; an empty value array
            // throws here and surfaces as an IllegalStateException.
            int numColumns = values[0].length;

            // adding one because MATLAB uses 1 as first index; the CUI uses 0
            int rowStart = (startRow + 1);
            // For startRow 2 and six rows, the range is 3:8; for startColumn 1 and fifteen
            // columns, it is 2:16.
            int rowEnd   = (startRow + numRows);
            int colStart = (startColumn + 1);
            int colEnd   = (startColumn + numColumns);

            StringBuilder boundsText = new StringBuilder(vcrmdo.getVariableName());
            boundsText.append('(').append(rowStart).append(':').append(rowEnd)
                    .append(',').append(colStart).append(':').append(colEnd).append(')');

            StringBuilder commandText = new StringBuilder("[");
            
            for (int r = 0; r < numRows; r++)
            {
                for (int c = 0; c < numColumns; c++)
                {
                    // Each cell is stripped of surrounding whitespace, with commas between columns
                    // and semicolons between rows, so cells {{"1 "," 2"},{"3","4"}} become
                    // [1,2;3,4].
                    commandText.append(StringUtils.strip(values[r][c]));

                    if (c < (numColumns - 1))
                    {
                        commandText.append(',');
                    }
                }

                if (r < (numRows - 1))
                {
                    commandText.append(';');
                }
            }

            commandText.append(']');

            // For variable m, this evaluates a command such as m(1:2,1:2)=[1,2;3,4] and waits on
            // the same permit scheme as variableQuery.
            matlabMcr.eval(boundsText + "=" + commandText, observer);
            
            if (!semaphore.tryAcquire(workerConfig.getExecutionTimeoutSeconds(), TimeUnit.SECONDS))
            {
                logger.severe("Error: semaphore timeout");
                throw new IllegalStateException("Error: semaphore timeout");
            }

            // A MATLAB error does not throw; it is reported as succeeded false, with the
            // observer's result text as the error message.
            response.setSucceeded(!observer.isError());
            response.setVariableName(vcrmdo.getVariableName());
            if (observer.isError())
            {
                response.setErrorMessage(observer.getResultAsString());
            }
        }
        catch (Exception ie)
        {
            throw new IllegalStateException(ie);
        }
        finally
        {
            if (semaphore.availablePermits() < 1)
            {
                semaphore.release();
            }
        }
        return response;
    }

    /**
     * Fills only the width from the column count, the height from the row count, and the
     * description from the summary's text; the caller sets the name and exists flag.
     */
    private VariableMetaInfoDO toMetaInfoDO(ValueMetaInfo vmi, ValueSummary valueSummary)
    {
        VariableMetaInfoDO vmido = new VariableMetaInfoDO();

        vmido.setWidth(vmi.getColumnCount());

        vmido.setHeight(vmi.getRowCount());

        vmido.setDescription(valueSummary.toString());
        return vmido;
    }
}
