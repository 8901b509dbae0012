/*
 * Stores the input and output classes fixed at construction and returns them from getInClass and
 * getOutClass, so subclasses only have to implement getComponent.
 */
package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.extractor;

public abstract class AbstractExtractor<R, C> implements CellExtractor<R, C> {
    private Class<R> inClass;
    private Class<C> outClass;

    public AbstractExtractor(Class<R> inClass, Class<C> outClass) {
        this.inClass = inClass;
        this.outClass = outClass;
    }

    @Override
    public Class<R> getInClass() {
        return inClass;
    }

    @Override
    public Class<C> getOutClass() {
        return outClass;
    }
}
