package com.mathworks.matlabserver.internalservices.session;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

/**
 * The name of a saved session.
 */
@ExposeClass
public class SessionNameDO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public SessionNameDO() {
    }

    public SessionNameDO(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SessionNameDO that = (SessionNameDO) o;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
