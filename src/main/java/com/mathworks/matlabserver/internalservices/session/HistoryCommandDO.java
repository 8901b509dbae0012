package com.mathworks.matlabserver.internalservices.session;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;
import java.util.Date;

/**
 * One command of the command history, with the time it ran.
 */
@ExposeClass
public class HistoryCommandDO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String text;
    private Date time;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
