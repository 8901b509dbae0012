package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.extractor;

/**
 * Extracts the interesting component from a component
 */
public interface CellExtractor<R, C> {
    /**
     * Implementations in this package return null when nothing of outClass is found.
     */
    public C getComponent(R component);
    public Class<R> getInClass();
    public Class<C> getOutClass();
}
