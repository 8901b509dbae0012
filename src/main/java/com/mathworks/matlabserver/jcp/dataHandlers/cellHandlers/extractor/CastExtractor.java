/*
 * Returns the renderer itself, cast to the output type, when its runtime class is the output class
 * or a subtype of it. Otherwise it returns null.
 */
package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.extractor;

/**
 * Cast extractor. Returns null if casting fails.
 */
public class CastExtractor<R, C> extends AbstractExtractor<R, C> {

    public CastExtractor(Class<R> inClass, Class<C> outClass) {
        super(inClass, outClass);
    }

    @Override
    public C getComponent(R renderer) {
        if (getOutClass().isAssignableFrom(renderer.getClass())) {
            return (C) renderer;
        }

        return null;
    }
}
