package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.matlabserver.internalservices.code.FormatCodeRequestMessageDO;
import com.mathworks.matlabserver.internalservices.code.FormatCodeResponseMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.FormatCode;
import com.mathworks.widgets.text.mcode.DefaultMKit;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.Formatter;
import org.netbeans.editor.Utilities;

/**
 * Reformats the whole rows covered by a selection using the editor document's formatter. It
 * reports the new text and where the selection and cursor move to.
 */
public class FormatCodeService implements FormatCode {
    private static final Logger logger = Logger.getLogger(FormatCodeService.class.getName());

    @Override
    public FormatCodeResponseMessageDO formatCode(FormatCodeRequestMessageDO formatCodeRequest) {

        // A selection may arrive with start after end. It is normalised here and swapped back in
        // the response. For example, a start of 10 and an end of 4 are processed as 4..10, and the
        // response reports start = mapped 10 and end = mapped 4.
        final boolean selectionReversed = formatCodeRequest.getStartOfSelection() > formatCodeRequest.getEndOfSelection();

        // Only -1 means that no cursor was given. Any other negative value fails validation below.
        final boolean cursorNotProvided = formatCodeRequest.getCursorPosition() == -1;

        final int startSelection;
        final int endSelection;
        if (selectionReversed) {
            startSelection = formatCodeRequest.getEndOfSelection();
            endSelection = formatCodeRequest.getStartOfSelection();
        } else {
            startSelection = formatCodeRequest.getStartOfSelection();
            endSelection = formatCodeRequest.getEndOfSelection();
        }

        final String filename = formatCodeRequest.getFilename();
        final String codeString = formatCodeRequest.getCode();
        // I am setting this to 0 so that the validation will pass if the cursor posistion is not provided
        final int cursorPosition = cursorNotProvided ? 0 : formatCodeRequest.getCursorPosition();

        // Every offset must lie within 0..code length inclusive; the length itself, the end of the
        // text, is accepted. Null code is rejected.
        if (codeString == null
                || endSelection > codeString.length()
                || endSelection < 0
                || startSelection > codeString.length()
                || startSelection < 0
                || (!cursorNotProvided && (cursorPosition > codeString.length() || cursorPosition < 0))) {
            final String errorMsg = describeInputs(formatCodeRequest);
            logger.log(Level.SEVERE, errorMsg);
            throw new IllegalStateException(errorMsg);
        }

        // A missing name defaults to an .m name, so MATLAB formatting applies. The suffix check is
        // case sensitive, so "x.M" gets FormatCodeKit.
        final String fileName = (filename == null || filename.isEmpty()) ? "foo.m" : filename;
        // FormatCodeKit is used when the file is not of type .m
        final Object fileKit = fileName.endsWith(".m") ? new DefaultMKit()
                : new FormatCodeKit(this);

        //construct the document from the desired class we want to operate against
        final BaseDocument doc = new BaseDocument(fileKit.getClass(), false);
        int reformatEndPos;
        int reformatStartPos;
        String formattedText;
        int formattedStartSelection;
        int formattedEndSelection;
        int formattedCursorPosition;
        try {
            // insert the provided code into the document
            doc.insertString(0, codeString, null);


            // Positions are created before reformatting so that they follow insertions and
            // removals. Plain int offsets would point at the old text.
            final Position formattedStartSelectionPosition = doc.createPosition(startSelection);
            final Position formattedEndSelectionPosition = doc.createPosition(endSelection);
            // When no cursor was given, this tracks offset 0. Its result is discarded at the end.
            final Position formattedCursorPostionPosition = doc.createPosition(cursorPosition);


            // Get the start of the row containing the start of the selection and the end of the
            // row containing the end of the selection
            reformatStartPos = Utilities.getRowStart(doc, startSelection);
            // The range widens to whole rows. For example, a selection of 5..7 on a row spanning
            // 0..20 reformats 0..20.
            reformatEndPos = Utilities.getRowEnd(doc, endSelection);

            // use the document's formatter to reformat the rows and extract the newly formatted code
            formattedText = doc.getText(reformatStartPos, Formatter.getFormatter(doc.getKitClass()).reformat(doc, reformatStartPos, reformatEndPos));

            // if the cursor was on a line that needed to be formatted then the charPositions will be modified in some
            // way by the document.  We need access to the adjustedCursorPosition if this happens.
            formattedStartSelection = formattedStartSelectionPosition.getOffset();
            formattedEndSelection = formattedEndSelectionPosition.getOffset();
            formattedCursorPosition = formattedCursorPostionPosition.getOffset();

        } catch (final BadLocationException e) {
            logger.log(Level.SEVERE, "Error", e);
            throw new IllegalStateException(e);
        }

        final FormatCodeResponseMessageDO formatCodeResponse = new FormatCodeResponseMessageDO();

        // set the newly formatted code
        // and the start and end of the newly formatted text
        formatCodeResponse.setFormattedCode(formattedText);
        // Both bounds were taken before reformatting, so they describe the replaced range in the
        // original code, not in formattedText.
        formatCodeResponse.setStartOfFormattedCode(reformatStartPos);
        formatCodeResponse.setEndOfFormattedCode(reformatEndPos);
        // Restores the caller's orientation for a reversed selection.
        if (selectionReversed) {
            formatCodeResponse.setAdjustedStartOfSelection(formattedEndSelection);
            formatCodeResponse.setAdjustedEndOfSelection(formattedStartSelection);
        } else {
            formatCodeResponse.setAdjustedStartOfSelection(formattedStartSelection);
            formatCodeResponse.setAdjustedEndOfSelection(formattedEndSelection);
        }
        // The -1 marker is echoed back when no cursor was supplied.
        formatCodeResponse.setAdjustedCursorPosition(cursorNotProvided ? -1 : formattedCursorPosition);

        return formatCodeResponse;
    }

    /**
     * The message includes the full code text; it is both logged and carried by the thrown
     * exception.
     */
    private String describeInputs(final FormatCodeRequestMessageDO formatCodeRequest) {
        String errorMessage = "Error, invalid inputs one or more of the positions provided fell outside of the valid range of the selection or the code.\n";
        errorMessage += "Inputs are: \n";
        errorMessage += "Code: " + formatCodeRequest.getCode() + "\n";
        errorMessage += "Filename: " + formatCodeRequest.getFilename() + "\n";
        errorMessage += "Start Selection: " + formatCodeRequest.getStartOfSelection() + "\n";
        errorMessage += "End Selection: " + formatCodeRequest.getEndOfSelection() + "\n";
        errorMessage += "Cursor Position: " + formatCodeRequest.getCursorPosition() + "\n";
        return errorMessage;
    }

}
